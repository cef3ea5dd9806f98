/*
 * Shows one album item in a photo view inside the preview pager and forwards taps on it to the
 * host. newInstance stores the item in the fragment arguments, and onViewCreated reads it back,
 * measures the image and loads it as a GIF or a still bitmap through the shared image engine. The
 * host is taken in onAttach and dropped in onDetach, so taps only reach it while the fragment is
 * attached. Lifecycle and visibility changes are also reported to the tracking helper.
 */
package com.velvatra.android.luxalbum.ui.preview;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.PhotoMetadataUtils;
import com.velvatra.lux.widget.photoview.LuxPhotoView;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

/**
 * 单独的预览Fragment
 */
public class PreviewItemFragment extends Fragment {

    private static final String TAG;
    private static final String ARG_ITEM = "args_item"; // 注意 参数key

    private OnFragmentInteractionListener listener;

    static {
        AppMethodBeat.i(5742);
        TAG = PreviewItemFragment.class.getSimpleName();
        AppMethodBeat.o(5742);
    }

    /**
     * Kept empty because the framework recreates fragments through the no-argument constructor and
     * takes the item from the saved arguments.
     */
    public PreviewItemFragment() {

    }

    public static PreviewItemFragment newInstance(AlbumItem item) {
        AppMethodBeat.i(5729);
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle bundle = new Bundle();
        // Passing the item as a Parcelable argument lets it survive the fragment being recreated.
        bundle.putParcelable(ARG_ITEM, item);
        fragment.setArguments(bundle);
        AppMethodBeat.o(5729);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppMethodBeat.i(5730);
        // Not attached here, because the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.luxalbum_item_preview_content, container, false);
        AppMethodBeat.o(5730);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppMethodBeat.i(5733);
        super.onViewCreated(view, savedInstanceState);

        // Nothing loads when the fragment has no arguments, is not attached to an activity, or the
        // argument holds no item, and the view then stays empty.
        if (getArguments() == null || getActivity() == null) {
            AppMethodBeat.o(5733);
            return;
        }
        final AlbumItem item = (AlbumItem) getArguments().getParcelable(ARG_ITEM);
        if (item == null) {
            AppMethodBeat.o(5733);
            return;
        }
        LuxPhotoView photoView = (LuxPhotoView) view.findViewById(R.id.photoView);
        // The image's size, read from the crop uri, is passed to the engine as the target width
        // and height.
        final Point size = PhotoMetadataUtils.getBitmapSize(item.cropUri, getActivity());

        if (item.isGif()) {
            SelectionSpec.getInstance().imageEngine
                    .loadGif(getContext(),
                            size.x,
                            size.y,
                            photoView,
                            item.cropUri);
        } else {
            SelectionSpec.getInstance().imageEngine
                    .loadBitmap(getContext(),
                            size.x,
                            size.y,
                            photoView,
                            item.cropUri);
        }

        // The tap coordinates are ignored, and any tap just notifies the listener.
        photoView.setOnPhotoTapListener((view1, x, y) -> handlePhotoTap(view1, x, y));
        AppMethodBeat.o(5733);
    }

    private void handlePhotoTap(final ImageView view, final float x, final float y) {
        AppMethodBeat.i(5739);
        if (listener != null) {
            listener.onPreviewTap();
        }
        AppMethodBeat.o(5739);
    }

    @Override
    public void onAttach(Context context) {
        AppMethodBeat.i(5735);
        super.onAttach(context);
        // A host that does not implement the callback only gets an error log, and the listener
        // stays null so its taps are dropped.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            Log.e(TAG, "must implement OnFragmentInteractionListener");
        }
        AppMethodBeat.o(5735);
    }

    @Override
    public void onDetach() {
        AppMethodBeat.i(5738);
        super.onDetach();
        // Clearing it keeps the detached host from being held or called.
        listener = null;
        AppMethodBeat.o(5738);
    }


    /**
     * fragment生命周期
     */
    @Override
    public void onResume() {
        AppMethodBeat.i(5749);
        super.onResume();
        AutoTrackerHelper.trackFragmentResume(this);
        AppMethodBeat.o(5749);
    }


    @Override
    public void onPause() {
        AppMethodBeat.i(5751);
        super.onPause();
        AutoTrackerHelper.trackFragmentPause(this);
        AppMethodBeat.o(5751);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing of its own, because the item is restored from the arguments Bundle.
        AppMethodBeat.i(5744);
        super.onSaveInstanceState(outState);
        AppMethodBeat.o(5744);
    }


    @Override
    public void setUserVisibleHint(boolean z) {
        AppMethodBeat.i(5746);
        super.setUserVisibleHint(z);
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, z);
        AppMethodBeat.o(5746);
    }


    @Override
    public void onHiddenChanged(boolean z) {
        AppMethodBeat.i(5756);
        super.onHiddenChanged(z);
        // Hidden means not visible, so the flag is inverted before it is reported.
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, !z);
        AppMethodBeat.o(5756);
    }


    @Override
    public void onDestroy() {
        AppMethodBeat.i(5754);
        super.onDestroy();
        AutoTrackerHelper.trackFragmentDestroy(this);
        AppMethodBeat.o(5754);
    }

}
