/*
 * Holds the items IndexableLayout groups and the listener for content-row clicks; subclasses only
 * create and bind holders. setData copies the list and then runs the observer the layout
 * installed, so the layout regroups its rows after every change.
 */
package com.velvatra.indexable.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an IndexableLayout: a title row per index letter (onCreateTitleViewHolder makes it,
 * onBindTitleViewHolder binds it) and a content row per item (onCreateContentViewHolder,
 * onBindContentViewHolder).
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View view, int originalPosition, int currentPosition, T entity);
    }

    /**
     * Owned copy of the items; setData replaces its contents and never keeps the caller's list.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    private Runnable dataObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setData(List<T> items) {
        data.clear();
        // A null list leaves the adapter empty.
        if (items != null) {
            data.addAll(items);
        }
        // Null until IndexableLayout.setAdapter installs its rebuild, so data set before attaching
        // is grouped when the adapter is attached.
        if (dataObserver != null) {
            dataObserver.run();
        }
    }

    /**
     * Returns the live internal list; editing it directly triggers no rebuild.
     */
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
