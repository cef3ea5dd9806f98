/*
 * Reports device and app metadata. The app values come from the package manager, using the
 * application stored in CommonModule, and each package lookup catches any exception and returns a
 * fallback value.
 */
package com.velvatra.commonlib.utils.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.commonlib.utils.CommonModule;

public class AppUtil {
    /**
     * Returns null if CommonModule.init has not run; the lookups below then fail inside their try
     * blocks and use their fallbacks.
     */
    private static Context getContext() {
        AppMethodBeat.i(34799);
        Application context = CommonModule.getApplication();
        AppMethodBeat.o(34799);
        return context;
    }

    public static String getSdkVersion() {
        AppMethodBeat.i(34801);
        // Decimal text of the API level; for example, 29 becomes "29".
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        AppMethodBeat.o(34801);
        return sdkVersion;
    }

    public static String getPackageName() {
        AppMethodBeat.i(34803);
        String pkgName;
        try {
            // Looks up this app's own package info; a failure gives "unknown".
            pkgName = getContext().getPackageManager().getPackageInfo(getContext()
                    .getPackageName(), 0).packageName;
        } catch (Exception e) {
            pkgName = "unknown";
        }
        AppMethodBeat.o(34803);
        return pkgName;
    }

    public static String getVersionName() {
        AppMethodBeat.i(34804);
        String versionName;
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext()
                    .getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        AppMethodBeat.o(34804);
        return versionName;
    }

    public static int getVersionCode() {
        AppMethodBeat.i(34806);
        int versionCode;
        try {
            // Reads the integer versionCode field; a failed lookup gives 0.
            versionCode = getContext().getPackageManager().getPackageInfo(getContext()
                    .getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        AppMethodBeat.o(34806);
        return versionCode;
    }
}
