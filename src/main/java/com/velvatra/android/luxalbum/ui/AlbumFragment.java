/*
 * Shows a grid of media rows from a cursor held by a shared ImagePickerViewModel and turns taps on
 * that grid into a picker result for the host activity. initData builds the selection collection,
 * the grid and the adapter, and onFirstVisible then starts observing cursor updates that
 * updateCursor feeds to the adapter. A tap returns at once, starts a crop or opens a preview; the
 * camera tile goes through a permission request, capture and crop. onActivityResult routes each
 * returned intent by request code back into selectedCollection, and setResultAndFinish packs the
 * selection with result code 121 and finishes the activity. The SelectionSpec singleton is shared
 * state here, including the fromCapture flag that is set before capture and read and cleared after
 * the crop.
 */
package com.velvatra.android.luxalbum.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseFragment;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.collection.SelectedItemCollection;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.listener.OnSelectNumListener;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.ui.adapter.AlbumMediaAdapter;
import com.velvatra.android.luxalbum.ui.crop.CropActivity;
import com.velvatra.android.luxalbum.ui.preview.PreviewActivity;
import com.velvatra.android.luxalbum.utils.FixedGridLayoutManager;
import com.velvatra.android.luxalbum.utils.MediaStoreCompat;
import com.velvatra.android.luxalbum.utils.PathUtils;
import com.velvatra.android.luxalbum.widget.MediaGridInset;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.permission.YppPermission;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 相册列表
 *
 */
public class AlbumFragment extends BaseFragment implements OnSelectNumListener, AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they must stay
     * distinct because dispatch there is by value, and PREVIEW, SELECT and PERMISSION share one
     * branch.
     */
    public static final int REQUEST_CODE_PREVIEW = 23;
    public static final int REQUEST_CODE_CROP_RESULT = 30;
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int REQUEST_CODE_CROP = 25;
    public static final int REQUEST_CODE_SELECT = 26;
    public static final int REQUEST_CODE_PERMISSION = 27;

    /**
     * The ViewModel's cursorData is what fills the grid; when the fragment is attached it is the
     * same instance the host activity gets.
     */
    private ImagePickerViewModel viewModel;
    private AlbumMediaAdapter adapter;
    private SelectedItemCollection selectedCollection;
    private MediaStoreCompat mediaStoreCompat;
    private SelectionSpec selectionSpec;

    /**
     * Shown when the cursor holds no media rows; see the threshold in updateCursor.
     */
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_fragment_album;
    }

    /**
     * The args carry the starting selection, which initData passes to selectedCollection.init.
     */
    public static AlbumFragment newInstance(Bundle args) {
        AppMethodBeat.i(3825);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        AppMethodBeat.o(3825);
        return fragment;
    }

    @Override
    protected void initView() {
        AppMethodBeat.i(3826);
        super.initView();
        // Scoping to the activity lets fragment and activity share one ViewModel and its cursor;
        // the fallback gives an instance owned by this fragment only.
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(ImagePickerViewModel.class);
        } else {
            viewModel = ViewModelProviders.of(this).get(ImagePickerViewModel.class);
        }
        AppMethodBeat.o(3826);

    }

    @Override
    protected void initData() {
        AppMethodBeat.i(3827);
        super.initData();
        selectionSpec = SelectionSpec.getInstance();
        // When capture is enabled but no capture strategy is set, this logs and returns before the
        // selection, grid and adapter are created, so updateCursor later finds the adapter null
        // and skips it.
        if (selectionSpec.capture) {
            mediaStoreCompat = new MediaStoreCompat(getActivity(), this);
            if (selectionSpec.captureStrategy != null) {
                mediaStoreCompat.setCaptureStrategy(selectionSpec.captureStrategy);
            } else {
                Log.e(className, "Don't forget to set CaptureStrategy.");
                AppMethodBeat.o(3827);
                return;
            }
        }
        selectedCollection = new SelectedItemCollection(getActivity());
        selectedCollection.init(getArguments());

        FragmentActivity activity = getActivity();
        // The host activity receives this same collection object, so the selection it sees and the
        // selection changed here stay in step.
        if (activity != null && activity instanceof ImagePickerActivity) {
            ((ImagePickerActivity) activity).setSelectedItems(selectedCollection);
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.tv_empty);

        // Clamped so the grid always gets at least one column; for example spanCount 0 gives 1.
        int spanCount = Math.max(SelectionSpec.getInstance().spanCount, 1);
        recyclerView.setLayoutManager(new FixedGridLayoutManager(getActivity(), spanCount));

        int mediaGridSize = getResources().getDimensionPixelSize(R.dimen.luxalbum_media_grid_spacing);
        // The larger of the dimension resource and the configured spacing wins; for example a
        // resource of 4 px and a spec value of 2 gives 4.
        mediaGridSize = Math.max(SelectionSpec.getInstance().gridSpacing, mediaGridSize);
        // Added only when none is present, so running initData again on the same RecyclerView does
        // not stack insets.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new MediaGridInset(spanCount, mediaGridSize, true, LuxScreenUtil.dpToPx(2.0F)));
        }
        adapter = new AlbumMediaAdapter(getActivity(), selectedCollection, recyclerView, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Routes tile taps, selection count changes and the camera tile back to this fragment's
        // onMediaClick, onSelectNumChanged and capture.
        adapter.setOnMediaClickListener((AlbumMediaAdapter.OnMediaClickListener) this);
        adapter.setOnSelectNumListener((OnSelectNumListener) this);
        adapter.setOnPhotoCapture((AlbumMediaAdapter.OnPhotoCapture) this);
        AppMethodBeat.o(3827);
    }

    @Override
    protected void onFirstVisible() {
        AppMethodBeat.i(3828);
        super.onFirstVisible();
        if (null != viewModel) {
            // The activity is the lifecycle owner, so updates keep arriving while the activity is
            // started.
            viewModel.cursorData.observe(getActivity(), this::updateCursor);
        }
        AppMethodBeat.o(3828);
    }

    /**
     * A null or closed cursor is ignored because it cannot be read; otherwise the empty view is
     * updated and the cursor is swapped into the adapter.
     */
    private void updateCursor(Cursor cursor) {
        AppMethodBeat.i(3837);
        if (null == cursor) {
            AppMethodBeat.o(3837);
            return;
        }
        if (cursor.isClosed()) {
            LogUtil.log("AlbumFragment observe.cursor closed");
            AppMethodBeat.o(3837);
            return;
        }
        if (emptyView != null) {
            // With capture enabled a single row still counts as empty, otherwise only zero rows
            // do; for example capture on with count 1 shows the empty view, and count 2 hides it.
            emptyView.setVisibility((cursor.getCount() <= (selectionSpec != null && selectionSpec.capture ? 1 : 0))?View.VISIBLE : View.GONE);
        }
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
        AppMethodBeat.o(3837);
    }

    @Override
    public void onMediaClick(Album album, AlbumItem item, int adapterPosition) {
        AppMethodBeat.i(3829);
        // Single selection skips the preview: a path result returns the resolved file path, an
        // item result returns the AlbumItem itself, and any other result type goes to crop.
        if (selectionSpec.maxSelectable == 1) {
            if (selectionSpec.resultType == SelectionSpec.RESULT_TYPE_PATH) {
                Intent resultIntent = new Intent();
                ArrayList<String> selectedUris = new ArrayList<>();
                String path = PathUtils.getPath(getContext(), item.uri);
                selectedUris.add(path);
                resultIntent.putStringArrayListExtra("extra_result_bundle", selectedUris);
                if (getActivity() != null) {
                    getActivity().setResult(121, resultIntent);
                    getActivity().finish();
                }
            } else if (selectionSpec.resultType == SelectionSpec.RESULT_TYPE_ITEM) {
                Intent resultIntent = new Intent();
                ArrayList<AlbumItem> selectedUris = new ArrayList<>();
                selectedUris.add(item);
                resultIntent.putParcelableArrayListExtra("extra_result_bundle", selectedUris);
                if (getActivity() != null) {
                    getActivity().setResult(121, resultIntent);
                    getActivity().finish();
                }
            } else {
                startCrop(item.uri);
            }
        } else {
            // Once the limit is reached, only an item that is already selected may still open the
            // preview; any other item shows a toast with the maximum count.
            if (selectedCollection.maxSelectableReached()) {
                if (!selectedCollection.isSelected(item)) {
                    LuxToast.show(ResourceUtils.getString(R.string.luxalbum_max_select_count,
                            new Object[]{Integer.valueOf(SelectionSpec.getInstance().maxSelectable)}));
                    AppMethodBeat.o(3829);
                    return;
                }
            }
            // The preview starts from the current selection as a bundle and reports back under
            // REQUEST_CODE_PREVIEW.
            PreviewActivity.startFromFragment(this, selectedCollection.toBundle(), item, REQUEST_CODE_PREVIEW);
        }
        AppMethodBeat.o(3829);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(3830);
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and 121 are accepted; any other code, such as a cancel, leaves the
        // selection as it was.
        if (resultCode != Activity.RESULT_OK && resultCode != 121) {
            AppMethodBeat.o(3830);
            return;
        }
        // These three codes all return a bundle under "extra_result_bundle" holding
        // "state_selection" and "state_collection_type"; collection type defaults to 0 when it is
        // absent.
        if (requestCode == REQUEST_CODE_PREVIEW || requestCode == REQUEST_CODE_SELECT || requestCode == REQUEST_CODE_PERMISSION) {
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            if (resultBundle != null) {
                ArrayList<AlbumItem> selected = resultBundle.getParcelableArrayList("state_selection");
                int collectionType = resultBundle.getInt("state_collection_type", 0);

                if (selected != null) {
                    // Replaces the local selection with the one edited on the other screen.
                    selectedCollection.overwrite(selected, collectionType);
                }

                // With no "source_page" extra (-1) the user stays on the grid, so the count and
                // tiles are refreshed; any other value returns the selection to the caller at
                // once.
                int sourcePage = data.getIntExtra("source_page", -1);
                if (sourcePage == -1) {
                    onSelectNumChanged(selectedCollection.count());
                    adapter.notifyDataSetChanged();
                } else {
                    setResultAndFinish();
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // The camera result carries no data of its own; the photo's URI comes from
            // mediaStoreCompat and goes on to crop, which reports back under REQUEST_CODE_CROP.
            Uri contentUri = mediaStoreCompat.getCaptureUri();
            startCrop(contentUri);
        } else if (requestCode == REQUEST_CODE_CROP) {
            handleCropResult(data);
        } else if (requestCode == REQUEST_CODE_CROP_RESULT) {
            // Builds a single item from "output_uri" and overwrites the whole selection with it;
            // after a capture the id comes from ContentUris.parseId, so the URI must end in a
            // numeric id, and the flag is cleared so a later gallery crop is not treated as a
            // capture.
            Uri mOutputUri = data.getParcelableExtra("output_uri");
            ArrayList<AlbumItem> selectedUris = new ArrayList<>();
            AlbumItem albumItem = new AlbumItem();
            albumItem.cropUri = mOutputUri;
            if (SelectionSpec.getInstance().fromCapture) {
                albumItem.id = ContentUris.parseId(mOutputUri);
                albumItem.setFilePath(PathUtils.getPath(getContext(), mOutputUri)) ;
                albumItem.uri = mOutputUri;
                SelectionSpec.getInstance().fromCapture = false;
            }
            selectedUris.add(albumItem);
            selectedCollection.overwrite(selectedUris, 0);
            setResultAndFinish();
        }
        AppMethodBeat.o(3830);
    }

    /**
     * CropActivity reads the source image from the "input_uri" extra, and its result arrives under
     * REQUEST_CODE_CROP.
     */
    private void startCrop(Uri albumItem) {
        AppMethodBeat.i(3831);
        Intent intent = new Intent(getActivity(), CropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("input_uri", albumItem);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, REQUEST_CODE_CROP);
        AppMethodBeat.o(3831);
    }

    /**
     * Unlike the CROP_RESULT branch, the cropped item is appended to the existing selection; for
     * example two selected items plus one crop returns three.
     */
    private void handleCropResult(Intent result) {
        AppMethodBeat.i(3832);
        if (selectedCollection == null) {
            AppMethodBeat.o(3832);
            return;
        }
        Uri uri = result.getParcelableExtra("output_uri");
        String outputPath = result.getStringExtra("output_path");
        List<AlbumItem> selectedItems = new ArrayList<>();
        AlbumItem albumItem = new AlbumItem();
        albumItem.cropUri = uri;
        if (SelectionSpec.getInstance().fromCapture) {
            albumItem.id = ContentUris.parseId(uri);
            SelectionSpec.getInstance().fromCapture = false;
        }
        albumItem.uri = uri;
        // The crop's own "output_path" is preferred, and the URI is resolved to a path only when
        // that extra is empty or missing.
        albumItem.setFilePath(TextUtils.isEmpty(outputPath) ? PathUtils.getPath(getContext(), uri) : outputPath);
        selectedItems.add(albumItem);
        // The list is changed in place and then cast, so asList must return an ArrayList that
        // accepts additions.
        List<AlbumItem> selected = selectedCollection.asList();
        selected.addAll(selectedItems);

        selectedCollection.overwrite((ArrayList<AlbumItem>) selected, 0);
        setResultAndFinish();
        AppMethodBeat.o(3832);
    }

    /**
     * Single selection returns either AlbumItems (ITEM or CROP_ITEM result types) or file paths
     * under "extra_result_bundle"; multiple selection returns the collection bundle plus a path
     * list under "extra_result_bundle_list".
     */
    private void setResultAndFinish() {
        AppMethodBeat.i(3833);
        Intent resultIntent = new Intent();
        if (selectionSpec.maxSelectable == 1) {
            if (selectionSpec.resultType == SelectionSpec.RESULT_TYPE_ITEM || selectionSpec.resultType == SelectionSpec.RESULT_TYPE_CROP_ITEM) {
                resultIntent.putParcelableArrayListExtra("extra_result_bundle", (ArrayList<? extends Parcelable>) selectedCollection.asList());
            } else {
                resultIntent.putStringArrayListExtra("extra_result_bundle", (ArrayList<String>) selectedCollection.asPathList());
            }
        } else {
            resultIntent.putExtra("extra_result_bundle", selectedCollection.toBundle());
            resultIntent.putExtra("extra_result_bundle_list", (ArrayList<String>) selectedCollection.asPathList());
        }
        if (getActivity() != null) {
            // Result code 121 is the one BaseImagePickerAppCompatActivity.onActivityResult checks
            // for.
            getActivity().setResult(121, resultIntent);
            getActivity().finish();
        }
        AppMethodBeat.o(3833);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Forwards the count to an ImagePickerActivity host; for any other host, or when detached,
     * this does nothing.
     */
    @Override
    public void onSelectNumChanged(int count) {
        AppMethodBeat.i(3834);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            AppMethodBeat.o(3834);
            return;
        }
        if (activity instanceof ImagePickerActivity) {
            ((ImagePickerActivity) activity).updateSelectionCount(count);
        }
        AppMethodBeat.o(3834);
    }

    @Override
    public void capture() {
        AppMethodBeat.i(3835);
        // Applies the same limit check as onMediaClick, so capture cannot push the selection past
        // maxSelectable.
        if (selectedCollection.maxSelectableReached()) {
            LuxToast.show(ResourceUtils.getString(R.string.luxalbum_max_select_count,
                    new Object[]{Integer.valueOf(selectionSpec.maxSelectable)}));
            AppMethodBeat.o(3835);
            return;
        }
        // 跳转相机 拍照
        if (getActivity() != null) {
            // The permission outcome arrives in onPermissionResult.
            YppPermission.INSTANCE.requestCamera(getActivity(), "bxNormal", this::onPermissionResult);
        }
        AppMethodBeat.o(3835);
    }

    /**
     * Returns null as the Kotlin Unit result; fromCapture is set before the camera starts so the
     * crop branches treat the image as a capture, and nothing happens when capture was never
     * configured.
     */
    private Unit onPermissionResult(Boolean granted) {
        AppMethodBeat.i(3836);
        if (granted) {
            if (mediaStoreCompat != null && getActivity() != null) {
                selectionSpec.fromCapture = true;
                mediaStoreCompat.startCapture(getActivity(), REQUEST_CODE_CAPTURE);
            }
        }
        AppMethodBeat.o(3836);
        return null;
    }
}
