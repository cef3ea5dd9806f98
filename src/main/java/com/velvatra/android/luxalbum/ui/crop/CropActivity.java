/*
 * Shows one image in a PhotoCropView so the user can rotate, reset, cancel or confirm a crop, and
 * on confirm returns the saved image's URI and file path to the caller. initData sizes a spacer to
 * the status bar height, reads the intent, wires the buttons, and chooses whether rotation is
 * shown. parseIntent picks the input from an AlbumItem or a plain URI, builds an output URI in the
 * cache directory, and loads the bitmap through BitmapLoadUtils. The load callback fills
 * sourcePath and outputPath and only then puts the bitmap in the view. Confirm hands outputPath to
 * saveImage, so that path is null until the load callback has run.
 */
package com.velvatra.android.luxalbum.ui.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.R2;
import com.velvatra.android.luxalbum.crop.BitmapLoadCallback;
import com.velvatra.android.luxalbum.crop.BitmapLoadUtils;
import com.velvatra.android.luxalbum.crop.PhotoCropView;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.listener.OnSaveImageListener;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.PathUtils;
import com.velvatra.android.luxalbum.utils.Utils;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.utils.LuxStatusBarHelper;

import java.io.File;

public class CropActivity extends BaseAppCompatActivity {
    /**
     * Intent keys: the input comes from an AlbumItem or a URI, the ratio is a float, and the
     * result carries the output URI and path.
     */
    public static final String EXTRA_INPUT_URI = "input_uri";
    public static final String EXTRA_INPUT_ALBUMITEM = "input_albumitem";
    public static final String EXTRA_OUTPUT_URI = "output_uri";
    public static final String EXTRA_CROP_RATIO = "crop_ratio";
    public static final String EXTRA_OUTPUT_PATH = "output_path";

    /**
     * Output files are named prefix + current millis + ".jpg", so a clock value of 12345 gives
     * "imagecrop12345.jpg".
     */
    public static final String FILE_PREFIX = "imagecrop";
    /**
     * Both paths are set only in onBitmapLoaded; outputPath is the target that saveCroppedImage
     * passes to saveImage.
     */
    private String sourcePath;
    private String outputPath;

    @BindView(R2.id.crop_view)
    PhotoCropView photoCropView;
    @BindView(R2.id.view_rotate)
    View viewRotate;
    @BindView(R2.id.iv_rotate)
    ImageView ivRotate;
    @BindView(R2.id.view_cancel)
    View ivCancel;
    @BindView(R2.id.view_confirm)
    View ivConfirm;
    @BindView(R2.id.tv_reset)
    TextView tvReset;
    @BindView(R2.id.placeview)
    View placeview;

    @Override
    protected int getLayoutId() {
        AppMethodBeat.i(5083);
        // The fullscreen flag hides the system status bar; the spacer view is still sized to the
        // status bar height in initData.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int layout = R.layout.luxalbum_activity_crop;
        AppMethodBeat.o(5083);
        return layout;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(5086);
        super.initData();
        // The spacer takes the status bar's height so the content starts below that strip, which
        // matters because isStatusBarTransparent returns true.
        ViewGroup.LayoutParams params = placeview.getLayoutParams();
        params.height = LuxStatusBarHelper.getStatusBarHeight((Context) this);
        placeview.setLayoutParams(params);
        // parseIntent only starts the bitmap load; the image shows later, when the load callback
        // calls showBitmap.
        parseIntent(getIntent());
        setupListeners();
        // The crop view reports a revert flag; reset is enabled only when that flag is false.
        photoCropView.setDelegate(revert -> registerEventBus(revert));
        // Rotation controls follow the shared SelectionSpec flag; GONE also removes them from
        // layout.
        if (SelectionSpec.getInstance().rotateEnabled) {
            viewRotate.setVisibility(View.VISIBLE);
            ivRotate.setVisibility(View.VISIBLE);
        } else {
            viewRotate.setVisibility(View.GONE);
            ivRotate.setVisibility(View.GONE);
        }
        AppMethodBeat.o(5086);
    }

    private void registerEventBus(boolean revert) {
        AppMethodBeat.i(5103);
        tvReset.setEnabled(!revert);
        AppMethodBeat.o(5103);
    }

    private void setupListeners() {
        AppMethodBeat.i(5088);
        viewRotate.setOnClickListener(v -> onRotateClick(v));
        ivCancel.setOnClickListener(v -> onCancelClick(v));
        ivConfirm.setOnClickListener(v -> onConfirmClick(v));
        // The reset text is routed to onNavigationClick, which resets the crop view.
        tvReset.setOnClickListener(v -> onNavigationClick(v));
        AppMethodBeat.o(5088);
    }

    private void onRotateClick(View v) {
        AppMethodBeat.i(5101);
        photoCropView.rotate();
        AppMethodBeat.o(5101);
    }

    private void onCancelClick(View v) {
        AppMethodBeat.i(5099);
        // No result is set, so the caller receives the default RESULT_CANCELED.
        finish();
        AppMethodBeat.o(5099);
    }

    private void onConfirmClick(View v) {
        AppMethodBeat.i(5097);
        saveCroppedImage();
        AppMethodBeat.o(5097);
    }

    private void onNavigationClick(View view) {
        AppMethodBeat.i(5095);
        photoCropView.reset();
        AppMethodBeat.o(5095);
    }

    private void saveCroppedImage() {
        AppMethodBeat.i(5089);
        photoCropView.saveImage(outputPath, new OnSaveImageListener() {
            @Override
            public void onSaveSuccess(Uri savedUri) {
                AppMethodBeat.i(5070);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The URI is stored even when null; only the path depends on it being present.
                bundle.putParcelable(EXTRA_OUTPUT_URI, savedUri);
                // The path is resolved from the URI with the app context; for a null URI the
                // failure is reported and an empty path is returned, still with RESULT_OK.
                if (savedUri != null) {
                    bundle.putString(EXTRA_OUTPUT_PATH, PathUtils.getPath(EnvironmentService.getInstance().getContext(), savedUri));
                } else {
                    Utils.reportException("裁剪异常,uri is null", "");
                    bundle.putString(EXTRA_OUTPUT_PATH, "");
                }
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                AppMethodBeat.o(5070);
            }

            @Override
            public void onSaveFailure(Exception e) {
                AppMethodBeat.i(5072);
                // A save failure only logs; the activity stays open and sets no result.
                Log.e(className, "onError: " + e.getMessage());
                AppMethodBeat.o(5072);
            }
        });
        AppMethodBeat.o(5089);
    }

    private Uri createOutputUri() {
        AppMethodBeat.i(5091);
        String fileName = FILE_PREFIX + System.currentTimeMillis();
        String fileNameReal = fileName + ".jpg";
        // Files go into a "tmpcrop" folder inside the app's cache directory.
        String path = getCacheDir().getPath() + File.separator + "tmpcrop";
        File dutFile = new File(path);
        // The folder is created on first use; later calls reuse it.
        if (!dutFile.exists()) {
            dutFile.mkdirs();
        }
        // Only a file URI is built here; no file is created yet.
        Uri uri = Uri.fromFile(new File(dutFile, fileNameReal));
        AppMethodBeat.o(5091);
        return uri;
    }

    private void parseIntent(Intent intent) {
        AppMethodBeat.i(5093);
        // Zero means the ratio is absent. A nonzero value overwrites the shared SelectionSpec
        // ratio, which keeps that value after this screen closes.
        if (intent.getFloatExtra(EXTRA_CROP_RATIO, 0) != 0) {
            SelectionSpec.getInstance().cropRatio = intent.getFloatExtra(EXTRA_CROP_RATIO, 0);
        }
        Uri input;
        // When both extras are present, the AlbumItem wins over the plain URI.
        if (intent.getParcelableExtra(EXTRA_INPUT_ALBUMITEM) == null) {//根据imageUri裁剪
            input = intent.getParcelableExtra(EXTRA_INPUT_URI);
        } else {//根据所选AlbumItem裁剪
            input = ((AlbumItem) intent.getParcelableExtra(EXTRA_INPUT_ALBUMITEM)).getUri();
        }
        Uri output = createOutputUri();
        BitmapLoadUtils.loadBitmap(EnvironmentService.getInstance().getContext(), input, output, new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String copyPath, String cropPath) {
                AppMethodBeat.i(5075);
                sourcePath = copyPath;
                outputPath = cropPath;
                showBitmap(bitmap);
                AppMethodBeat.o(5075);
            }

            @Override
            public void onLoadFailure(Exception e) {
                AppMethodBeat.i(5077);
                Log.e(className, "onFailure: setImageUri", e);
                // If loading fails, the screen closes with no result, just as cancel does.
                finish();
                AppMethodBeat.o(5077);
            }
        });
        AppMethodBeat.o(5093);
    }

    private void showBitmap(Bitmap bitmap) {
        AppMethodBeat.i(5094);
        // The bitmap is set and the crop prepared before the view is made visible and fully
        // opaque, and the crop starts last.
        photoCropView.setBitmap(bitmap, 0, true, true);
        photoCropView.prepareCrop();
        photoCropView.setVisibility(View.VISIBLE);
        photoCropView.setAlpha(1);
        photoCropView.startCrop();
        AppMethodBeat.o(5094);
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
}
