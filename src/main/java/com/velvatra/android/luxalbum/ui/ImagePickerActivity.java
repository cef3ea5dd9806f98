/*
 * Runs a media picker screen driven by the shared SelectionSpec singleton, which decides between a
 * video fragment and an album fragment, how the toolbar and bottom bar look, and what the
 * next-step button does. Storage access is requested first, and a grant makes the view model load
 * albums. Each albums update makes the first album current and enables the title popup, where
 * choosing an album updates the title and the view model. Whatever calls setSelectedItems drives
 * the button labels and enabled states. Next step either returns the selection as a result or, in
 * batch-crop mode, crops every item and opens a crop preview whose result goes back to the album
 * fragment.
 */
package com.velvatra.android.luxalbum.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.util.ActivityUtils;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.collection.SelectedItemCollection;
import com.velvatra.android.luxalbum.crop.BitmapBatchCropCallback;
import com.velvatra.android.luxalbum.crop.BitmapBatchCropUtils;
import com.velvatra.android.luxalbum.helper.EditType;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.ui.adapter.AlbumsAdapter;
import com.velvatra.android.luxalbum.ui.croppreview.CropPreViewImageActivity;
import com.velvatra.android.luxalbum.ui.paint.PaintActivity;
import com.velvatra.android.luxalbum.ui.preview.PreviewActivity;
import com.velvatra.android.luxalbum.video.VideoFragment;
import com.velvatra.android.luxalbum.widget.AlbumPopupWindow;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.Lux;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.utils.LuxStatusBarHelper;
import com.velvatra.lux.utils.LuxViewsKt;
import com.velvatra.lux.widget.LuxIconFont;
import com.velvatra.lux.widget.button.LuxButton;
import com.velvatra.permission.YppPermission;
import com.velvatra.util.base.ListUtils;
import com.velvatra.util.base.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Main Activity to display albums and media content (images/videos) in each album
 * and also support media selecting operations.
 */
public class ImagePickerActivity extends BaseAppCompatActivity {

    public static final String EXTRA_DATA = "DATA";
    /**
     * 点击已经选择Item(点击done)，返回结果码121
     */
    public static final int RESULT_SELECTED = 0x79;
    /**
     * Result code 0x7A (122), one above RESULT_SELECTED.
     */
    public static final int RESULT_PARTIAL = 0x7A;
    /**
     * 拦截返回事件
     */
    public static final int RESULT_BACK_PRESSED = 0x7B;
    /**
     * Null until initData runs; onResume checks this and then only hides the storage prompt.
     */
    private ImagePickerViewModel viewModel;
    private LinearLayout albumNameLayout;
    /**
     * Shown while a batch crop runs and dismissed by both crop callbacks, but only while it is
     * still added.
     */
    private LoadingDialogFragment loadingDialog;
    private ConstraintLayout toolbarLayout;
    private TextView titleView;
    private TextView nextStepView;
    private ConstraintLayout wrapperLayout;
    private TextView cancelView;
    private TextView previewView;
    private TextView editView;
    private TextView checkView;
    private FrameLayout maskView;
    private LinearLayout checkedLayout;
    private View checkIconView;
    private ConstraintLayout bottomLayout;
    private TextView storageView;
    private LinearLayout storageLayout;
    private LuxButton storageButton;
    /**
     * Built on the first title click and reused afterwards, while its album list adapter is
     * rebuilt on every show.
     */
    private AlbumPopupWindow albumPopupWindow;
    private LuxIconFont arrowIcon;
    /**
     * Set only outside video mode, and receives the results for request codes 26, 27 and 30.
     */
    private AlbumFragment albumFragment;
    /**
     * Null until setSelectedItems is called, and while null the next-step and back actions return
     * no result bundle.
     */
    private SelectedItemCollection selectedItems;
    /**
     * 是否已经加载过相册
     */
    private boolean albumLoadRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(3847);
        super.onCreate(savedInstanceState);
        // The bottom entry animation is used only when the spec asks for it, and finish applies
        // the matching exit animation.
        if (SelectionSpec.getInstance().isBottomAnimation()) {
            this.overridePendingTransition(R.anim.luxalbum_activity_bottom_in, R.anim.luxalbum_activity_stay);
        }
        if (!SelectionSpec.getInstance().initialized) {
            finish();
        }
        AppMethodBeat.o(3847);
    }

    @Override
    public void finish() {
        AppMethodBeat.i(3848);
        super.finish();
        // Called after super.finish() so that the exit transition applies to this finish.
        if (SelectionSpec.getInstance().isBottomAnimation()) {
            this.overridePendingTransition(R.anim.luxalbum_activity_stay, R.anim.luxalbum_activity_bottom_out);
        }
        AppMethodBeat.o(3848);
    }

    /**
     * Views must be looked up before the update methods write to them, the content fragment is
     * attached before the albums are observed, and the permission request comes last because a
     * grant starts the album load.
     */
    @Override
    protected void initData() {
        AppMethodBeat.i(3849);
        super.initData();
        LuxStatusBarHelper.translucent(this);
        albumNameLayout = findViewById(R.id.ll_albumName);
        toolbarLayout = findViewById(R.id.cl_toolbar);
        titleView = findViewById(R.id.tv_title);
        arrowIcon = (LuxIconFont) findViewById(R.id.ivArrow);
        nextStepView = findViewById(R.id.tv_next_step);
        wrapperLayout = findViewById(R.id.cl_wrapper);
        cancelView = findViewById(R.id.tv_cancel);
        previewView = findViewById(R.id.tv_preview);
        editView = findViewById(R.id.tv_edit);
        checkView = findViewById(R.id.tv_check);
        checkedLayout = findViewById(R.id.frCheckedView);
        checkIconView = findViewById(R.id.viewCheckIcon);
        maskView = findViewById(R.id.fl_mask);
        bottomLayout = findViewById(R.id.cl_bottom);
        storageView = findViewById(R.id.tv_storage);
        storageButton = findViewById(R.id.btn_storage);
        storageLayout = findViewById(R.id.ll_storage);
        // The status bar is translucent, so the wrapper is padded by its height to keep the
        // toolbar below it.
        LuxViewsKt.setTopPadding(wrapperLayout, LuxStatusBarHelper.getStatusBarHeight(getAppContext()));
        // Starts with an empty selection, which disables next step and preview and sets the
        // zero-count label for the current mode.
        updateSelectionCount(0);
        updateTitle();
        updateEditStyle();
        bindClickListeners();
        //获得传进来的初始化options
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        if (SelectionSpec.getInstance().videoMode) {
            ActivityUtils.replaceFragment(getSupportFragmentManager(), new VideoFragment(), R.id.content_fl);
        } else {
            // Only the album fragment receives the caller's default bundle, and video mode ignores
            // it.
            albumFragment = AlbumFragment.newInstance(bundle);
            ActivityUtils.replaceFragment(getSupportFragmentManager(), albumFragment, R.id.content_fl);
        }

        // The view model is scoped to this activity, so it outlives configuration changes of the
        // activity.
        viewModel = ViewModelProviders.of(this).get(ImagePickerViewModel.class);
        viewModel.albums.observe(this, new Observer<List<Album>>() {
            @Override
            public void onChanged(List<Album> albums) {
                AppMethodBeat.i(3842);
                handleAlbums(albums);
                AppMethodBeat.o(3842);
            }

            public void handleAlbums(List<Album> albums) {
                AppMethodBeat.i(3841);
                // On a null or empty list the title click stays unbound, so the album popup cannot
                // open until a non-empty list arrives.
                if (ListUtils.isEmpty(albums)) {
                    AppMethodBeat.o(3841);
                    return;
                }
                //设置默认相册为相册第一个
                SelectionSpec.getInstance().currentAlbum = albums.get(0);
                // The listener captures this list, and each later emission rebinds it with the
                // newest one.
                albumNameLayout.setOnClickListener(v -> onAlbumTitleClick(albums, v));
                AppMethodBeat.o(3841);
            }

            private void onAlbumTitleClick(List<Album> albums, View v) {
                AppMethodBeat.i(3843);
                showAlbumPopup(albums);
                // The mask is shown together with the popup and hidden again in
                // onAlbumPopupDismiss.
                maskView.setVisibility(View.VISIBLE);
                AppMethodBeat.o(3843);
            }
        });
        // With at most one selectable item there is no count, preview or edit bar, so the bottom
        // layout is hidden.
        if (SelectionSpec.getInstance().maxSelectable == 1) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        YppPermission.INSTANCE.requestStorageWithCompat(this, "bxNormal", true, (granted) -> {
            return onPermissionResult(granted);
        });
        AppMethodBeat.o(3849);
    }

    /**
     * A grant hides the storage prompt and starts the album load. A denial shows the prompt, whose
     * button opens the app settings.
     */
    private Unit onPermissionResult(Boolean granted) {
        AppMethodBeat.i(3871);
        if (granted) {
            storageLayout.setVisibility(View.GONE);
            viewModel.loadAlbums();
            albumLoadRequested = true;
        } else {
            storageLayout.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(3871);
        return null;
    }

    /**
     * FULL_EDIT chooses the edit colour selector and the full-edit button background and shows the
     * edit button, and any other edit type hides it. The check icon is reset to unselected, and
     * the checked row shows only when showCheckedView is set.
     */
    private void updateEditStyle() {
        AppMethodBeat.i(3850);
        boolean isEdit = EditType.FULL_EDIT == SelectionSpec.getInstance().editType;
        int styleRid = isEdit ? R.color.luxalbum_selector_text_edit : R.color.luxalbum_selector_text_preview;
        ColorStateList colorStateList = Lux.getApplication().getResources().getColorStateList(styleRid);
        previewView.setTextColor(colorStateList);
        editView.setTextColor(colorStateList);
        checkView.setTextColor(colorStateList);
        editView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        nextStepView.setBackgroundResource(isEdit ? R.drawable.luxalbum_full_edit_button_selector : R.drawable.luxalbum_common_button_bottom_selector);
        checkIconView.setSelected(false);
        checkedLayout.setVisibility(!SelectionSpec.getInstance().showCheckedView ? View.GONE : View.VISIBLE);
        checkedLayout.setOnClickListener(view -> onCheckIconClick(view));
        AppMethodBeat.o(3850);
    }

    /**
     * Flips only the icon's selected state.
     */
    private void onCheckIconClick(View view) {
        AppMethodBeat.i(3870);
        checkIconView.setSelected(!checkIconView.isSelected());
        AppMethodBeat.o(3870);
    }

    /**
     * Used at startup before any album is loaded, so a missing current album falls back to a fixed
     * title.
     */
    private void updateTitle() {
        AppMethodBeat.i(3851);
        Album album = SelectionSpec.getInstance().currentAlbum;
        if (album != null) {
            titleView.setText(album.getDisplayName(this));
        } else {
            titleView.setText("相机胶卷");
        }
        AppMethodBeat.o(3851);
    }

    private void bindClickListeners() {
        AppMethodBeat.i(3852);
        nextStepView.setOnClickListener(view -> onNextStepClick(view));
        cancelView.setOnClickListener(view -> onCancelClick(view));
        previewView.setOnClickListener(view -> onPreviewClick(view));
        storageButton.setOnClickListener(view -> onStorageButtonClick(view));
        editView.setOnClickListener(view -> onEditClick(view));
        AppMethodBeat.o(3852);
    }

    /**
     * Does nothing until a selection has been supplied. In batch-crop mode it shows a loading
     * dialog and crops all selected items into one new output path each, for example 3 selected
     * items get 3 paths. Success writes the cropped items back and opens the crop preview at the
     * first one with request code 26's sibling code 27, while failure only dismisses the dialog.
     * Any other mode returns the selection bundle with RESULT_SELECTED and closes.
     */
    private void onNextStepClick(View view) {
        AppMethodBeat.i(3869);
        if (selectedItems != null) {
            if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
                //转入裁剪页面
                loadingDialog = LoadingDialogFragment.Companion.newInstance();
                loadingDialog.showDialog(getSupportFragmentManager());
                BitmapBatchCropUtils.cropBatch(EnvironmentService.getInstance().getContext(),
                        (ArrayList<AlbumItem>) selectedItems.asList(),
                        BitmapBatchCropUtils.createOutputPaths(EnvironmentService.getInstance().getContext(),
                                selectedItems.count()), new BitmapBatchCropCallback() {
                            @Override
                            public void onSuccess(ArrayList<AlbumItem> item) {
                                AppMethodBeat.i(3844);
                                // Dismisses only while the dialog is still attached to a fragment
                                // manager.
                                if (loadingDialog != null && loadingDialog.isAdded()) {
                                    loadingDialog.dismiss();
                                }
                                // The cropped items are written into the selection before toBundle
                                // runs, so the preview gets the cropped versions.
                                selectedItems.overwrite(item, 0);
                                CropPreViewImageActivity.start(ImagePickerActivity.this,
                                        selectedItems.toBundle(), item.get(0), 27);
                                AppMethodBeat.o(3844);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                if (loadingDialog != null && loadingDialog.isAdded()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_result_bundle", selectedItems.toBundle());
                setResult(ImagePickerActivity.RESULT_SELECTED, intent);
                finish();
            }
        }
        AppMethodBeat.o(3869);
    }

    private void onCancelClick(View view) {
        AppMethodBeat.i(3868);
        // Goes through onBackPressed, so cancel returns RESULT_BACK_PRESSED with the current
        // selection just as system back does.
        onBackPressed();
        AppMethodBeat.o(3868);
    }

    /**
     * Preview is enabled only when the count is above zero, so the selection exists and is not
     * empty here. It opens at the first selected item with request code 26.
     */
    private void onPreviewClick(View view) {
        AppMethodBeat.i(3867);
        PreviewActivity.startFromActivity(this, selectedItems.toBundle(),
                new ArrayList<>(selectedItems.asList()).get(0), 26);
        AppMethodBeat.o(3867);
    }

    /**
     * After the user grants storage in settings, onResume finds the permission and loads the
     * albums.
     */
    private static void onStorageButtonClick(View view) {
        AppMethodBeat.i(3866);
        LocationUtils.openAppSettings();
        AppMethodBeat.o(3866);
    }

    /**
     * Edit is enabled only when exactly one item is selected, so index 0 is that item. It is
     * passed as "input_albumitem" with request code 30.
     */
    private void onEditClick(View view) {
        AppMethodBeat.i(3865);
        Intent editIntent = new Intent(this, PaintActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("input_albumitem", (Parcelable) new ArrayList<>(selectedItems.asList()).get(0));
        editIntent.putExtras(bundle);
        startActivityForResult(editIntent, 30);
        AppMethodBeat.o(3865);
    }

    /**
     * Supplies the context used to read the status bar height.
     */
    private Context getAppContext() {
        AppMethodBeat.i(3853);
        Context appContext = EnvironmentService.getInstance().getContext();
        AppMethodBeat.o(3853);
        return appContext;
    }

    /**
     * The popup is full screen width and 0.75 of the screen height, for example 1500 px on a 2000
     * px screen, and drops below the toolbar.
     */
    private void showAlbumPopup(List<Album> albums) {
        AppMethodBeat.i(3854);
        if (albumPopupWindow == null) {
            albumPopupWindow = new AlbumPopupWindow.PopupWindowBuilder(this)
                    .setView(R.layout.luxalbum_album_layout)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setDimBackground(true)
                    .setSize(LuxScreenUtil.getScreenWidth(), (int) (LuxScreenUtil.getScreenHeight() * 0.75))
                    .setOnDismissListener(() -> onAlbumPopupDismiss())
                    .create();
        }
        albumPopupWindow.showAsDropDown(toolbarLayout);
        ViewPropertyAnimator rotationAnimator = arrowIcon.animate().rotationBy(180);
        //动画结束后固定箭头角度
        rotationAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(3846);
                // rotationBy is relative, so pinning the end angle at 180 keeps repeated opens
                // from drifting.
                arrowIcon.setRotation(180);
                AppMethodBeat.o(3846);
            }
        });
        rotationAnimator.start();

        // A tap on the container outside the list closes the popup, and the dismiss listener
        // resets the arrow and mask.
        View navigationLayout = albumPopupWindow.findView(R.id.cl_container);
        navigationLayout.setOnClickListener(view -> onNavigationClick(view));
        AlbumsAdapter albumsAdapter = new AlbumsAdapter();
        RecyclerView recyclerView = (RecyclerView) albumPopupWindow.findView(R.id.rVList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(albumsAdapter);
        // Each show gets a new adapter filled with the list captured by the latest albums
        // emission.
        albumsAdapter.setNewData(albums);
        albumsAdapter.setOnItemClickListener((adapter, view, position) -> {
            onAlbumSelected(albumsAdapter, adapter, view, position);
        });
        AppMethodBeat.o(3854);
    }

    /**
     * Runs on every dismissal, whether from an outside touch, a container tap or an album pick. It
     * turns the arrow back, pins it at 0 and hides the mask.
     */
    private void onAlbumPopupDismiss() {
        AppMethodBeat.i(3864);
        ViewPropertyAnimator rotationAnimator = arrowIcon.animate().rotationBy(-180);
        //动画结束后固定箭头角度
        rotationAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(3845);
                arrowIcon.setRotation(0);
                AppMethodBeat.o(3845);
            }
        });
        rotationAnimator.start();
        maskView.setVisibility(View.GONE);
        AppMethodBeat.o(3864);
    }

    private void onNavigationClick(View view) {
        AppMethodBeat.i(3863);
        albumPopupWindow.dismiss();
        AppMethodBeat.o(3863);
    }

    private void onAlbumSelected(AlbumsAdapter albumsAdapter, BaseQuickAdapter adapter,
                                 View view, int position) {
        AppMethodBeat.i(3862);
        // A null item leaves the current album unchanged, but the popup is still dismissed.
        Album album = albumsAdapter.getItem(position);
        if (album != null) {
            // The album is written to the shared spec before updateTitle, which reads it from
            // there.
            SelectionSpec.getInstance().currentAlbum = album;
            updateTitle();
            viewModel.selectAlbum(album);
        }
        if (albumPopupWindow != null) {
            albumPopupWindow.dismiss();
        }
        AppMethodBeat.o(3862);
    }

    /**
     * Batch-crop mode always shows the same next-step label. FULL_EDIT shows a formatted count
     * against maxSelectable, such as 3 of 9, or a fixed send label at zero. Other modes show the
     * count in brackets, for example "完成(3)". Next step and preview are enabled only when the
     * count is above zero.
     */
    public void updateSelectionCount(int count) {
        AppMethodBeat.i(3855);
        if (count > 0) {
            if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
                nextStepView.setText("下一步");
            } else {
                if (SelectionSpec.getInstance().editType == EditType.FULL_EDIT) {
                    nextStepView.setText(LuxResourcesKt.getFormattedString(R.string.luxalbum_full_edit_select_complete, count, SelectionSpec.getInstance().maxSelectable));
                } else {
                    nextStepView.setText("完成" + "(" + count + ")");
                }
            }
            nextStepView.setEnabled(true);
            previewView.setEnabled(true);
        } else {
            if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
                nextStepView.setText("下一步");
            } else {
                if (SelectionSpec.getInstance().editType == EditType.FULL_EDIT) {
                    nextStepView.setText("发送");
                } else {
                    nextStepView.setText("完成" + "(0)");
                }
            }
            nextStepView.setEnabled(false);
            previewView.setEnabled(false);
        }
        // Edit works on a single item, so it is enabled only at a count of exactly 1.
        editView.setEnabled(count == 1);
        AppMethodBeat.o(3855);
    }

    public void setSelectedItems(SelectedItemCollection selectedItems) {
        AppMethodBeat.i(3856);
        // Keeps a reference to the caller's collection, so the next-step, preview and edit actions
        // read its state at click time.
        this.selectedItems = selectedItems;
        updateSelectionCount(selectedItems.count());
        AppMethodBeat.o(3856);
    }

    private boolean hasStoragePermission() {
        AppMethodBeat.i(3857);
        // Only the write-storage permission is checked.
        boolean permissionGranted =
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        AppMethodBeat.o(3857);
        return permissionGranted;
    }

    /**
     * Loads albums only when storage is granted, no albums have arrived and the permission
     * callback did not just start a load. For example, coming back from settings after a grant
     * finds no albums and a cleared flag, so the load starts here.
     */
    @Override
    protected void onResume() {
        AppMethodBeat.i(3858);
        super.onResume();
        if (viewModel != null) {
            List<Album> albums = viewModel.albums.getValue();
            if (hasStoragePermission() && albums == null && !albumLoadRequested) {
                storageLayout.setVisibility(View.GONE);
                viewModel.loadAlbums();
            }
        } else {
            storageLayout.setVisibility(View.GONE);
        }
        // Cleared on every resume, so only the resume right after a callback-started load is
        // skipped.
        albumLoadRequested = false;
        AppMethodBeat.o(3858);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(3859);
        super.onDestroy();
        AppMethodBeat.o(3859);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(3860);
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 8193 is passed on unchanged as this screen's result, and the
        // screen closes.
        if (requestCode == 8193 && resultCode == -1) {
            setResult(-1, data);
            finish();
        }
        //预览、裁剪、编辑返回的结果
        if (requestCode == 26 || requestCode == 27 || requestCode == 30) {
            // Forwarded to the album fragment, which is set only outside video mode.
            albumFragment.onActivityResult(requestCode, resultCode, data);
        }
        AppMethodBeat.o(3860);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(3861);
        if (selectedItems != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_result_bundle", selectedItems.toBundle());
            // The result is set before super.onBackPressed(), because a result set after the
            // activity finishes is not delivered.
            setResult(ImagePickerActivity.RESULT_BACK_PRESSED, intent);
        }
        super.onBackPressed();
        AppMethodBeat.o(3861);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    @Override
    protected int getLayoutId() {
        // Supplies every view id that initData looks up.
        return R.layout.luxalbum_activity_bximagepicker;
    }


    //使用透明状态栏
    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}
