/*
 * Pages through the user's selected album items before cropping, with an "n/total" counter in the
 * toolbar. start() passes the selection bundle and the item to open first. initData restores a
 * SelectedItemCollection from that bundle, fills the pager adapter from its "state_selection"
 * list, and jumps to that item. Back returns the selection with source_page -1, and the next-step
 * button returns it with source_page 1; both use RESULT_OK.
 */
package com.velvatra.android.luxalbum.ui.croppreview;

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

import java.util.List;

/**
 * 裁剪前的图片预览页面
 */
public class CropPreViewImageActivity extends BaseAppCompatActivity {
    @BindView(R2.id.viewPager)
    ViewPager2 viewPager;
    @BindView(R2.id.tv_next_step)
    TextView tvComplete;

    private PreviewContentAdapter previewAdapter;
    TextView countView;
    /**
     * -1 means no page has been recorded yet; it is set from the opening item's index and from
     * each page-selected event.
     */
    protected int currentPosition = -1;
    private SelectedItemCollection selectedItems;

    /**
     * Pages appear only if the bundle holds a "state_selection" list; albumItem picks the opening
     * page.
     */
    public static void start(Activity activity, Bundle bundle, AlbumItem albumItem, int requestCode) {
        AppMethodBeat.i(5124);
        Intent intent = new Intent(activity, CropPreViewImageActivity.class);
        intent.putExtra("extra_default_bundle", bundle);
        intent.putExtra("extra_item", albumItem);
        activity.startActivityForResult(intent, requestCode);
        AppMethodBeat.o(5124);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_crop_preview;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(5128);
        LuxToolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar item 1 goes through onNavigationClick to onBackPressed, so the back icon and the
        // system back key return the same result.
        toolbar.setIconFont("iconfont/yuer_iconfont.ttf").addItem(new ToolbarItem(1, R.string.luxalbum_iconfont_back).setOnClickListener(view -> onNavigationClick(view)));
        // countView must exist before the page callback is registered, because that callback
        // refreshes the counter.
        countView = (TextView) toolbar.inflateView(R.layout.luxalbum_view_image_count);
        toolbar.setStatusBarVisible(true).setImmersionType(1);
        selectedItems = new SelectedItemCollection(this);
        // The same bundle is read again below to fill the pager, so the collection and the pages
        // start from one list.
        selectedItems.init(getIntent().getBundleExtra("extra_default_bundle"));
        previewAdapter = new PreviewContentAdapter(this);
        viewPager.setAdapter(previewAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                AppMethodBeat.i(5118);
                PreviewContentAdapter adapter = (PreviewContentAdapter) viewPager.getAdapter();
                if (currentPosition != -1 && currentPosition != position) {
                    adapter.getItem(position);//下一个真正的选中item
                }

                // The position is recorded before the counter is refreshed.
                currentPosition = position;
                updatePageIndicator();
                AppMethodBeat.o(5118);
            }
        });
        Bundle savedInstanceState = getIntent().getBundleExtra("extra_default_bundle");
        if (savedInstanceState != null) {
            List<AlbumItem> images = savedInstanceState.getParcelableArrayList("state_selection");
            if (images != null) {
                previewAdapter.addItems(images);
                previewAdapter.notifyDataSetChanged();
                AlbumItem albumItem = getIntent().getParcelableExtra("extra_item");
                if (albumItem != null) {
                    // indexOf matches the item with AlbumItem's equals against the restored list.
                    int position = images.indexOf(albumItem);
                    viewPager.setCurrentItem(position, false);
                    currentPosition = position;
                }
            }
        }
        // With no bundle or no list, the adapter is empty and the counter shows "0/0".
        updatePageIndicator();
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5120);
                finishWithSelection();
                // The tap is tracked after the result is set and finish is called.
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(5120);
            }
        });
        AppMethodBeat.o(5128);
    }

    private void onNavigationClick(View v) {
        AppMethodBeat.i(5135);
        onBackPressed();
        AppMethodBeat.o(5135);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(5130);
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectedItems.toBundle());
        // The source_page value lets the caller tell back (-1) from next step (1), because both
        // carry RESULT_OK and the same selection bundle.
        intent.putExtra("source_page", -1);
        setResult(RESULT_OK, intent);
        finish();
        AppMethodBeat.o(5130);
    }

    private void finishWithSelection() {
        AppMethodBeat.i(5132);
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectedItems.toBundle());
        intent.putExtra("source_page", 1);
        setResult(RESULT_OK, intent);
        finish();
        AppMethodBeat.o(5132);
    }

    private void updatePageIndicator() {
        AppMethodBeat.i(5134);
        int count = ((PreviewContentAdapter) viewPager.getAdapter()).getItemCount();
        if (count == 0) {
            countView.setText("0/0");
            AppMethodBeat.o(5134);
            return;
        }
        // The counter is 1-based: current item 2 of 5 shows "3/5".
        int position = viewPager.getCurrentItem() + 1;
        countView.setText(position + "/" + count);
        AppMethodBeat.o(5134);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }
}
