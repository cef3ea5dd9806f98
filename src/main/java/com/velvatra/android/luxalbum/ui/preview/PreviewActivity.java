/*
 * Shows album items in a full-screen swipe pager where the user can select items, crop or edit
 * them, and confirm the selection. Callers start it for a result and pass the current selection,
 * the item to open first and a request code. With request code 23 the pages come from a background
 * cursor query of the current album; with any other code only the passed selection is shown. A
 * SelectedItemCollection holds the selection, and the check view, the horizontal strip of selected
 * items and the bottom button are refreshed from it after each change. Crop, edit and batch-crop
 * results come back through onActivityResult, and the screen always closes with result code 121
 * carrying the selection bundle.
 */
package com.velvatra.android.luxalbum.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.R2;
import com.velvatra.android.luxalbum.collection.SelectedItemCollection;
import com.velvatra.android.luxalbum.crop.BitmapBatchCropCallback;
import com.velvatra.android.luxalbum.crop.BitmapBatchCropUtils;
import com.velvatra.android.luxalbum.helper.EditType;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.ui.ImagePickerViewModel;
import com.velvatra.android.luxalbum.ui.LoadingDialogFragment;
import com.velvatra.android.luxalbum.ui.crop.CropActivity;
import com.velvatra.android.luxalbum.ui.croppreview.CropPreViewImageActivity;
import com.velvatra.android.luxalbum.ui.paint.PaintActivity;
import com.velvatra.android.luxalbum.utils.ConvertUtils;
import com.velvatra.android.luxalbum.utils.FileUtils;
import com.velvatra.android.luxalbum.utils.IncapableCause;
import com.velvatra.android.luxalbum.utils.PhotoMetadataUtils;
import com.velvatra.android.luxalbum.widget.CheckView;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.utils.LuxStatusBarHelper;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.util.base.ListUtils;
import com.velvatra.util.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Preview of album items.
 */
public class PreviewActivity extends BaseAppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Request code used for CropActivity and PaintActivity; onActivityResult matches it to apply
     * the returned output_uri to the current page.
     */
    public static final int CROP_REQUEST_CODE = 0x01;

    @BindView(R2.id.tvNextStep)
    TextView tvNextStep;
    @BindView(R2.id.mBottomToolbar)
    ConstraintLayout mBottomToolbar;
    @BindView(R2.id.mTopToolbar)
    FrameLayout mTopToolbar;
    @BindView(R2.id.viewPager)
    ViewPager2 viewPager;
    @BindView(R2.id.mCheckView)
    CheckView mCheckView;
    @BindView(R2.id.rVSelectList)
    RecyclerView rVSelectList;
    @BindView(R2.id.fl_back)
    FrameLayout flBack;
    @BindView(R2.id.tv_check)
    TextView tv_check;
    @BindView(R2.id.tv_crop)
    TextView tv_crop;
    @BindView(R2.id.vw_check_icon)
    View viewCheckIcon;
    @BindView(R2.id.fl_checked_view)
    LinearLayout frCheckedView;

    /**
     * Index of the page last handled; -1 until the first page is shown. Programmatic jumps set it
     * as well, so the page callback can skip positions it has already handled.
     */
    protected int currentPosition = -1;
    /**
     * Keeps the jump to extra_item to the first non-empty load, because the cursor LiveData may
     * deliver more than once.
     */
    private boolean initialPositionApplied;
    private LoadingDialogFragment loadingDialog;
    /**
     * Flipped by onPreviewTap. The animations move the toolbars relative to their current offset,
     * so this flag must match where the toolbars actually are.
     */
    private boolean toolbarsHidden = false;
    private EditType editType;
    private PreViewSelectAdapter selectAdapter;
    private PreviewContentAdapter contentAdapter;
    /**
     * Holds the selection. It is restored from the extra bundle in initData and saved in
     * onSaveInstanceState.
     */
    private SelectedItemCollection selectedItems;
    /**
     * Copy of the last non-empty list passed to applyItems; strip taps fall back to it when the
     * content adapter has no items.
     */
    private List<AlbumItem> albumItems;
    PreviewViewModel viewModel;
    /**
     * Read from extra_request_code and defaults to 23. The value 23 means album-query mode with
     * selection checked by canSelect; any other value means selection-only mode, where the strip
     * list is fixed and its gray flag marks unselected items.
     */
    private int requestCode;

    /**
     * The request code goes both to startActivityForResult and into the extras, so this screen can
     * choose its mode from it.
     */
    public static void startFromActivity(Activity activity, Bundle defaultBundle, AlbumItem item, int requestCode) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("extra_default_bundle", defaultBundle);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startFromActivity, but started through the fragment so the result is delivered to
     * that fragment.
     */
    public static void startFromFragment(Fragment fragment, Bundle defaultBundle, AlbumItem item, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PreviewActivity.class);
        intent.putExtra("extra_default_bundle", defaultBundle);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        // The full-screen window flag is set as a side effect each time the layout id is
        // requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.luxalbum_activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the bottom only when SelectionSpec asks for the bottom animation; finish
        // plays the matching slide-out.
        if (SelectionSpec.getInstance().isBottomAnimation()) {
            overridePendingTransition(R.anim.luxalbum_activity_bottom_in, R.anim.luxalbum_activity_stay);
        }
        // Closes the screen when SelectionSpec has not been initialized.
        if (!SelectionSpec.getInstance().initialized) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out transition replaces the default exit
        // animation.
        if (SelectionSpec.getInstance().isBottomAnimation()) {
            overridePendingTransition(R.anim.luxalbum_activity_stay, R.anim.luxalbum_activity_bottom_out);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        setupEditButtons();

        requestCode = getIntent().getIntExtra("extra_request_code", 23);

        ViewGroup.LayoutParams layoutParams = mTopToolbar.getLayoutParams();
        int statusBarHeight = LuxStatusBarHelper.getStatusBarHeight((Context) this);
        // The top bar extends under the transparent status bar, so its height is the status bar
        // height plus 44dp. For example, a 72px status bar at density 3 gives 72 + 132 = 204px.
        layoutParams.height = statusBarHeight + LuxScreenUtil.dp2px(44.0f);
        mTopToolbar.setLayoutParams(layoutParams);

        viewModel = ViewModelProviders.of(this).get(PreviewViewModel.class);

        albumItems = new ArrayList<>();
        selectedItems = new SelectedItemCollection(this);
        mCheckView.setCountable(SelectionSpec.getInstance().isCountable());
        Bundle defaultBundle = getIntent().getBundleExtra("extra_default_bundle");
        // Restores the selection from the caller's bundle before refreshBottomBar reads its count.
        selectedItems.onCreate(defaultBundle);
        refreshBottomBar();

        contentAdapter = new PreviewContentAdapter(this);
        viewPager.setAdapter(contentAdapter);
        // On a swipe, the check view and the strip follow the new page. Positions already recorded
        // in currentPosition are skipped, but currentPosition is always updated.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                PreviewContentAdapter adapter = (PreviewContentAdapter) viewPager.getAdapter();
                if (adapter != null && currentPosition != position) {
                    AlbumItem item = adapter.getItem(position);
                    updateCheckView(item);
                    scrollSelectListTo(item);
                }
                currentPosition = position;
            }
        });

        // The strip adapter is built before any items load, because applyItems and the page
        // callback both use selectAdapter.
        setupSelectList();

        // Code 23 with no current album first loads the album list and picks its first entry. Code
        // 23 with a current album queries it directly. Any other code shows the passed selection
        // at once.
        if (requestCode == 23) {
            if (SelectionSpec.getInstance().currentAlbum == null) {
                ImagePickerViewModel imagePickerViewModel = new ViewModelProvider(this).get(ImagePickerViewModel.class);
                imagePickerViewModel.albums.observe(this, this::onAlbumLoaded);
                imagePickerViewModel.loadAlbums();
            } else {
                queryAlbum();
            }
        } else {
            applyItems(selectedItems.asList());
        }
        // In batch-crop mode, SelectionSpec keeps the image size of the first selected item's crop
        // URI; toggleSelection recomputes it after each change.
        if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
            if (selectedItems.asList().size() > 0) {
                SelectionSpec.getInstance().setImageSize(PhotoMetadataUtils.getImageSize(selectedItems.asList().get(0).getCropUri(), (Context) this));
            }
        }

        bindClickListeners();

    }

    /**
     * Makes the first loaded album current, then queries its items.
     */
    private void onAlbumLoaded(List<Album> list) {
        SelectionSpec.getInstance().currentAlbum = list.get(0);

        queryAlbum();
    }

    /**
     * Starts the album load and sends each cursor the LiveData delivers to handleAlbumData.
     */
    private void queryAlbum() {
        viewModel.loadAlbum(SelectionSpec.getInstance().currentAlbum);
        viewModel.cursorLiveData.observe(this, cursor -> handleAlbumData(cursor));
    }

    /**
     * Chooses the crop button label and the next-button background from the edit type. Also shows
     * the checked-view row only when showCheckedView is set; tapping the row only toggles
     * viewCheckIcon's selected state.
     */
    private void setupEditButtons() {
        editType = SelectionSpec.getInstance().editType;

        if (EditType.FULL_EDIT == editType) {
            tv_crop.setText("编辑");
            tvNextStep.setBackgroundResource(R.drawable.luxalbum_full_edit_button_selector);
        } else {
            tvNextStep.setBackgroundResource(R.drawable.luxalbum_common_button_bottom_selector);
            tv_crop.setText("裁剪");
        }

        viewCheckIcon.setSelected(false);

        if (SelectionSpec.getInstance().showCheckedView) {
            frCheckedView.setVisibility(View.VISIBLE);
        } else {
            frCheckedView.setVisibility(View.GONE);
        }
        frCheckedView.setOnClickListener(view -> onCheckIconClick(view));
    }

    private void onCheckIconClick(View view) {
        viewCheckIcon.setSelected(!viewCheckIcon.isSelected());
    }

    /**
     * Null and already-closed cursors are ignored. Otherwise the rows are read on the io scheduler
     * and the resulting list is applied on the main thread; the subscription is handed to
     * addDisposable.
     */
    private void handleAlbumData(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        if (cursor.isClosed()) {
            LogUtil.e("PreviewActivity handleAlbumData cursor isClosed");
            return;
        }

        addDisposable(Observable.create((ObservableOnSubscribe<List<AlbumItem>>) emitter -> {
            loadItemsFromCursor(cursor, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                    applyItems(list);
                }, (e) -> {
                    logQueryError(e);
                }));
    }

    /**
     * Walks every cursor row and keeps items of at most 20 MiB. A row already in the selection is
     * replaced by the instance getSelectedItem returns, and dropped if that is null. The cursor is
     * closed in the finally block in every case; after an exception the error is logged and
     * nothing is emitted.
     */
    private void loadItemsFromCursor(Cursor cursor, ObservableEmitter emitter) throws Exception {
        List<AlbumItem> list = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    AlbumItem item = AlbumItem.valueOf(cursor);
                    // The limit is 20,971,520 bytes; a 25,000,000-byte item is left out.
                    if (item.size <= 20 * 1024 * 1024 /*20M*/) {
                        if (selectedItems.isSelected(item)) {
                            if (selectedItems.getSelectedItem(item) != null) {
                                list.add(selectedItems.getSelectedItem(item));
                            }
                        } else {
                            list.add(item);
                        }
                    }
                } while (cursor.moveToNext());
            }
            emitter.onNext(list);
            emitter.onComplete();
        } catch (Exception e) {
            LogUtil.e("LuxAlbum", "相册Cursor异常：：：" + e.getMessage());
        } finally {
            cursor.close();
        }
    }

    private static void logQueryError(Throwable e) throws Exception {
        LogUtil.e("查询图片/视频相册发生异常：" + e.getMessage());
    }

    /**
     * An empty list is ignored, so the current pages stay. In code 23 the pages are the given
     * list; otherwise they come from the bundle's state_selection list, while this.albumItems
     * still receives the given list.
     */
    private void applyItems(List<AlbumItem> albumItems) {
        if (albumItems.isEmpty()) return;
        this.albumItems.clear();
        this.albumItems.addAll(albumItems);

        if (requestCode == 23) {
            contentAdapter.addItems(albumItems);
            contentAdapter.notifyDataSetChanged();
        } else {
            Bundle defaultBundle = getIntent().getBundleExtra("extra_default_bundle");
            List<AlbumItem> selectedItems = defaultBundle.getParcelableArrayList("state_selection");
            contentAdapter.addItems(selectedItems);
            contentAdapter.notifyDataSetChanged();
        }

        // Runs on the first non-empty call only. It searches the given list by id for extra_item
        // and falls back to 0 if not found. With ids [5, 9, 12] and extra id 9, the pager jumps
        // without animation to position 1, then the check view and strip are updated for that
        // item.
        if (!initialPositionApplied) {
            initialPositionApplied = true;
            AlbumItem item = getIntent().getParcelableExtra("extra_item");
            int position = 0;
            for (int i = 0; i < albumItems.size(); i++) {
                if (albumItems.get(i).id == item.id) {
                    position = i;
                    break;
                }
            }
            viewPager.setCurrentItem(position, false);
            currentPosition = position;
            updateCheckView(item);
            scrollSelectListTo(item);
        }
    }

    private void bindClickListeners() {
        mCheckView.setOnClickListener(this::onCheckClick);
        flBack.setOnClickListener(this::onBackClick);
        tv_crop.setOnClickListener(this::onCropClick);
        tvNextStep.setOnClickListener(this::onNavigationClick);
        // setOnClickListener marks a view clickable even with a null listener, so taps on the
        // toolbars are consumed instead of reaching the preview behind them.
        mTopToolbar.setOnClickListener(null);
        mBottomToolbar.setOnClickListener(null);
    }

    /**
     * Toggles the item on the current page; needCheckBounds is true so a selected item can also be
     * unselected.
     */
    private void onCheckClick(View view) {
        AlbumItem item = contentAdapter.getItem(viewPager.getCurrentItem());
        if (item == null) return;

        toggleSelection(item, true);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens the editor only when the item is already in the strip or passes canSelect, which also
     * reports why an item is refused. FULL_EDIT opens PaintActivity, any other type opens
     * CropActivity; the item is passed as input_albumitem.
     */
    private void onCropClick(View view) {
        AlbumItem item = contentAdapter.getItem(viewPager.getCurrentItem());
        if (item == null) return;

        if (selectAdapter.getData().contains(item) || canSelect(item)) {
            Intent intent = new Intent(this, CropActivity.class);
            if (EditType.FULL_EDIT == editType) {
                intent = new Intent(this, PaintActivity.class);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("input_albumitem", item);
            intent.putExtras(bundle);
            startActivityForResult(intent, CROP_REQUEST_CODE);
        }
    }

    /**
     * Batch-crop mode shows a loading dialog and crops every selected item, creating one output
     * path per selected item. On success the selection is overwritten with the cropped list (type
     * 0) and the crop preview opens on its first item with request code 27; on failure a toast is
     * shown. Other modes return the selection with source_page 1.
     */
    private void onNavigationClick(View view) {
        if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
            loadingDialog = LoadingDialogFragment.Companion.newInstance();
            loadingDialog.showDialog(getSupportFragmentManager());
            BitmapBatchCropUtils.cropBatch(EnvironmentService.getInstance().getContext(), (ArrayList<AlbumItem>) selectedItems.asList(), BitmapBatchCropUtils.createOutputPaths(EnvironmentService.getInstance().getContext(), selectedItems.count()), new BitmapBatchCropCallback() {
                @Override
                public void onSuccess(ArrayList<AlbumItem> list) {
                    if (loadingDialog != null && loadingDialog.isAdded()) loadingDialog.dismiss();
                    selectedItems.overwrite(list, 0);
                    CropPreViewImageActivity.start(PreviewActivity.this, selectedItems.toBundle(), list.get(0), 27);
                }

                @Override
                public void onFailure(Exception e) {
                    if (loadingDialog != null && loadingDialog.isAdded()) loadingDialog.dismiss();
                    LuxToast.show("裁剪失败");
                }
            });
        } else {
            finishWithResult(1, selectedItems.toBundle());
        }
    }

    /**
     * With needCheckBounds false, items are only ever added; the crop result uses this so a
     * cropped item ends up selected. A missing file shows a toast and changes nothing. Code 23
     * adds through canSelect and adds or removes strip entries via toggleSelectListItem; other
     * codes leave the strip list fixed and flip its gray flag instead.
     */
    private void toggleSelection(AlbumItem item, boolean needCheckBounds) {
        if (item != null && FileUtils.isFileExists(item.cropUri)) {
            if (requestCode == 23) {
                if (!selectedItems.isSelected(item)) {
                    if (canSelect(item)) {
                        selectedItems.add(item);
                        if (SelectionSpec.getInstance().isCountable()) {
                            mCheckView.setCheckedNum(selectedItems.checkedNumOf(item));
                        } else {
                            mCheckView.setChecked(true);
                        }
                        toggleSelectListItem(item);
                    }
                } else if (needCheckBounds) {
                    selectedItems.remove(item);
                    if (SelectionSpec.getInstance().isCountable()) {
                        mCheckView.setCheckedNum(Integer.MIN_VALUE);
                    } else {
                        mCheckView.setChecked(false);
                    }
                    toggleSelectListItem(item);
                }
            } else {
                int position = selectAdapter.getData().indexOf(item);
                if (position > -1) {
                    if (selectAdapter.getData().get(position).gray) {
                        selectedItems.add(item);
                        if (SelectionSpec.getInstance().isCountable()) {
                            mCheckView.setCheckedNum(selectedItems.checkedNumOf(item));
                        } else {
                            mCheckView.setChecked(true);
                        }
                        selectAdapter.getData().get(position).gray = false;

                    } else if (needCheckBounds) {
                        selectedItems.remove(item);
                        if (SelectionSpec.getInstance().isCountable()) {
                            mCheckView.setCheckedNum(Integer.MIN_VALUE);
                        } else {
                            mCheckView.setChecked(false);
                        }
                        selectAdapter.getData().get(position).gray = true;
                    }
                }

                refreshBottomBar();
                scrollSelectListTo(item);
            }
            // Keeps the SelectionSpec image size in step with the first selected item after any
            // selection change.
            if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
                List<AlbumItem> selectedItems = this.selectedItems.asList();
                if (selectedItems.size() > 0) {
                    SelectionSpec.getInstance().setImageSize(PhotoMetadataUtils.getImageSize(selectedItems.get(0).getCropUri(), (Context) this));
                }
            }
        } else {
            LuxToast.show("文件不存在");
        }
    }

    /**
     * The null guard covers calls made before the views are bound or the collection is created.
     * Batch-crop mode keeps one fixed label. FULL_EDIT formats the count with maxSelectable, and
     * the default label puts the count in parentheses, e.g. 3 gives 完成(3). The button is disabled
     * at zero, and the strip is shown only when the count is above zero.
     */
    private void refreshBottomBar() {
        if (tvNextStep == null || this.selectedItems == null) return;
        int selectedCount = this.selectedItems.count();
        if (selectedCount > 0) {
            if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
                tvNextStep.setText("下一步");
            } else {
                if (SelectionSpec.getInstance().editType == EditType.FULL_EDIT) {
                    tvNextStep.setText(LuxResourcesKt.getFormattedString(R.string.luxalbum_full_edit_select_complete, selectedItems.count(), SelectionSpec.getInstance().maxSelectable));
                } else {
                    tvNextStep.setText("完成(" + this.selectedItems.count() + ")");
                }
            }
            tvNextStep.setEnabled(true);
        } else {
            if (SelectionSpec.getInstance().mode == SelectionSpec.MODE_BATCH_CROP) {
                tvNextStep.setText("下一步");
            } else {
                if (SelectionSpec.getInstance().editType == EditType.FULL_EDIT) {
                    tvNextStep.setText("发送");
                } else {
                    tvNextStep.setText("完成(0)");
                }
            }
            tvNextStep.setEnabled(false);
        }
        rVSelectList.setVisibility(this.selectedItems.count() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * isAcceptable returns null for an acceptable item. handleCause is called either way, so a
     * refusal reason is reported before false is returned.
     */
    private boolean canSelect(AlbumItem item) {
        IncapableCause cause = selectedItems.isAcceptable(item);
        IncapableCause.handleCause(this, cause);
        if (cause != null) {
            return false;
        }
        return true;
    }

    /**
     * Without a default bundle or a state_selection list, selectAdapter stays null. Tapping a
     * strip entry jumps the pager to that item's index in the content items, or in albumItems if
     * those are empty; if the item is not found, a toast is shown.
     */
    private void setupSelectList() {
        Bundle defaultBundle = getIntent().getBundleExtra("extra_default_bundle");
        if (defaultBundle == null) {
            return;
        }
        final List<AlbumItem> selected = defaultBundle.getParcelableArrayList("state_selection");
        if (selected == null) {
            return;
        }
        selectAdapter = new PreViewSelectAdapter();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rVSelectList.setLayoutManager(layoutManager);
        rVSelectList.setAdapter(selectAdapter);
        // 设置item间隔
        rVSelectList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first entry gets a 16dp left gap and the others 12dp; the last entry of the
                // captured list also gets 16dp on the right. With 3 entries: 16 | 12 | 12 plus 16
                // on the right.
                int left = (position == 0) ? ConvertUtils.dp2px(16.0f) : ConvertUtils.dp2px(12.0f);//第一项item 左边距
                outRect.left = left;
                if (position == selected.size() - 1) {
                    outRect.right = ConvertUtils.dp2px(16.0f);
                }
            }
        });
        selectAdapter.setNewData(selected);
        setSelectListVisible(selected.size() > 0);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlbumItem albumItem = selectAdapter.getItem(position);
                List<AlbumItem> items = contentAdapter.getItems();
                if (ListUtils.isEmpty(items)) {
                    items = albumItems;
                }
                if (albumItem != null && !ListUtils.isEmpty(items)) {
                    int index = items.indexOf(albumItem);
                    if (index >= 0) {
                        viewPager.setCurrentItem(index, false);
                        currentPosition = index;
                    } else {
                        // 显示当前查看图片不在列表中
                        LuxToast.show("不在当前相册");
                    }
                }
            }
        });
    }

    /**
     * An item already in the strip is removed from it; otherwise it is passed to setSelectedItem.
     * Visibility follows the strip size, then the bottom bar and scroll position are refreshed.
     */
    private void toggleSelectListItem(AlbumItem item) {
        List<AlbumItem> list = selectAdapter.getData();
        if (list != null) {
            int position = list.indexOf(item);
            if (position > -1) {
                selectAdapter.remove(position);
            } else {
                selectAdapter.setSelectedItem(item);
            }
            setSelectListVisible(list.size() > 0);
        }
        refreshBottomBar();
        scrollSelectListTo(item);
    }

    private void setSelectListVisible(boolean visible) {
        rVSelectList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the item and redraws the whole strip even when the item is not in it, but scrolls
     * only when it is found.
     */
    private void scrollSelectListTo(AlbumItem item) {
        List<AlbumItem> list = selectAdapter.getData();
        if (!ListUtils.isEmpty(list)) {
            int index = list.indexOf(item);
            selectAdapter.setSelectedItem(item);
            selectAdapter.notifyDataSetChanged();
            if (index > -1 && index < list.size()) {
                rVSelectList.scrollToPosition(Math.max(index, 0));
            }
        }
    }

    /**
     * In code 23 without counting, an unselected item's check view is disabled once the maximum is
     * reached, so nothing more can be added, while a selected item stays enabled so it can be
     * removed. Other codes only show the current state.
     */
    private void updateCheckView(AlbumItem item) {
        if (requestCode == 23) {
            if (SelectionSpec.getInstance().isCountable()) {
                int checkedNum = selectedItems.checkedNumOf(item);
                mCheckView.setCheckedNum(checkedNum);
            } else {
                boolean checked = selectedItems.isSelected(item);
                mCheckView.setChecked(checked);
                // 视图可点
                if (checked) {
                    mCheckView.setEnabled(true);
                } else {
                    mCheckView.setEnabled(!selectedItems.maxSelectableReached());
                }
            }
        } else {
            boolean isSelected = selectedItems.isSelected(item);
            if (SelectionSpec.getInstance().isCountable()) {
                int checkedNum = selectedItems.checkedNumOf(item);
                mCheckView.setCheckedNum(checkedNum);
            } else {
                mCheckView.setChecked(isSelected);
            }
        }
    }

    /**
     * Each tap slides both toolbars by their measured height: hiding moves the top bar up and the
     * bottom bar down, and showing reverses both moves.
     */
    @Override
    public void onPreviewTap() {
        if (toolbarsHidden) {
            mTopToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mTopToolbar.getMeasuredHeight())
                    .start();

            mBottomToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mBottomToolbar.getMeasuredHeight())
                    .start();
        } else {
            mTopToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mTopToolbar.getMeasuredHeight())
                    .start();

            mBottomToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mBottomToolbar.getMeasuredHeight())
                    .start();
        }

        toolbarsHidden = !toolbarsHidden;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selection is written before super so it is part of the saved state.
        selectedItems.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the selection with Activity.RESULT_OK as source_page, a value distinct from the 1
     * that the next button sends.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(Activity.RESULT_OK, selectedItems.toBundle());
        super.onBackPressed();
    }

    /**
     * The result code is always 121; fromPage goes into source_page and the bundle into
     * extra_result_bundle.
     */
    protected void finishWithResult(int fromPage, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", bundle);
        intent.putExtra("source_page", fromPage);
        setResult(121, intent);
        finish();
    }

    /**
     * Results other than RESULT_OK are ignored. For code 27, a source_page of 1 passes the
     * preview's result straight back to the caller and closes. Any other value overwrites the
     * selection from the returned bundle, using state_collection_type with 0 as the default, and
     * redraws both adapters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == CROP_REQUEST_CODE && data != null) {
            applyCropResult(data);
        }

        if (requestCode == 27) {
            if (data.getIntExtra("source_page", -1) == 1) {
                finishWithResult(data.getIntExtra("source_page", -1), data.getBundleExtra("extra_result_bundle"));
            } else {
                Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                ArrayList<AlbumItem> list = resultBundle.getParcelableArrayList("state_selection");
                int type = resultBundle.getInt("state_collection_type", 0);
                if (list != null) {
                    selectedItems.overwrite(list, type);
                }
                selectAdapter.notifyDataSetChanged();
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the new cropUri on the matching strip entry, found by indexOf, and on the current page
     * item, then redraws them and selects the item without allowing unselection. Afterwards the
     * selection is replaced by the non-gray strip entries; if all entries are gray, the selection
     * is left unchanged.
     */
    private void applyCropResult(Intent data) {
        Uri cropUri = data.getParcelableExtra("output_uri");
        AlbumItem selectItem = contentAdapter.getItem(viewPager.getCurrentItem());
        if (selectItem == null) {
            return;
        }
        List<AlbumItem> list = selectAdapter.getData();
        if (!ListUtils.isEmpty(list)) {
            int index = list.indexOf(selectItem);
            if (index > -1) {
                AlbumItem album = selectAdapter.getItem(index);
                if (album != null) {
                    album.cropUri = cropUri;
                    selectAdapter.setSelectedItem(album);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        }
        selectItem.cropUri = cropUri;
        contentAdapter.notifyItemChanged(viewPager.getCurrentItem());
        viewPager.setCurrentItem(viewPager.getCurrentItem());

        toggleSelection(selectItem, false);

        List<AlbumItem> removeList = new ArrayList<>();
        removeList.addAll(selectAdapter.getData());
        Iterator<AlbumItem> iterator = removeList.iterator();
        while (iterator.hasNext()) {
            AlbumItem item = iterator.next();
            // 移除灰色的item数据
            if (item.gray) {
                iterator.remove();
            }
        }
        if (!ListUtils.isEmpty(removeList)) {
            selectedItems.setItems((ArrayList<AlbumItem>) removeList);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the activity and each window focus change to AppMethodBeat.at.
        AppMethodBeat.at(this, hasFocus);
    }

    /**
     * The transparent status bar is why initData adds the status bar height to the top toolbar.
     */
    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

}
