/*
 * Shows the selected album images in a swipeable pager, lets the user remove the image on screen
 * from the selection, and hands the remaining selection back to the caller. start packs the
 * caller's selection bundle and the item to open into the intent. initData builds the toolbar,
 * restores a SelectedItemCollection from that bundle, fills the PreviewContentAdapter from its
 * "state_selection" list and jumps to the chosen item. The page callback and deleteCurrentItem
 * keep currentPosition and the "n/total" counter in step with the pager. The back arrow, system
 * back and deleting the last image all end in saveAndFinish.
 */
package com.velvatra.android.luxalbum.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.R2;
import com.velvatra.android.luxalbum.collection.SelectedItemCollection;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.ui.preview.PreviewContentAdapter;
import com.velvatra.lux.widget.toolbar.LuxToolbar;
import com.velvatra.lux.widget.toolbar.ToolbarItem;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.ListUtils;
import com.velvatra.util.base.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class EditImageActivity extends BaseAppCompatActivity {

    @BindView(R2.id.viewPager)
    ViewPager2 viewPager;
    /**
     * Not bound by view binding: initData fills it from the toolbar's center view, so it is null
     * until then, and updateCountText depends on it.
     */
    TextView tvCount;

    private PreviewContentAdapter previewAdapter;
    private SelectedItemCollection selectedItems;

    /**
     * Index of the page last selected, -1 until a page is set, which lets onPageSelected tell the
     * first selection from a real page change.
     */
    protected int currentPosition = -1;

    /**
     * The bundle is read back both as SelectedItemCollection state and for its "state_selection"
     * list; the result reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, Bundle default_bundle, AlbumItem imageId, int requestCode) {
        AppMethodBeat.i(5159);
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("extra_default_bundle", default_bundle);
        intent.putExtra("extra_item", imageId);
        activity.startActivityForResult(intent, requestCode);
        AppMethodBeat.o(5159);
    }





    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_image_edit;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(5165);
        LuxToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setIconFont("iconfont/yuer_iconfont.ttf")
                .addLeftItem(new ToolbarItem(1,R.string.luxalbum_iconfont_back).setOnClickListener(v -> onNavigationClick(v)))
                .addRightItem(new ToolbarItem(0,"删除").setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppMethodBeat.i(5148);
                                deleteCurrentItem();
                                AutoTrackerHelper.trackViewSelected(v);
                                AppMethodBeat.o(5148);
                            }
                        }
                ));
        // The counter layout is inflated into the toolbar's center slot, and the cast requires
        // that layout's root to be a TextView.
        tvCount = (TextView) toolbar.addCenterView(R.layout.luxalbum_view_image_count);

        toolbar.setImmersive(true).setImmersionType(1);
        // The selection is restored from the same bundle that feeds the pager below, so both start
        // from the same items.
        selectedItems = new SelectedItemCollection(this);
        selectedItems.init(getIntent().getBundleExtra("extra_default_bundle"));

        previewAdapter = new PreviewContentAdapter(this);
        viewPager.setAdapter(previewAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                AppMethodBeat.i(5152);
                PreviewContentAdapter adapter = (PreviewContentAdapter) viewPager.getAdapter();
                if (currentPosition != -1 && currentPosition != position) {
                    adapter.getItem(position);
                }
                currentPosition = position;
                updateCountText();
                AppMethodBeat.o(5152);
            }
        });

        // Items are added only if the bundle carries a "state_selection" list; otherwise the pager
        // stays empty and the counter shows the zero-count text.
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        if (bundle != null) {
            List<AlbumItem> items = bundle.getParcelableArrayList("state_selection");
            if (items != null) {
                previewAdapter.addItems(items);
                previewAdapter.notifyDataSetChanged();
                AlbumItem currentItem = getIntent().getParcelableExtra("extra_item");
                if (currentItem != null) {
                    // indexOf relies on AlbumItem equality: opening the third of five items gives
                    // position 2, and the counter then reads 3/5.
                    int position = items.indexOf(currentItem);
                    // Passing false jumps to the page without animation; currentPosition is also
                    // set directly so it holds the start page.
                    viewPager.setCurrentItem(position, false);
                    currentPosition = position;
                }
            }
        }
        updateCountText();
        AppMethodBeat.o(5165);
    }

    private void onNavigationClick(View v) {
        AppMethodBeat.i(5175);
        saveAndFinish();
        AppMethodBeat.o(5175);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(5166);
        saveAndFinish();
        AppMethodBeat.o(5166);
    }

    /**
     * Returns the selection twice, once as the collection's own bundle and once as a plain list,
     * under result code 121.
     */
    private void saveAndFinish() {
        AppMethodBeat.i(5168);
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectedItems.toBundle());
        intent.putExtra("extra_result_bundle_list", (ArrayList) selectedItems.asList());
        setResult(121, intent);
        finish();
        AppMethodBeat.o(5168);
    }

    private void deleteCurrentItem() {
        AppMethodBeat.i(5171);
        // Deleting the last remaining image clears the selection and leaves the editor.
        if (previewAdapter.getItemCount() == 1) {
            selectedItems.clear();
            saveAndFinish();
            AppMethodBeat.o(5171);
            return;
        }
        // Works on the page currently shown; a null item leaves everything unchanged.
        AlbumItem item = previewAdapter.getItem(viewPager.getCurrentItem());
        if (item == null) {
            AppMethodBeat.o(5171);
            return;
        }
        // Only an item still in the selection is removed, from both the collection and the
        // adapter's list, so the pager and the returned result match; for example, four images
        // become three and the counter is redrawn.
        if (selectedItems.isSelected(item)) {
            selectedItems.remove(item);
            List<AlbumItem> items = previewAdapter.getItems();
            if (!ListUtils.isEmpty(items)) {
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.remove(index);
                }
                previewAdapter.notifyItemRemoved(index);
                updateCountText();
            }
        }
        AppMethodBeat.o(5171);
    }

    /**
     * Shows a 1-based page over the total, so page index 2 of 5 gives "3/5"; with no items, the
     * luxalbum_ip_select_complete string is formatted with two zeros.
     */
    private void updateCountText() {
        AppMethodBeat.i(5173);
        PreviewContentAdapter pagerAdapter = (PreviewContentAdapter) viewPager.getAdapter();
        int count = pagerAdapter.getItemCount();
        if (count == 0) {
            tvCount.setText(ResourceUtils.getString(R.string.luxalbum_ip_select_complete, 0, 0));
            AppMethodBeat.o(5173);
            return;
        }
        int position = viewPager.getCurrentItem();
        position += 1;
        tvCount.setText(position + "/" + count);
        AppMethodBeat.o(5173);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

}
