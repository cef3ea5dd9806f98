/*
 * Supplies the banner widget with its page views. createImageView builds a full-size,
 * center-cropped YppImageView. displayImage casts the view it is given back to YppImageView and
 * loads the path into it behind a banner placeholder.
 */
package com.ixrovio.live.pages.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.elralix.ui.widget.banner.loader.ImageLoaderInterface;
import com.elralix.ui.widget.yppmageview.YppImageView;

public class BannerImageLoader implements ImageLoaderInterface {
    @Override
    public View createImageView(Context context) {
        AppMethodBeat.i(27864);
        YppImageView yppImageView = createYppImageView(context);
        AppMethodBeat.o(27864);
        return yppImageView;
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        AppMethodBeat.i(27865);
        // The cast assumes the view was made by createImageView; any other View type throws
        // ClassCastException here.
        displayImage(context, path, (YppImageView)imageView);
        AppMethodBeat.o(27865);
    }

    public void  displayImage(Context context, Object path, YppImageView imageView) {
        AppMethodBeat.i(27862);
        // The placeholder is set before loadModel in the same chain, so it is in place while the
        // path loads. Path stays an Object and is handed to loadModel unchanged.
        imageView.setPlaceholderResource(R.drawable.live_bg_banner)
                .loadModel(path);
        AppMethodBeat.o(27862);
    }

    public YppImageView createYppImageView(Context context) {
        AppMethodBeat.i(27863);
        YppImageView imageView = new YppImageView(context);
        // MATCH_PARENT on both axes makes the image fill its banner page, and CENTER_CROP then
        // crops the image rather than stretching it.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AppMethodBeat.o(27863);
        return imageView;
    }

}
