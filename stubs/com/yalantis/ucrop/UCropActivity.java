// Stand-in for uCrop (com.yalantis:ucrop, not served): crops the picked image to the asked aspect ratio (centre crop) without a crop UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * Takes Params under "KEY_PARAMS", crops the image at its path to widthRate:heightRate around the
 * centre, writes a JPEG into the cache folder and finishes with RESULT_OK and the output uri
 * (RESULT_CANCELED when the image can't be read).
 */
public class UCropActivity extends Activity {

    public static class Params implements Serializable {
        private String path;
        private int widthRate;
        private int heightRate;

        public void setPath(String path) { this.path = path; }

        public void setWidthRate(int widthRate) { this.widthRate = widthRate; }

        public void setHeightRate(int heightRate) { this.heightRate = heightRate; }

        public String getPath() { return path; }

        public int getWidthRate() { return widthRate; }

        public int getHeightRate() { return heightRate; }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Params params = (Params) getIntent().getSerializableExtra("KEY_PARAMS");
        Uri output = params == null ? null : crop(params, getCacheDir());
        if (output == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        }
        finish();
    }

    static Uri crop(Params params, File dir) {
        Bitmap source = params.getPath() == null ? null : BitmapFactory.decodeFile(params.getPath());
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        if (params.getWidthRate() > 0 && params.getHeightRate() > 0) {
            if ((long) w * params.getHeightRate() > (long) h * params.getWidthRate()) {
                w = h * params.getWidthRate() / params.getHeightRate();
            } else {
                h = w * params.getHeightRate() / params.getWidthRate();
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        File out = new File(dir, "ucrop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(out);
    }
}
