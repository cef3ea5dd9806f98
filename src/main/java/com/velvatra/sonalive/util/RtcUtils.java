/*
 * Static helpers for the streaming code. They build a DNS resolver chain, reorder and mirror
 * YUV420 semi-planar frames, read the current GL framebuffer into a Bitmap, convert between
 * ByteBuffer and byte arrays, and build byte payloads that start with 16 random UUID bytes. The
 * methods share no state apart from two public placeholder strings. The YUV helpers expect a
 * width*height luma plane followed by a half-size chroma area. readPixelsToBitmap must run on a
 * thread with a current GL context.
 */
package com.velvatra.sonalive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.UUID;

/**
 * <p>
 * 常用功能
 */
public final class RtcUtils {

    public static String remotePlaceHolder = "$PLACE_HOLDER_REMOTE$";
    public static String localMainPlaceHolder = "$PLACE_HOLDER_LOCAL_MAIN$";

    public static DnsManager createDnsManager(Context context) {
        Resolver resolver;
        try {
            // If the address cannot be built, this entry is null in the resolver array handed to
            // DnsManager below.
            resolver = new Resolver(InetAddress.getByName("223.5.5.5"), 3);
        } catch (IOException e) {
            resolver = null;
            e.printStackTrace();
        }

        DnspodFree local = new DnspodFree("119.29.29.29", 3);
        IResolver androidDnsServer = AndroidDnsServer.defaultResolver(context);
        // The resolvers are listed in this order: the fixed UDP server, the HTTP-based DnspodFree
        // service, then the system's default resolver.
        DnsManager dns = new DnsManager(NetworkInfo.normal, new IResolver[]{resolver, local, androidDnsServer});

        return dns;
    }

    /**
     * Copies the Y plane unchanged, then interleaves the two quarter-size chroma planes after it,
     * taking from the second plane first. Callers get the result through output, which must hold
     * at least width*height*3/2 bytes. For example, in a 4x2 frame (frameSize 8, qFrameSize 2),
     * input bytes 8,9 and 10,11 come out in the order 10,8,11,9.
     */
    public static void swapUvPlanes(byte[] data, byte[] output, int width, int height) {
        if (output == null) {
            output = new byte[data.length];
        }

        final int frameSize = width * height;
        final int qFrameSize = frameSize / 4;
        System.arraycopy(data, 0, output, 0, frameSize); // Y 的部分数据不变

        for (int l = frameSize, r = frameSize + qFrameSize, j = frameSize; l < frameSize + qFrameSize; ) {
            output[j++] = data[r++];
            output[j++] = data[l++];
        }
    }

    public static Bitmap readPixelsToBitmap(int x, int y, int width, int height) {
        // glReadPixels writes width*height pixels from the start of the array, and the loop below
        // reads back only that many.
        int[] buffer = new int[(y + height) * width];
        int[] bitmapSource = new int[width * height];
        IntBuffer intBuffer = IntBuffer.wrap(buffer);
        intBuffer.position(0);
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
        int offset = 0;
        int pixel;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pixel = buffer[offset + j];
                // deal with ABGR, switch to ARGB
                pixel = ((pixel << 16) & 0xff0000) | ((pixel >> 16) & 0xff)
                        | (pixel & ~0xff00ff);
                // GL rows start at the bottom, so source row i is written to row height-i-1; for
                // example, row 0 lands in the Bitmap's last row.
                bitmapSource[(height - i - 1) * width + j] = pixel;
            }
            offset += width;
        }
        return Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);
    }

    // 水平镜像 YUV420sp 数据
    public static byte[] rotateYuv(byte[] bytes, int width, int height) {
        // Mirror each row of the Y luma
        for (int y = 0; y < height; y++) {
            // Swaps from both ends toward the middle; for example, with width 4, row 0's indices
            // 0,1,2,3 end up holding the old 3,2,1,0.
            for (int left = y * width, right = (y + 1) * width - 1; left < right; left++, right--) {
                byte tmp = bytes[left];
                bytes[left] = bytes[right];
                bytes[right] = tmp;
            }
        }
        // Mirror each row of the interleaved U and V color components, pair by pair
        int size = width * height;
        // Each of the height/2 chroma rows holds width bytes of two-byte pairs. Pairs are swapped
        // as units so each pair keeps its byte order; for example, a row a,b,c,d becomes c,d,a,b.
        for (int u = 0; u < height / 2; u++) {
            for (int left = u * width, right = (u + 1) * width - 2; left < right; left += 2, right -= 2) {
                int startLeft = left + size;
                int startRight = right + size;
                byte tmpu = bytes[startLeft];
                bytes[startLeft] = bytes[startRight];
                bytes[startRight] = tmpu;
                byte tmpv = bytes[startLeft + 1];
                bytes[startLeft + 1] = bytes[startRight + 1];
                bytes[startRight + 1] = tmpv;
            }
        }
        // The mirroring is done in place, so the returned array is the same one that was passed
        // in.
        return bytes;
    }

    public static byte[] toByteArray(ByteBuffer buffer) {
        // Copies the bytes from position to limit and leaves the source's position at its limit.
        byte[] bytes = new byte[buffer.limit() - buffer.position()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * 字节数组转缓冲区数组
     *
     * @param bytes 字节数组
     * @return 缓冲区对象
     */
    public static ByteBuffer toByteBuffer(final byte[] bytes) {
        final ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.clear();
        buffer.put(bytes, 0, bytes.length);
        // flip sets the limit to bytes.length and the position to 0, so the buffer can be read
        // from the start.
        buffer.flip();
        return buffer;
    }

    /**
     * The result is 16 random bytes followed by the text encoded with the platform default
     * charset.
     */
    public static byte[] withRandomPrefix(final String text) {
        final byte[] prefix = randomUuidBytes();
        final byte[] content = text.getBytes();
        final byte[] result = new byte[prefix.length + content.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(content, 0, result, prefix.length, content.length);
        return result;
    }

    public static byte[] randomUuidBytes() {
        // A UUID without dashes is 32 hex digits, which hexToBytes turns into 16 bytes.
        final String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        return hexToBytes(uuid);
    }

    public static byte[] hexToBytes(final String text) {
        // Empty input returns null. Any other input must have an even length, because each step
        // reads the characters at pos and pos+1.
        if (text.isEmpty()) {
            return null;
        }

        final String lower = text.toLowerCase();
        final byte[] result = new byte[lower.length() >> 1];

        int i = 0;
        for (int pos = 0; i < lower.length(); i++) {
            if (pos > lower.length() - 1) {
                break;
            }

            final char c = lower.charAt(pos);
            final char c1 = lower.charAt(pos + 1);

            // For example, "a7" gives higher 10 and lowwer 7, so the byte is (10<<4)|7 = 0xa7. A
            // character that is not a hex digit makes Character.digit return -1, which the mask
            // turns into 0xff.
            final int higher = Character.digit(c, 16) & 0xff;
            final int lowwer = Character.digit(c1, 16) & 0xff;
            result[i] = (byte) ((byte) (higher << 4) | (byte) lowwer);
            pos += 2;
        }

        return result;
    }

}
