/*
 * Static helpers for buffers, audio and images. They duplicate a ByteBuffer, detect a Huawei
 * device from the build manufacturer, estimate a loudness value from 16-bit little-endian PCM,
 * read a whole asset file, and convert the top-left region of a Bitmap to NV21 bytes. bitmapToYuv
 * checks the region and passes the ARGB pixels to argbToYuv, which writes a full Y plane and then
 * one V,U pair per 2x2 block. No state is shared between the methods.
 */
package com.velvatra.sonalive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamUtils {


    /**
     * 拷贝一份ByteBuffer 到新的内存空间
     *
     * @param source 原来的ByteBuffer
     * @return 新的ByteBuffer
     */
    public static ByteBuffer copyBuffer(ByteBuffer source) {
        // Copies bytes 0 to limit of the source, whatever its position was. Afterwards the
        // source's position is 0 with its limit unchanged, and the copy is flipped so it can be
        // read from 0.
        ByteBuffer dst = ByteBuffer.allocate(source.capacity());
        source.rewind(); // copy from the beginning
        dst.put(source);
        source.rewind();
        dst.flip();
        return dst;
    }

    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.length() > 0) {
            // The match is exact apart from case: "HUAWEI" matches, but a manufacturer string with
            // any extra text does not.
            return "huawei".equals(manufacturer.toLowerCase());
        }
        return false;
    }

    /**
     * 计算分贝时的参考值
     */
    public static final double referenceLevel = 39.11730073691797;

    public static int getDefaultValue() {
        return 0;
    }

    public static double calculateDecibel(final byte[] buf) {
        if (buf == null || buf.length == 0) {
            return 0;
        }

        double sum = 0;

        for (int i = 0; i < buf.length; i += 2) {
            // Each little-endian sample is read as 0 to 65535, and values from 32768 up are folded
            // by 0xffff - v; for example, bytes 0xFF,0xFF give 0. buf must have an even length, or
            // buf[i + 1] is read past the end.
            int acutalRef = ((buf[i] & 0xff) | (buf[i + 1] & 0xff) << 8);
            if (acutalRef >= 32768) {
                acutalRef = 0xffff - acutalRef;
            }
            sum += Math.abs(acutalRef);
        }

        // This divides by twice the byte count; for example, two samples of magnitude 100 give sum
        // 200 and length 4, so 200 / 4 / 2 = 25.
        final double avg = sum / buf.length / 2;

        // The +1 keeps silence at 0. An average of 25 gives 10 * log10(26) / 39.117, which is
        // about 0.362.
        double decibel = 10 * (Math.log10(avg + 1)) / referenceLevel;
        return decibel;
    }

    public static byte[] readAsset(Context context, String filename) {
        try (InputStream stream = context.getResources().getAssets().open(filename)) {
            // The array is sized from available() and filled with a single read; on any exception
            // the stack trace is printed and null is returned.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把 bitmap 左上角 width x height 的区域转为 YUV420sp 数据：先放完Y，再交替放V和U
     * <p>
     * rgb 转 yuv Y = 0.257R + 0.504G + 0.098B + 16 U = —0.148R —0.291G +
     * 0.439B + 128 V = 0.439R —0.368G —0.071B + 128
     *
     * @param bitmap 源bitmap
     * @param width  转换区域的宽
     * @param height 转换区域的高
     * @return YUV数据，bitmap 为空或尺寸不足时返回 null
     */
    public static byte[] bitmapToYuv(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() < width || bitmap.getHeight() < height) {
            return null;
        }

        int[] argb = new int[width * height];
        // A stride of width with origin 0,0 copies only the top-left width x height region, row by
        // row.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return argbToYuv(argb, width, height);
    }

    /**
     * @param src    RGB数据源
     * @param width  图片width
     * @param height 图片height
     * @return YUV数据
     */
    private static byte[] argbToYuv(int[] src, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        // One luma byte per pixel plus a chroma area half that size.
        byte[] yuv = new byte[frameSize * 3 / 2];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (src[index] & 0xff0000) >> 16; // alpha is not used

                G = (src[index] & 0xff00) >> 8;
                B = (src[index] & 0xff) >> 0;

                // Fixed-point form of the documented formula, scaled by 256 with +128 for
                // rounding; for example, white (255,255,255) gives ((220*255+128)>>8)+16 = 219+16
                // = 235.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 YUV420sp
                // 存储格式：Y x n ; V U
                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is sampled only on even rows j at an even running pixel index, which with
                // an even width means every even column. The bounds check keeps each V,U pair
                // inside the array.
                if (j % 2 == 0 && index % 2 == 0 && uvIndex <= yuv.length - 2) {
                    yuv[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index++;
            }
        }

        return yuv;
    }

}
