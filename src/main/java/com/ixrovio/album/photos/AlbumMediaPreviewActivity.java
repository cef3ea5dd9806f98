/*
 * Full-screen preview of album images, with a strip of selected thumbnails below. It takes either
 * the selection or the current source list from ImageSelectedCollection and copies it into
 * previewItems for the pager. It also copies the selection into a local list that it edits as the
 * user toggles items. Each page change or toggle refreshes the number badge, the apply button and
 * the highlighted thumbnail. Leaving by back or by apply writes the local selection back to the
 * collection and returns RESULT_OK with a flag that tells which way the user left.
 */
package com.ixrovio.album.photos;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.album.R;
import com.ixrovio.album.R2;
import com.ixrovio.album.adapter.HorizontalPreviewImageAdapter;
import com.ixrovio.album.adapter.ImageBrowserAdapter;
import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.album.model.ImageSelectedCollection;
import com.ixrovio.album.util.CustomViewPageChange;
import com.mivomex.common.toastview.SnackBarUtil;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.widget.viewpager.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 相册预览界面；
 */
public class AlbumMediaPreviewActivity extends BaseAppCompatActivity {
    /**
     * Index of the page to show first; defaults to 0.
     */
    public static final String EXTRA_POSITION = "POSITION";
    /**
     * When true, the pager shows the selected items instead of the source items.
     */
    public static final String EXTRA_PREVIEW_SELECT = "PREVIEW_SELECT";
    /**
     * Result extra: true when the user tapped apply, false when the user went back.
     */
    public static final String EXTRA_APPLY_IMAGE = "APPLY_IMAGE";

    @BindView(R2.id.btnBack)
    ImageButton btnBack;
    @BindView(R2.id.photoViewPager)
    NoScrollViewPager photoViewPager;
    @BindView(R2.id.rlvThumbnail)
    RecyclerView rlvThumbnail;
    @BindView(R2.id.tvChoosePhoto)
    TextView tvChoosePhoto;
    @BindView(R2.id.tvApply)
    TextView tvApply;
    @BindView(R2.id.rlItemPhoto)
    RelativeLayout rlItemPhoto;

    private int position;
    private int maxCount;
    private MediaItem currentItem;

    /**
     * Points at one of the collection's lists, not a copy; initPhotoPager copies it into
     * previewItems.
     */
    private ArrayList<MediaItem> displayItems;//显示列表
    /**
     * Working copy of the selection; changes reach the collection only when the screen closes.
     */
    private ArrayList<MediaItem> selectedItems = new ArrayList<>();//已选列表
    /**
     * Pager content, fixed when the screen opens, so toggling selection never adds or removes
     * pages, even when the pager shows the selection.
     */
    private ArrayList<MediaItem> previewItems = new ArrayList<>();//预览列表

    private HorizontalPreviewImageAdapter thumbnailAdapter;

    private ImageSelectedCollection collection;

    @Override
    protected int getLayoutId() {
        return R.layout.album_activity_photo_preview;
    }

    @Override
    protected void initData() {
        // The order matters: intent data sets displayItems and maxCount, initThumbnails creates
        // thumbnailAdapter, and refreshUi inside initPhotoPager uses that adapter.
        initIntentData();
        initThumbnails();
        initPhotoPager();
    }

    protected void initIntentData(){
        collection = ImageSelectedCollection.getInstance();

        Intent intent = getIntent();
        position = intent.getIntExtra(EXTRA_POSITION, 0);
        boolean previewSelect = intent.getBooleanExtra(EXTRA_PREVIEW_SELECT, false);

        displayItems = previewSelect
                ? collection.getSelectedItems() : collection.getSourceItems();
        maxCount = collection.maxCount;
    }

    private void initThumbnails() {
        selectedItems.addAll(collection.getSelectedItems());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rlvThumbnail.setLayoutManager(layoutManager);
        thumbnailAdapter = new HorizontalPreviewImageAdapter(selectedItems);
        rlvThumbnail.setAdapter(thumbnailAdapter);

        thumbnailAdapter.setOnItemClickListener((adapter, view, pos) -> {
            onThumbnailClick(adapter, view, pos);
        });
    }

    private void onThumbnailClick(BaseQuickAdapter adapter, View view, int pos) {
        // Items are matched by identity, so a tapped thumbnail maps to a page only if the same
        // MediaItem object is among the previewed items; otherwise the index is -1 and a message
        // appears.
        int index = indexOfPreview((MediaItem) adapter.getData().get(pos));
        if(index == -1){
            SnackBarUtil.show("这张图片不在此相册里面");
            return;
        }

        photoViewPager.setCurrentItem(index);
    }

    /**
     * 判断 <MediaItem> 是否在预览列表，返回其位置，不在则返回 -1
     */
    private int indexOfPreview(MediaItem selected){
        for(int i=0;i<previewItems.size();i++){
            if(selected == previewItems.get(i)){
                return i;
            }
        }
        return -1;
    }

    private void initPhotoPager() {
        previewItems.addAll(displayItems);

        // When the start position is at or past the end of the list, the pager gets no adapter and
        // currentItem stays null, so toggling and refreshing then do nothing.
        if (position >= previewItems.size()) {
            return;
        }

        currentItem = previewItems.get(position);
        refreshUi();

        ImageBrowserAdapter browserAdapter = new ImageBrowserAdapter(previewItems);
        photoViewPager.setAdapter(browserAdapter);
        photoViewPager.setCurrentItem(position);
        photoViewPager.setPagingEnabled(true);

        photoViewPager.addOnPageChangeListener(new CustomViewPageChange() {
            @Override
            public void onPageSelected(int pos) {
                if (pos >= previewItems.size()) {
                    return;
                }
                currentItem = previewItems.get(pos);
                refreshUi();
            }
        });

    }

    @OnClick({R2.id.btnBack, R2.id.tvChoosePhoto, R2.id.tvApply})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.tvChoosePhoto) {
            toggleSelect();
        } else if (id == R.id.tvApply) {
            // Apply returns the selection with the apply flag set to true.
            registerEventBus(true);
        }
    }

    private void toggleSelect() {
        if(currentItem == null){
            return;
        }
        // To deselect, items numbered above this one move down by one, then its own number is
        // cleared and it leaves the list; e.g. deselecting 2 from 1, 2, 3 makes the old 3 into 2.
        if (currentItem.isSelected()) {
            //已选中，取消选中
            decreaseNumbersAbove(currentItem.getNumber());
            currentItem.setSelected(false);
            currentItem.setNumber(0);
            //从已选列表移除
            selectedItems.remove(currentItem);
            //没有选中则选中
        } else {
            // Selecting is refused once the local list holds maxCount items. Otherwise the item is
            // appended and numbered by the new list size, so numbers run from 1 to n in the order
            // chosen.
            if (selectedItems.size() >= maxCount) {
                SnackBarUtil.show("最多只能选择" + maxCount + "张图");
                return;
            }
            currentItem.setSelected(true);
            //已选列表添加
            selectedItems.add(currentItem);
            currentItem.setNumber(selectedItems.size());
        }
        refreshUi();
    }

    /**
     * Only items numbered strictly above the given number move down by one.
     */
    private void decreaseNumbersAbove(int number) {
        for (MediaItem temp : selectedItems) {
            if (temp.getNumber() > number) {
                temp.setNumber(temp.getNumber() - 1);
            }
        }
    }

    /**
     * Does nothing when no page is current, which happens when the start position was out of
     * range.
     */
    private void refreshUi() {
        if (currentItem != null) {
            updateBottomBar();
            updatePreviewSelect();
        }
    }

    private void updateBottomBar() {
        tvChoosePhoto.setSelected(currentItem.isSelected());
        int number = currentItem.getNumber();
        tvChoosePhoto.setText(number > 0 ? String.valueOf(number) : "");

        //更新选中数量
        if(ImageSelectedCollection.getInstance().sendMode){
            // With a selection, the label shows the selected count and maxCount, e.g. 3 and 9.
            // With none, it shows the plain text and the button is disabled.
            tvApply.setText(selectedItems.isEmpty() ? getString(R.string.album_send_text) : getString(R.string.album_send_image_count_text, selectedItems.size(), maxCount));
            tvApply.setEnabled(!selectedItems.isEmpty());
        }else{
            tvApply.setText(selectedItems.isEmpty() ? getString(R.string.album_complete_text) : getString(R.string.album_select_image_count_text, selectedItems.size(), maxCount));
            tvApply.setEnabled(!selectedItems.isEmpty());
        }


    }

    /**
     * Clears every thumbnail highlight, then highlights the selected item whose file path matches
     * the current page. Matching is by path, not identity, and nothing is highlighted when the
     * current page is not selected.
     */
    private void updatePreviewSelect(){
        clearPreviewSelect();
        for (MediaItem selectItem : selectedItems) {
            if (TextUtils.equals(selectItem.getFilePath(), currentItem.getFilePath())) {
                selectItem.setPreviewSelect(selectItem.isSelected());
                break;
            }
        }

        // The whole strip is redrawn because the old highlight and the new one can be on different
        // cells.
        thumbnailAdapter.notifyDataSetChanged();
    }

    private void clearPreviewSelect(){
        for (MediaItem selectItem : selectedItems) {
            selectItem.setPreviewSelect(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: it returns the selection through the same path as apply, with
        // the flag set to false.
        registerEventBus(false);
    }

    //返回已选结果并关闭页面
    private void registerEventBus(boolean isApplyImage) {
        //处理已选列表
        collection.setSelectedItems(selectedItems);

        // The collection already holds the working selection at this point. The result carries
        // only the flag and is RESULT_OK for both back and apply.
        Intent result = new Intent();
        result.putExtra(EXTRA_APPLY_IMAGE, isApplyImage);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
