/*
 * Shrinks, crops and encodes Android bitmaps. compressToKb measures the bitmap's PNG size with
 * toPngBytes and rescales it with scaleBitmap until that size fits the limit. toRoundThumbnail
 * chains that with toCircle, which cuts a square and masks it to a circle. saveAsPng writes a
 * bitmap to a file and removes the file if writing fails. Every method brackets its work with
 * AppMethodBeat.i/o using its own number, and each early return emits the matching o call first.
 */
package com.ixrovio.basemoments.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Tag for the log line written when closing the byte stream in toPngBytes fails.
     */
    private static final String logTag;

    static {
        AppMethodBeat.i(3713);
        logTag = BitmapUtils.class.getSimpleName();
        AppMethodBeat.o(3713);
    }

    /**
     * 压缩到113kb以内后裁剪成圆形的正方形图
     */
    public static Bitmap toRoundThumbnail(Bitmap bitmap) {
        AppMethodBeat.i(3704);
        // Compression runs first, so toCircle works on the reduced image.
        Bitmap result = toCircle(compressToKb(bitmap, 113));
        AppMethodBeat.o(3704);
        return result;
    }

    /**
     * 压缩到指定大小kb，不改变宽高比，宽高等比压缩
     *
     * @param bitmap  原始图
     * @param sizekb  希望输出kb大小
     */
    public static Bitmap compressToKb(Bitmap bitmap, double sizekb) {
        AppMethodBeat.i(3705);
        if (bitmap == null) {
            AppMethodBeat.o(3705);
            return null;
        }
        if (bitmap.isRecycled()) {
            AppMethodBeat.o(3705);
            return null;
        }
        // Stays -1 if the first encoding returns null, so the loop is skipped and the bitmap comes
        // back unscaled.
        double preSizeKb = -1;

        // 初始size
        byte[] bytes = toPngBytes(bitmap, false);
        if (bytes != null) {
            preSizeKb = bytes.length / 1024f;
        }

        // 循环压缩
        while (preSizeKb > sizekb) {
            // Dividing each side by the square root of the ratio divides the pixel count by the
            // ratio. For example, 452 kb against 113 kb gives ratio 4 and root 2, so a 1000x800
            // image becomes 500x400. The loop repeats because PNG size does not shrink exactly in
            // step with pixel count.
            double radio = preSizeKb / sizekb;
            double newWidth = bitmap.getWidth() / Math.sqrt(radio);
            double newHeight = bitmap.getHeight() / Math.sqrt(radio);

            // Only the local reference is replaced, and the caller's bitmap is not recycled here.
            bitmap = scaleBitmap(bitmap, newWidth, newHeight);

            // 重连算,size
            byte[] tmpBytes = toPngBytes(bitmap, false);
            // A null encoding keeps the previous size, so the loop scales again instead of ending.
            if (tmpBytes != null) {
                preSizeKb = tmpBytes.length / 1024f;
            }
        }

        AppMethodBeat.o(3705);
        return bitmap;
    }

    /**
     * 按照宽高比例缩放bitmap尺寸
     * @param bitmap 原始图
     * @param newWidth 必须大于0，否则返回null
     * @param newHeight 必须大于0，否则返回null
     * @return 缩放后的新图
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight){
        AppMethodBeat.i(3706);
        if (bitmap == null) {
            AppMethodBeat.o(3706);
            return null;
        }
        if (bitmap.isRecycled()) {
            AppMethodBeat.o(3706);
            return null;
        }
        if (newWidth <= 0 || newHeight <= 0) {
            AppMethodBeat.o(3706);
            return null;
        }
        // width w height h
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();


        // create matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the Bitmap
        matrix.postScale((float)newWidth / w, (float)newHeight / h);

        // recreate the new Bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
        AppMethodBeat.o(3706);
        return bitmap;
    }


    /**
     * @param recycle
     *            是否回收bitmap
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        AppMethodBeat.i(3708);
        if (bitmap == null) {
            AppMethodBeat.o(3708);
            return null;
        }
        if (bitmap.isRecycled()) {
            AppMethodBeat.o(3708);
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not affect the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling is safe here because the encoded bytes are already in the stream.
        if (recycle) {
            bitmap.recycle();
        }

        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        AppMethodBeat.o(3708);
        return bytes;
    }

    /**
     * Takes the centred horizontal square of a wide image, or the top square of a tall one. It
     * draws that square into a new transparent ARGB_8888 bitmap clipped to a circle. The input
     * bitmap is left untouched.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        AppMethodBeat.i(3710);

        int x = bitmap.getWidth();
        int y = bitmap.getHeight();

        int length = x;
        float left = 0 , right = length, top = 0, bottom = length;
        float round = 0;  // 圆角大小
        // Example: a 300x200 image gives length 200 and a source rectangle from 50 to 250 across
        // the full height. A 200x300 image gives the rectangle (0,0,200,200).
        if (x <= y) {
            length = x;
            // A corner radius of half the side turns the rounded rectangle into a full circle.
            round = length/2f;
        } else {
            length = y;
            round = length/2f;
            left = (x-y)/2f;
            right = x - left;
            bottom = length;
        }

        Bitmap output = Bitmap.createBitmap( length, length, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );

        final Paint paint = new Paint();
        final Rect src =  new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect( 0, 0, length, length);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias( true );

        // The canvas starts fully transparent, so the area outside the circle stays clear.
        canvas.drawARGB( 0, 0, 0, 0 );
        // Any opaque colour works here, because the circle only serves as a mask.
        paint.setColor( 0xff424242 );
        canvas.drawRoundRect( rectF, round, round, paint );

        // SRC_IN keeps bitmap pixels only where the circle was drawn, which cuts the image to the
        // mask.
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, src, dst, paint );

        AppMethodBeat.o(3710);
        return output;
    }

    /**
     * Returns the File object even when writing failed. In that case the file has been deleted if
     * the stream was opened, so callers must check that it exists.
     */
    public static File saveAsPng(Bitmap bm, String filepath) {
        AppMethodBeat.i(3712);
        File myCaptureFile = null;
        BufferedOutputStream bos = null;
        boolean saved = false;
        try {
            myCaptureFile = new File(filepath);

            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // compress returns false when encoding fails, which marks the save as failed without
            // an exception.
            saved = bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                }
                // Deletion happens only when the stream was opened. If opening failed, no partial
                // file was created.
                if (!saved) {
                    myCaptureFile.delete();
                }
            }
        }
        AppMethodBeat.o(3712);
        return myCaptureFile;
    }
}
