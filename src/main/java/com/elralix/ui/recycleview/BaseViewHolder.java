/*
 * Wraps one RecyclerView row and offers chained setters that look up a child view by id and change
 * its text, image, visibility, progress, listeners or tags. Child lookups go through a per-holder
 * cache filled on first use. addOnClickListener and addOnLongClickListener record the id and
 * install listeners that, when fired, ask the attached BaseQuickAdapter for its child listeners
 * and report the row's data index, so attachAdapter must run before any such event. Each setter
 * returns this for chaining.
 */
package com.elralix.ui.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.HashSet;
import java.util.LinkedHashSet;

@Deprecated
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled by getView.
     */
    private final SparseArray<View> views;
    /**
     * These three sets hold, in order, the ids given click forwarding, the ids given long-click
     * forwarding, and the ids added through addChildClickViewId; the first two keep insertion
     * order.
     */
    private final LinkedHashSet<Integer> childClickViewIds;
    private final LinkedHashSet<Integer> itemChildLongClickViewIds;
    private final HashSet<Integer> itemChildrenClickViewIds;
    /**
     * Set through attachAdapter and read by the forwarding listeners and by getItemPosition.
     */
    private BaseQuickAdapter adapter;
    /**
     * Holder-level tag, separate from any tag set on the item view.
     */
    Object tag;

    /**
     * All sets and the cache start empty, and the adapter stays null until attachAdapter.
     */
    public BaseViewHolder(View view) {
        super(view);
        AppMethodBeat.i(35881);
        this.views = new SparseArray();
        this.childClickViewIds = new LinkedHashSet();
        this.itemChildLongClickViewIds = new LinkedHashSet();
        itemChildrenClickViewIds = new HashSet<>();
        AppMethodBeat.o(35881);
    }

    /**
     * Data index; e.g. layout position 4 with 1 header gives 3.
     */
    private int getItemPosition() {
        AppMethodBeat.i(35882);
        int i = getLayoutPosition() - adapter.getHeaderCount();
        AppMethodBeat.o(35882);
        return i;
    }

    /**
     * These getters hand out the sets themselves, so changes made by callers alter what the holder
     * records.
     */
    public HashSet<Integer> getLongClickViewIds() {
        return this.itemChildLongClickViewIds;
    }

    public HashSet<Integer> getClickViewIds() {
        return this.childClickViewIds;
    }

    public HashSet<Integer> getChildClickViewIds() {
        return itemChildrenClickViewIds;
    }

    public Context getContext() {
        AppMethodBeat.i(35883);
        Context context = itemView.getContext();
        AppMethodBeat.o(35883);
        return context;
    }

    /**
     * Setters like this cast without checking. A view of the wrong type throws ClassCastException,
     * and an id with no view gives a NullPointerException.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        AppMethodBeat.i(35884);
        ((TextView)this.getView(viewId)).setText(value);
        AppMethodBeat.o(35884);
        return this;
    }

    public BaseViewHolder setTextResource(int viewId, int strId) {
        AppMethodBeat.i(35885);
        ((TextView)this.getView(viewId)).setText(strId);
        AppMethodBeat.o(35885);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        AppMethodBeat.i(35886);
        ((ImageView)this.getView(viewId)).setImageResource(imageResId);
        AppMethodBeat.o(35886);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        AppMethodBeat.i(35887);
        this.getView(viewId).setBackgroundColor(color);
        AppMethodBeat.o(35887);
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        AppMethodBeat.i(35888);
        this.getView(viewId).setBackgroundResource(backgroundRes);
        AppMethodBeat.o(35888);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        AppMethodBeat.i(35889);
        ((TextView)this.getView(viewId)).setTextColor(textColor);
        AppMethodBeat.o(35889);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        AppMethodBeat.i(35890);
        ((ImageView)this.getView(viewId)).setImageDrawable(drawable);
        AppMethodBeat.o(35890);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        AppMethodBeat.i(35891);
        ((ImageView)this.getView(viewId)).setImageBitmap(bitmap);
        AppMethodBeat.o(35891);
        return this;
    }

    /**
     * Below API level 11 the same look comes from a zero-length AlphaAnimation that fills after,
     * holding the alpha.
     */
    public BaseViewHolder setAlpha(int viewId, float value) {
        AppMethodBeat.i(35892);
        if (Build.VERSION.SDK_INT >= 11) {
            this.getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0L);
            alpha.setFillAfter(true);
            this.getView(viewId).startAnimation(alpha);
        }

        AppMethodBeat.o(35892);
        return this;
    }


    public BaseViewHolder setVisible(int viewId, boolean visible) {
        AppMethodBeat.i(35893);
        // Hidden views use GONE, so they take no layout space.
        this.getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        AppMethodBeat.o(35893);
        return this;
    }

    public BaseViewHolder linkify(int viewId) {
        AppMethodBeat.i(35894);
        Linkify.addLinks((TextView)this.getView(viewId), 15);
        AppMethodBeat.o(35894);
        return this;
    }

    public BaseViewHolder setTypeface(int viewId, Typeface typeface) {
        AppMethodBeat.i(35895);
        TextView view = (TextView)this.getView(viewId);
        view.setTypeface(typeface);
        view.setPaintFlags(view.getPaintFlags() | 128);
        AppMethodBeat.o(35895);
        return this;
    }

    /**
     * Applies the same typeface and paint flag as setTypeface to every id; an empty list changes
     * nothing.
     */
    public BaseViewHolder setTypefaceForIds(Typeface typeface, int... viewIds) {
        AppMethodBeat.i(35896);
        int[] ids = viewIds;
        int count = viewIds.length;

        for(int index = 0; index < count; ++index) {
            int viewId = ids[index];
            TextView view = (TextView)this.getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | 128);
        }

        AppMethodBeat.o(35896);
        return this;
    }

    public BaseViewHolder setProgress(int viewId, int progress) {
        AppMethodBeat.i(35897);
        ((ProgressBar)this.getView(viewId)).setProgress(progress);
        AppMethodBeat.o(35897);
        return this;
    }

    public BaseViewHolder setProgressAndMax(int viewId, int progress, int max) {
        AppMethodBeat.i(35898);
        ProgressBar view = (ProgressBar)this.getView(viewId);
        // Max is set first because ProgressBar clamps progress to the current max. With an old max
        // of 100, setting progress 150 first would keep 100, while this order keeps 150 under a
        // new max of 200.
        view.setMax(max);
        view.setProgress(progress);
        AppMethodBeat.o(35898);
        return this;
    }

    public BaseViewHolder setMax(int viewId, int max) {
        AppMethodBeat.i(35899);
        ((ProgressBar)this.getView(viewId)).setMax(max);
        AppMethodBeat.o(35899);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating) {
        AppMethodBeat.i(35900);
        ((RatingBar)this.getView(viewId)).setRating(rating);
        AppMethodBeat.o(35900);
        return this;
    }

    public BaseViewHolder setRatingAndMax(int viewId, float rating, int max) {
        AppMethodBeat.i(35901);
        RatingBar view = (RatingBar)this.getView(viewId);
        // Same order as setProgressAndMax: max before rating.
        view.setMax(max);
        view.setRating(rating);
        AppMethodBeat.o(35901);
        return this;
    }

    /**
     * Sets the listener directly, with no id recording or adapter forwarding, unlike
     * addOnClickListener.
     */
    @Deprecated
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        AppMethodBeat.i(35902);
        this.getView(viewId).setOnClickListener(listener);
        AppMethodBeat.o(35902);
        return this;
    }

    /**
     * The id is recorded even when the view is missing. A found view is made clickable, and its
     * click looks up the adapter's child listener at click time, so a listener set later still
     * gets clicks. The tracker call runs even when no listener is set.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        AppMethodBeat.i(35903);
        this.childClickViewIds.add(viewId);
        View view = this.getView(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(35879);
                    if (adapter.getOnItemChildClickListener() != null) {
                        // The position is computed at click time, so it stays right after the rows
                        // above move.
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getItemPosition());
                    }
                    AutoTrackerHelper.trackViewSelected(v);
                    AppMethodBeat.o(35879);
                }
            });
        }
        AppMethodBeat.o(35903);
        return this;
    }

    /**
     * Each id goes through the single-id version, so a repeated id only replaces the listener.
     */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            addOnClickListener(viewId);
        }
        return this;
    }

    /** Hides (GONE) the view when the condition holds, else shows it. */
    public BaseViewHolder goneIf(int viewId, boolean gone) {
        return setVisible(viewId, !gone);
    }

    /**
     * 添加item中的子View的点击和长按事件
     */
    public BaseViewHolder addChildClickViewId(int viewId) {
        // Registers both click and long-click forwarding and also records the id in the third set.
        AppMethodBeat.i(35904);
        addOnClickListener(viewId);
        addOnLongClickListener(viewId);
        itemChildrenClickViewIds.add(viewId);
        AppMethodBeat.o(35904);
        return this;
    }

    /**
     * Mirrors addOnClickListener for long clicks; the returned value decides whether the long
     * click is consumed.
     */
    public BaseViewHolder addOnLongClickListener(int viewId) {
        AppMethodBeat.i(35905);
        this.itemChildLongClickViewIds.add(viewId);
        View view = this.getView(viewId);
        if (view != null) {
            if (!view.isLongClickable()) {
                view.setLongClickable(true);
            }

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppMethodBeat.i(35880);
                    // With no adapter listener this returns false, leaving the long click
                    // unconsumed.
                    boolean tmp = adapter.getOnItemChildLongClickListener() != null && adapter.getOnItemChildLongClickListener().onItemChildLongClick(adapter, v, getItemPosition());AppMethodBeat.o(35880);
                    return tmp;
                }
            });
        }
        AppMethodBeat.o(35905);
        return this;
    }

    @Deprecated
    public BaseViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        AppMethodBeat.i(35906);
        this.getView(viewId).setOnTouchListener(listener);
        AppMethodBeat.o(35906);
        return this;
    }

    @Deprecated
    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        AppMethodBeat.i(35907);
        this.getView(viewId).setOnLongClickListener(listener);
        AppMethodBeat.o(35907);
        return this;
    }

    @Deprecated
    public BaseViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AppMethodBeat.i(35908);
        ((AdapterView)this.getView(viewId)).setOnItemClickListener(listener);
        AppMethodBeat.o(35908);
        return this;
    }

    public BaseViewHolder setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener listener) {
        AppMethodBeat.i(35909);
        ((AdapterView)this.getView(viewId)).setOnItemLongClickListener(listener);
        AppMethodBeat.o(35909);
        return this;
    }

    public BaseViewHolder setOnItemSelectedListener(int viewId, AdapterView.OnItemSelectedListener listener) {
        AppMethodBeat.i(35910);
        ((AdapterView)this.getView(viewId)).setOnItemSelectedListener(listener);
        AppMethodBeat.o(35910);
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        AppMethodBeat.i(35911);
        ((CompoundButton)this.getView(viewId)).setOnCheckedChangeListener(listener);
        AppMethodBeat.o(35911);
        return this;
    }

    /**
     * Uses the view's own tag, not the holder's tag field.
     */
    public BaseViewHolder setViewTag(int viewId, Object tag) {
        AppMethodBeat.i(35912);
        this.getView(viewId).setTag(tag);
        AppMethodBeat.o(35912);
        return this;
    }

    public BaseViewHolder setTagWithKey(int viewId, int key, Object tag) {
        AppMethodBeat.i(35913);
        this.getView(viewId).setTag(key, tag);
        AppMethodBeat.o(35913);
        return this;
    }

    /**
     * Views that are not Checkable are left unchanged.
     */
    public BaseViewHolder setChecked(int viewId, boolean checked) {
        AppMethodBeat.i(35914);
        View view = this.getView(viewId);
        if (view instanceof Checkable) {
            ((Checkable)view).setChecked(checked);
        }
        AppMethodBeat.o(35914);
        return this;
    }

    public BaseViewHolder setAdapter(int viewId, Adapter adapter) {
        AppMethodBeat.i(35915);
        ((AdapterView)this.getView(viewId)).setAdapter(adapter);
        AppMethodBeat.o(35915);
        return this;
    }

    /**
     * Must be called before any forwarded click, long click or getItemPosition, since they all
     * read the adapter.
     */
    public BaseViewHolder attachAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Returns the view with the given id, cached after the first lookup in the item view.
     */
    public <T extends View> T getView(int viewId) {
        AppMethodBeat.i(35916);
        // A failed lookup stores null, which reads back as a miss, so missing ids are searched
        // again on every call. The unchecked cast surfaces a wrong type only where the caller uses
        // the result.
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        AppMethodBeat.o(35916);
        return (T)view;
    }

    /**
     * Returns the holder-level tag, not the item view's tag.
     */
    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
