/*
 * A RecyclerView adapter for a DoricScaleSlideNode that asks the script for item models in
 * batches, only when it needs them. itemIds maps each adapter position to an item id. When a
 * position without an id is bound, resolveItem calls "renderBunchedItems" with that position and
 * bunchSize, records the id of every returned item, and stores each model on the node with
 * setSubModel; later binds read the model back by id. Each view holder wraps a freshly created
 * SlideItemNode. getItemCount returns itemCount unchanged, so the count must be set on this object
 * before the list shows items.
 */
package com.velvatra.doric.common;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSArray;
import com.github.pengfeizhou.jscore.JSDecoder;
import com.github.pengfeizhou.jscore.JSNull;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;

import pub.doric.async.AsyncResult;
import pub.doric.shader.ViewNode;
import pub.doric.shader.slider.SlideItemNode;

public class DoricScaleSlideAdapter extends RecyclerView.Adapter<DoricScaleSlideAdapter.SlideBannerViewHolder> {
    /**
     * The owning node supplies the Doric context, the script calls and the model store by id.
     */
    final private DoricScaleSlideNode slideNode;
    // id资源池

    SparseArray<String> itemIds = new SparseArray<>();
    // 批量最大数量
    int bunchSize = 3;
    // 列表数量
    int itemCount = 0;
    String itemKey;


    DoricScaleSlideAdapter(DoricScaleSlideNode node) {
        AppMethodBeat.i(18846);
        this.slideNode = node;
        AppMethodBeat.o(18846);
    }

    @Override
    public SlideBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(18852);
        SlideBannerViewHolder viewHolder = createBannerViewHolder(parent, viewType);
        AppMethodBeat.o(18852);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SlideBannerViewHolder holder, int position) {
        AppMethodBeat.i(18851);
        bindItem(holder, position);
        AppMethodBeat.o(18851);
    }

    public SlideBannerViewHolder createBannerViewHolder(final ViewGroup parent, int viewType) {
        AppMethodBeat.i(18847);
        // Each holder gets its own "SlideItem" node, initialised with the slide node as its
        // parent, and that node's view becomes the holder's item view.
        SlideItemNode bannerNode = (SlideItemNode) ViewNode.create(slideNode.getDoricContext(), "SlideItem");
        bannerNode.init(slideNode);
        SlideBannerViewHolder viewHolder = new SlideBannerViewHolder(bannerNode, bannerNode.getNodeView());
        AppMethodBeat.o(18847);
        return viewHolder;
    }

    public void bindItem(SlideBannerViewHolder holder, int position) {
        AppMethodBeat.i(18848);
        JSValue itemModel = resolveItem(position);
        // When the resolved model fails the p() check, the holder is left exactly as it was last
        // bound.
        if (itemModel.p()) {
            JSObject itemIns = itemModel.v();
            String id = itemIns.a("id").u().a();
            holder.itemNode.setId(id);
            holder.itemNode.blend(itemIns.a("props").v());
        }
        AppMethodBeat.o(18848);
    }

    private JSValue resolveItem(int position) {
        AppMethodBeat.i(18849);
        String id = itemIds.get(position);
        if (TextUtils.isEmpty(id)) {
            AsyncResult<JSDecoder> result = slideNode.callJSResponse("renderBunchedItems", position, bunchSize);
            try {
                JSValue jsValue = result.c().a().decode();
                if (jsValue.q()) {
                    JSArray array = jsValue.w();
                    for (int i = 0; i < array.a(); i++) {
                        JSObject itemIns = array.a(i).v();
                        String itemId = itemIns.a("id").u().a();
                        // Array index i is shifted by the starting position so each id lands in
                        // its adapter slot.
                        itemIds.put(i + position, itemId);
                        slideNode.setSubModel(itemId, itemIns);
                    }
                } else {
                    AppMethodBeat.o(18849);
                    return new JSNull();
                }
                JSObject suProp = slideNode.getSubModel(itemIds.get(position));
                AppMethodBeat.o(18849);
                return suProp == null ? new JSNull() : suProp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppMethodBeat.o(18849);
            return new JSNull();
        } else {
            // A cached id whose model has no stored entry yields JSNull instead of throwing.
            JSObject itemIns = slideNode.getSubModel(id);
            if (itemIns == null) {
                AppMethodBeat.o(18849);
                return new JSNull();
            } else {
                AppMethodBeat.o(18849);
                return itemIns;
            }
        }
    }

    /**
     * itemIds is left unchanged; every position holding a matching id is only marked changed, so
     * its next bind reads the model stored under that id.
     */
    void removeItemById(JSObject itemIns) {
        AppMethodBeat.i(18850);
        // index here is the SparseArray's internal index; keyAt turns it into the position.
        for (int index = 0; index < itemIds.size(); index++) {
            String removedId = itemIds.valueAt(index);
            String id = itemIns.a("id").u().a();
            if (id.equals(removedId)) {
                notifyItemChanged(itemIds.keyAt(index));
            }
        }
        AppMethodBeat.o(18850);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Keeps the item node so bindItem can set its id and blend new props into it.
     */
    static class SlideBannerViewHolder extends RecyclerView.ViewHolder {
        SlideItemNode itemNode;

        public SlideBannerViewHolder(SlideItemNode node, View itemView) {
            super(itemView);
            itemNode = node;
        }
    }
}
