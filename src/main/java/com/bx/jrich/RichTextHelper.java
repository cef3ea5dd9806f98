/*
 * Lazily created singleton that reads system properties once, in its constructor, to set the
 * public isEmui and isFlyme flags. Later getInstance calls return the same object, so the flags
 * are never re-read.
 */
package com.bx.jrich;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.lang.reflect.Method;

/**
 * <pre>
 *     desc   : 富文本辅助类，判断系统 ROM 版本
 * </pre>
 */
public class RichTextHelper {
    private static RichTextHelper instance = null;
    private static final String emuiVersionProperty = "ro.build.version.emui";
    private static final String displayIdProperty = "ro.build.display.id";
    private static final String flymeMarker = "Flyme";

    public boolean isEmui;
    public boolean isFlyme;

    private RichTextHelper() {
        AppMethodBeat.i(31820);
        isEmui = false;
        isFlyme = false;

        detectRomVersion();
        AppMethodBeat.o(31820);
    }

    public static RichTextHelper getInstance() {
        AppMethodBeat.i(31819);
        if (instance == null) {
            instance = new RichTextHelper();
        }
        RichTextHelper result = instance;
        AppMethodBeat.o(31819);
        return result;
    }

    private void detectRomVersion() {
        AppMethodBeat.i(31821);
        try {
            // SystemProperties is not public API, so it is reached by reflection; the class object
            // is passed as the receiver, which Method.invoke ignores for a static method.
            final Class<?> systemPropertyClz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClz.getDeclaredMethod("get", String.class);

            // 检测华为 ROM
            String version = (String) getMethod.invoke(systemPropertyClz, emuiVersionProperty);
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version)) {
                // 判断华为 emui 版本，只有 emui4.0 以上
                String[] versionSplit = version.split("_");
                if (versionSplit.length >= 2 && Integer.parseInt(versionSplit[1].substring(0, 1)) >= 4) {
                    isEmui = true;
                }
            }

            version = (String) getMethod.invoke(systemPropertyClz, displayIdProperty);
            if (!TextUtils.isEmpty(version) && version.contains(flymeMarker)) {
                isFlyme = true;
                // 判断魅族 flyme 版本, 只有 flyme 6.x 以上
                String[] versionSplit = version.split(" ");
                if (versionSplit.length >= 2 && Integer.parseInt(versionSplit[1].substring(0, 1)) >= 6) {
                    isEmui = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(31821);
    }

}
