/*
 * Computes MD5 digests and renders them as lowercase hex. md5String hashes a string's bytes, while
 * md5File streams a file through digestFile and formats the result with bytesToHex. Checked
 * failures are caught and come back as an empty string or null.
 */
package com.velvatra.ceres.down;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CeresFileUtils {


    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    public static String md5String(String data) {
        AppMethodBeat.i(36343);
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(data)) {
            AppMethodBeat.o(36343);
            return "";
        }
        String md5 = "";
        try {
            MessageDigest digest =MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] result = digest.digest(data.getBytes());
            StringBuilder hexBuilder = new StringBuilder();
            for (byte aResult : result) {
                int num = aResult & 0xFF;
                String hexStr = Integer.toHexString(num);
                // Pads single-digit values so each byte becomes two characters; for example, 0x0a
                // becomes "0a" rather than "a".
                if (hexStr.length() == 1) {
                    hexBuilder.append("0");
                }
                hexBuilder.append(hexStr);
            }
            md5 = hexBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            AppMethodBeat.o(36343);
            return "";
        }
        AppMethodBeat.o(36343);
        return md5;
    }

    public static String md5File(File file) {
        AppMethodBeat.i(36344);
        // A null file or a read failure gives a null digest, which bytesToHex turns into "".
        String result = bytesToHex(digestFile(file));
        AppMethodBeat.o(36344);
        return result;
    }

    public static byte[] digestFile(File file) {

        AppMethodBeat.i(36346);
        if (file == null) {
            AppMethodBeat.o(36346);
            return null;
        }

        InputStream in = null;
        // 256 KiB buffer whose contents are discarded, since the DigestInputStream updates the
        // digest as bytes pass through.
        byte[] readBuffer = new byte[256 * 1024];
        byte[] digestCode = null;
        MessageDigest messageDigest;

        try {
            in = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("MD5");
            in = new DigestInputStream(in, messageDigest);

            while (in.read(readBuffer) > 0) ;
            messageDigest = ((DigestInputStream) in).getMessageDigest();
            digestCode = messageDigest.digest();

        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            // The finally block still runs, closing the stream before null is returned.
            return null;

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AppMethodBeat.o(36346);
        }
        return digestCode;
    }

    private static String bytesToHex(byte[] bytes) {
        AppMethodBeat.i(36347);
        if (bytes == null) {
            AppMethodBeat.o(36347);
            return "";
        } else {
            int byteCount = bytes.length;
            if (byteCount <= 0) {
                AppMethodBeat.o(36347);
                return "";
            } else {
                char[] result = new char[byteCount << 1];
                int index = 0;

                for (int i = 0; byteCount > i; i++) {
                    // Masking with 15 drops the sign extension of negative bytes: 0xff (-1) yields
                    // indexes 15 and 15, giving "ff".
                    result[index++] = hexDigits[bytes[i] >> 4 & 15];
                    result[index++] = hexDigits[bytes[i] & 15];
                }

                String hex =new String(result);
                AppMethodBeat.o(36347);
                return hex;
            }
        }
    }
}
