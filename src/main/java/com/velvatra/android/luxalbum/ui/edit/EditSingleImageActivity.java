/*
 * Shows one image, given by a file path, scaled to the screen width, and lets the user either
 * delete it or just leave. start puts the path into the intent under EXTRA_PATH, and initData
 * reads it back, loads the bitmap with Glide, and wires the delete icon and delete text. Both
 * delete controls finish with RESULT_DELETE and an empty "path" extra. The back arrow and system
 * back finish without setting any result.
 */
package com.velvatra.android.luxalbum.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.R2;
import com.velvatra.android.luxalbum.utils.PhotoMetadataUtils;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.photoview.LuxPhotoView;
import com.velvatra.lux.widget.toolbar.LuxToolbar;
import com.velvatra.lux.widget.toolbar.ToolbarItem;

public class EditSingleImageActivity extends BaseAppCompatActivity {

    /**
     * Result code sent when the user chooses to delete the image.
     */
    public static int RESULT_DELETE = 66;

    /**
     * Intent key that start writes the image path under and initData reads.
     */
    public static String EXTRA_PATH = "extra_path";

    @BindView(R2.id.photoView)
    LuxPhotoView photoView;

    @BindView(R2.id.ivDelete)
    ImageView ivDelete;


    @BindView(R2.id.tvDelete)
    TextView tvDelete;


    public static void start(Activity activity, String path, int requestCode) {
        AppMethodBeat.i(5195);
        Intent intent = new Intent(activity, EditSingleImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
        AppMethodBeat.o(5195);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_image_edit2;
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
        AppMethodBeat.i(5200);
        LuxToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setIconFont("iconfont/yuer_iconfont.ttf")
                .addLeftItem(new ToolbarItem(1,R.string.luxalbum_iconfont_back).setOnClickListener(v -> onBackClick(v)));
         toolbar.setImmersive(true).setImmersionType(1);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // The target height is the width divided by the image's aspect ratio, so a width of 1080
        // and a ratio of 1.5 give 720 pixels.
        int width = LuxScreenUtil.getScreenWidth();
        // Fit the image to the screen width, keeping its aspect ratio.
        RequestOptions options = new RequestOptions().override(width, (int) (width / PhotoMetadataUtils.getAspectRatio(path, this)))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .priority(Priority.HIGH)
                .dontAnimate();
        // The image is decoded as a bitmap at the computed size, using ARGB_8888 at high priority,
        // and shown without an animation.
        Glide.with(this).asBitmap().load(path).apply(options).into(photoView);
        // The icon and the text both lead to the same delete result.
        ivDelete.setOnClickListener(v -> onIconDeleteClick(v));
        tvDelete.setOnClickListener(v -> onNavigationClick(v));
        AppMethodBeat.o(5200);
    }

    private void onBackClick(View v) {
        AppMethodBeat.i(5212);
        finishWithoutResult();
        AppMethodBeat.o(5212);
    }

    private void onIconDeleteClick(View v) {
        AppMethodBeat.i(5209);
        finishWithDeleteResult();
        AppMethodBeat.o(5209);
    }

    private void onNavigationClick(View v) {
        AppMethodBeat.i(5206);
        finishWithDeleteResult();
        AppMethodBeat.o(5206);
    }

    /**
     * The "path" extra is always empty, so only the result code sets this apart from a plain back.
     */
    private void finishWithDeleteResult() {
        AppMethodBeat.i(5201);
        Intent intent = new Intent();
        intent.putExtra("path", "");
        setResult(RESULT_DELETE, intent);
        finish();
        AppMethodBeat.o(5201);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(5203);
        finishWithoutResult();
        AppMethodBeat.o(5203);
    }

    /**
     * With no setResult call, the caller receives the default cancelled result.
     */
    private void finishWithoutResult() {
        AppMethodBeat.i(5205);
        finish();
        AppMethodBeat.o(5205);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

}
