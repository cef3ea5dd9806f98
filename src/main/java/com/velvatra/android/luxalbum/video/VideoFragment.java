/*
 * Shows a grid of videos from the picker ViewModel's media cursor, and sends a tapped video to the
 * editing screen or the capture tile to the recorder. initView gets the ViewModel scoped to the
 * host activity when there is one, so the cursor observed in initData is the one that activity's
 * other screens load. initData then builds the grid, the adapter and the cursor observer. Videos
 * must pass a duration check before VideoEditActivity starts with request code 8193. If
 * record-audio permission is granted, capture opens the recording route with the same code, and a
 * 122 result for 8193 is passed up to the activity, which then finishes.
 */
package com.velvatra.android.luxalbum.video;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseFragment;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.ui.ImagePickerViewModel;
import com.velvatra.android.luxalbum.ui.adapter.AlbumMediaAdapter;
import com.velvatra.android.luxalbum.utils.FixedGridLayoutManager;
import com.velvatra.android.luxalbum.utils.MediaStoreCompat;
import com.velvatra.android.luxalbum.widget.MediaGridInset;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.permission.YppPermission;
import com.velvatra.util.log.LogUtil;

import kotlin.Unit;

public class VideoFragment extends BaseFragment implements AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture {
    private static final int API_LEVEL_O = 26;
    /**
     * Shared with the host activity when attached; its mediaCursor LiveData is the grid's only
     * data source.
     */
    private ImagePickerViewModel imagePickerViewModel;
    /**
     * Set in initData before the adapter exists, so onMediaClick and onCursorChanged can read it
     * without a null check on the click path.
     */
    private SelectionSpec selectionSpec;
    /**
     * Created only when capture is enabled, otherwise it stays null.
     */
    private MediaStoreCompat mediaStoreCompat;

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_fragment_video;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView() {
        AppMethodBeat.i(6509);
        super.initView();
        // Scoping to the activity lets the fragment share state with the activity; the
        // fragment-scoped fallback keeps a private instance when detached.
        if (getActivity() != null) {
            imagePickerViewModel = ViewModelProviders.of(getActivity()).get(ImagePickerViewModel.class);
        } else {
            imagePickerViewModel = ViewModelProviders.of(this).get(ImagePickerViewModel.class);
        }
        AppMethodBeat.o(6509);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(6511);
        super.initData();
        selectionSpec = SelectionSpec.getInstance();
        if (selectionSpec.capture) {
            mediaStoreCompat = new MediaStoreCompat(getActivity(), this);
            // A missing strategy is only logged, and the null value is still passed to
            // setCaptureStrategy.
            if (selectionSpec.captureStrategy == null) {
                Log.e(className, "Don't forget to set CaptureStrategy.");
            }
            mediaStoreCompat.setCaptureStrategy(selectionSpec.captureStrategy);
        }

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        final TextView emptyView = rootView.findViewById(R.id.tv_empty);
        // Clamps the configured column count, so a spanCount of 0 still gives a one-column grid.
        int spanCount = Math.max(SelectionSpec.getInstance().spanCount, 1);
        recyclerView.setLayoutManager(new FixedGridLayoutManager(getActivity(), spanCount));

        int spacing = getResources().getDimensionPixelSize(R.dimen.luxalbum_media_grid_spacing);
        // Takes the larger of the configured spacing and the dimension resource, so a gridSpacing
        // of 0 keeps the resource value.
        spacing = Math.max(SelectionSpec.getInstance().gridSpacing, spacing);
        recyclerView.addItemDecoration(new MediaGridInset(spanCount, spacing, true, LuxScreenUtil.dp2px(2.0F)));
        recyclerView.setHasFixedSize(true);

        // The adapter starts without a cursor; rows appear only once onCursorChanged swaps one in.
        final AlbumMediaAdapter adapter = new AlbumMediaAdapter(getActivity(), null, recyclerView, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnMediaClickListener((AlbumMediaAdapter.OnMediaClickListener) this);
        adapter.setOnPhotoCapture((AlbumMediaAdapter.OnPhotoCapture) this);
        // The activity is the lifecycle owner, so the observer lives as long as the activity
        // rather than the fragment's view.
        if (getActivity() != null) {
            imagePickerViewModel.mediaCursor.observe(getActivity(), cursor -> onCursorChanged(emptyView, adapter, cursor));
        }
        AppMethodBeat.o(6511);
    }

    /**
     * Applies a new cursor to the grid; null or already closed cursors are ignored, so the adapter
     * keeps whatever it showed before.
     */
    private void onCursorChanged(TextView emptyView, AlbumMediaAdapter adapter, Cursor cursor) {
        AppMethodBeat.i(6517);
        if (cursor == null) {
            AppMethodBeat.o(6517);
            return;
        }
        if (cursor.isClosed()) {
            LogUtil.info("VideoFragment observe.cursor closed");
            AppMethodBeat.o(6517);
            return;
        }
        // With capture on, the threshold is 1 instead of 0: a cursor with one row still shows the
        // empty text, while with capture off the same cursor hides it.
        emptyView.setVisibility(cursor.getCount() > ((selectionSpec != null && selectionSpec.capture) ? 1 : 0) ? View.GONE : View.VISIBLE);
        adapter.swapCursor(cursor);
        AppMethodBeat.o(6517);
    }

    @Override
    public void onMediaClick(Album album, AlbumItem item, int adapterPosition) {
        AppMethodBeat.i(6512);
        // minVideoDuration is multiplied by 1000 before comparing; with minVideoDuration 10, a
        // duration of exactly 10000 is rejected as well.
        if (item != null && item.isVideo() && item.duration <= selectionSpec.minVideoDuration * 1000) {
            LuxToast.show("请上传10~600s的视频");
            AppMethodBeat.o(6512);
            return;
        }
        // The upper limit is 600000 (10 * 60 * 1000, as a long), and a duration equal to it is
        // also rejected.
        if (null != item && item.isVideo() && item.duration >= 10 * 60 * 1000L) {
            LuxToast.show("请上传10~600s的视频");
            AppMethodBeat.o(6512);
            return;
        }
        // Non-video items and a null item skip both checks and are passed on as they are.
        Intent intent = new Intent(getActivity(), VideoEditActivity.class);
        intent.putExtra("DATA", item);
        // The recorder route uses the same request code, so onActivityResult handles both.
        startActivityForResult(intent, 8193);
        AppMethodBeat.o(6512);
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(6513);
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code pair is ignored and the fragment stays open.
        if (requestCode == 8193 && resultCode == 122) {
            if (getActivity() != null) {
                // The editor's result data is forwarded unchanged to whoever started the host
                // activity.
                getActivity().setResult(122, data);
                getActivity().finish();
            }
        }
        AppMethodBeat.o(6513);
    }

    @Override
    public void capture() {
        AppMethodBeat.i(6515);
        if (getActivity() != null) {
            // The request is asynchronous; its answer arrives in onPermissionResult.
            YppPermission.INSTANCE.requestRecordAudio(getActivity(), "bxNormal", this::onPermissionResult);
        }
        AppMethodBeat.o(6515);
    }

    /**
     * Kotlin callback for the permission request; a denial does nothing.
     */
    private Unit onPermissionResult(Boolean granted) {
        AppMethodBeat.i(6516);
        if (granted) {
            // Opens the record route with isFromPublish set, under request code 8193.
            ARouter.getInstance().build("/luxalbum/record").withBoolean("isFromPublish", true).navigation(getActivity(), 8193);
        }
        AppMethodBeat.o(6516);
        return null;
    }
}
