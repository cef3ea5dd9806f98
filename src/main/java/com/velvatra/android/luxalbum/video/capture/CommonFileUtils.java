/*
 * Reports sizes in bytes for either a URL or a local path, with -1 wherever no size is found. A
 * string that looks like a URL is sized with an HTTP request; otherwise, or if that request
 * throws, the string goes through toFile and the File overload, which checks that a regular file
 * exists first.
 */
package com.velvatra.android.luxalbum.video.capture;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import java.net.HttpURLConnection;

public class CommonFileUtils {

    public static long getSize(String file) {
        AppMethodBeat.i(6554);
        // Letters followed by "://" and no whitespace mark a network address; anything else is
        // treated as a path.
        if (file.matches("[a-zA-z]+://[^\\s]*")) {
            // 网络路径
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(file).openConnection();
                // Requesting the identity encoding keeps the server from compressing the body, so
                // Content-Length reflects the real size.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    //获取全部大小
                    long size = conn.getContentLength();
                    AppMethodBeat.o(6554);
                    return size;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a network failure the URL string is retried as a local path, which yields -1
                // unless a file exists at that exact path.
                long size = CommonFileUtils.getSize(CommonFileUtils.toFile(file));
                AppMethodBeat.o(6554);
                return size;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            AppMethodBeat.o(6554);
            return -1;
        } else {
            // 文件路径
            long size = CommonFileUtils.getSize(CommonFileUtils.toFile(file));
            AppMethodBeat.o(6554);
            return size;
        }
    }

    public static File toFile(String filePath) {
        AppMethodBeat.i(6555);
        File result = isBlank(filePath) ? null : new File(filePath);
        AppMethodBeat.o(6555);
        return result;
    }

    public static long getSize(File file) {
        AppMethodBeat.i(6557);
        if (!isValidFile(file)) {
            AppMethodBeat.o(6557);
            return -1;
        }
        long result = file.length();
        AppMethodBeat.o(6557);
        return result;
    }

    public static boolean isValidFile(File file) {
        AppMethodBeat.i(6559);
        boolean result = file != null && file.exists() && file.isFile();
        AppMethodBeat.o(6559);
        return result;
    }

    private static boolean isBlank(String s) {
        AppMethodBeat.i(6561);
        if (s == null) {
            AppMethodBeat.o(6561);
            return true;
        }
        // An empty string skips the loop and counts as blank, like null.
        for (int i = 0, length = s.length(); i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                AppMethodBeat.o(6561);
                return false;
            }
        }
        AppMethodBeat.o(6561);
        return true;
    }

}
