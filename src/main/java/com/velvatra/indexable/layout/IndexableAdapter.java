package com.velvatra.indexable.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an IndexableLayout: a title row per index letter (a(parent) makes it, a(holder, letter)
 * binds it) and a content row per item (b(parent), a(holder, item)).
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View view, int originalPosition, int currentPosition, T entity);
    }

    private final List<T> data = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    private Runnable dataObserver;

    public abstract RecyclerView.ViewHolder a(ViewGroup parent);

    public abstract RecyclerView.ViewHolder b(ViewGroup parent);

    public abstract void a(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void a(RecyclerView.ViewHolder holder, T entity);

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (dataObserver != null) {
            dataObserver.run();
        }
    }

    public List<T> getItems() {
        return data;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }

    void setDataObserver(Runnable observer) {
        dataObserver = observer;
    }
}
