/*
 * Moments row whose content is an image grid. The base frame is bound first, and then the
 * RecyclerView inside the inflated moments_item_image layout gets a new PathImageAdapter on each
 * bind. The column count comes from the number of images. Spacing decoration is replaced rather
 * than stacked on a recycled grid. Taps on a picture go to the IPictureClickListener with the row
 * position and the adapter's image lists.
 */
package com.ixrovio.basemoments.fun.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.adapter.PathImageAdapter;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.data.response.ImageInfo;
import com.ixrovio.basemoments.interfaces.IPictureClickListener;
import com.ixrovio.basemoments.util.GridSpacingItemDecoration;
import com.ixrovio.basemoments.util.MomentsUtil;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;

import java.util.List;

public class ImageViewHolder extends BaseMomentsViewHolder {

    private int                   displayType;
    private IPictureClickListener pictureClickListener;
    private int                   maxWidth;
    private RecyclerView          recyclerView;

    /**
     * Private; instances come only from create. maxWidth is fixed at 340 dp and passed to every
     * adapter this holder builds.
     */
    private ImageViewHolder(int displayType, IPictureClickListener pictureClickListener, String type) {
        AppMethodBeat.i(2668);
        this.displayType = displayType;
        this.pictureClickListener = pictureClickListener;
        this.pageType = type;
        this.maxWidth = QMUIDisplayHelper.dpToPx(340);
        AppMethodBeat.o(2668);
    }

    public static ImageViewHolder create(int displayType, IPictureClickListener pictureClickListener, String type) {
        AppMethodBeat.i(2669);
        ImageViewHolder imageViewHolder = new ImageViewHolder(displayType, pictureClickListener, type);
        AppMethodBeat.o(2669);
        return imageViewHolder;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.moments_item_image;
    }

    @Override
    public void convert(BaseViewHolder helper, FunInfo funInfo, int position) {
        AppMethodBeat.i(2671);
        // super.convert must run first: it inflates the content layout that holds publishImg and
        // assigns browseCountView, which setBrowseCount uses.
        super.convert(helper, funInfo, position);
        recyclerView = helper.getView(R.id.publishImg);
        bindImages(helper, funInfo);
        setBrowseCount(helper.getContext().getString(R.string.basemoments_browse_count_text, MomentsUtil.Companion
                .formatCount(funInfo.getPageView())));
        AppMethodBeat.o(2671);
    }

    private void bindImages(BaseViewHolder helper, FunInfo funInfo) {
        AppMethodBeat.i(2673);
        List<ImageInfo> data = funInfo.getImgsInfo();
        PathImageAdapter imageAdapter = new PathImageAdapter(data, displayType, maxWidth);
        int spanCount = getSpanCount(data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(helper.getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (data != null && data.size() > 1) {
            // Removes the decoration added on an earlier bind of this recycled grid before adding
            // a new one, so the spacing does not grow with each bind; the 4 dp gaps use the same
            // span count as the layout manager.
            if (recyclerView.getItemDecorationCount() != 0)
                recyclerView.removeItemDecorationAt(0);
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(spanCount, QMUIDisplayHelper
                    .dpToPx(4), false);
            recyclerView.addItemDecoration(decoration);
        }

        ImageViewHolder imageViewHolder = this;
        imageAdapter.setOnItemClickListener((baseAdapter, view, position) -> {
            imageViewHolder.onImageClick(helper, imageAdapter, baseAdapter, view, position);
        });
        recyclerView.setAdapter(imageAdapter);
        // The inner grid does not scroll on its own; scrolling is left to the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        imageAdapter.refreshImages();
        AppMethodBeat.o(2673);
    }

    private void onImageClick(BaseViewHolder helper, PathImageAdapter imageAdapter, BaseQuickAdapter baseAdapter,
            View view, int position) {
        AppMethodBeat.i(2678);
        // With no listener a tap does nothing; the position sent is the feed row's adapter
        // position, not the tapped image's index, and the tapped image is found through
        // ivPublishImg in the cell.
        if (pictureClickListener != null) {
            ImageView publishImg = view.findViewById(R.id.ivPublishImg);
            pictureClickListener.onPictureClick(publishImg, helper.getAdapterPosition(),
                    imageAdapter.getImageViews(), imageAdapter.getPreviewUrls(), imageAdapter.getImageUrls());
        }
        AppMethodBeat.o(2678);
    }

    private int getSpanCount(List<ImageInfo> list) {
        AppMethodBeat.i(2674);
        int spanCount;
        // Worked cases: null, empty or one image gives 1 column; 2 or 4 images give 2 columns, so
        // four form a 2x2 square; 3, 5 or more give 3 columns.
        if (list != null && list.size() > 1)
            if (list.size() == 2 || list.size() == 4) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
        else
            spanCount = 1;
        AppMethodBeat.o(2674);
        return spanCount;
    }
}
