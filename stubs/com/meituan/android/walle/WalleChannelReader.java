// Stand-in for the Walle channel reader (not served): reads the channel that the packaging step
// wrote into the APK signing block (a JSON value {"channel": ...} under block id 0x71777777).
package com.meituan.android.walle;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    /** The channel of the installed APK, or null when the APK carries none. */
    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk, CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk, int id) throws Exception {
        long length = apk.length();
        // End of central directory: signature 0x06054b50, at least 22 bytes from the end.
        for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xffff); eocd--) {
            apk.seek(eocd);
            if (Integer.reverseBytes(apk.readInt()) != 0x06054b50) {
                continue;
            }
            apk.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(apk.readInt()) & 0xffffffffL;
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            ByteBuffer pairs = read(apk, cdOffset - blockSize - 8 + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int pairId = pairs.getInt();
                int valueLength = (int) pairLength - 4;
                if (pairId == id) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
