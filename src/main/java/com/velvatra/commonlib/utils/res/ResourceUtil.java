/*
 * Wraps Android resource lookups behind static methods. The id-based getters read from the
 * application object returned by CommonModule.getApplication(), so that must be available before
 * their first use. The name-based id lookups and getStatusBarHeight instead use the context the
 * caller passes in. Each method brackets its body in AppMethodBeat.i and AppMethodBeat.o calls
 * that share one number.
 */
package com.velvatra.commonlib.utils.res;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.commonlib.utils.CommonModule;

public class ResourceUtil {
    /**
     * Every id-based getter below resolves through here, so they see application-level resources
     * and theme rather than those of any activity.
     */
    private static Context getAppContext() {
        AppMethodBeat.i(34855);
        Application application = CommonModule.getApplication();
        AppMethodBeat.o(34855);
        return application;
    }

    public static Resources getResources() {
        AppMethodBeat.i(34857);
        Resources resources = getAppContext().getResources();
        AppMethodBeat.o(34857);
        return resources;
    }

    public static Drawable getDrawable(int id) {
        AppMethodBeat.i(34858);
        Drawable drawable = ContextCompat.getDrawable(getAppContext(), id);
        AppMethodBeat.o(34858);
        return drawable;
    }

    public static int getColor(int id) {
        AppMethodBeat.i(34859);
        int color = ContextCompat.getColor(getAppContext(), id);
        AppMethodBeat.o(34859);
        return color;
    }

    public static String getString(int id) {
        AppMethodBeat.i(34860);
        String string = getAppContext().getString(id);
        AppMethodBeat.o(34860);
        return string;
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        AppMethodBeat.i(34861);
        // formatArgs fill the string's format specifiers as String.format would; for example, a
        // resource "%1$d items" with argument 3 gives "3 items".
        String string = getAppContext().getString(id, formatArgs);
        AppMethodBeat.o(34861);
        return string;
    }

    public static String[] getStringArray(int id) {
        AppMethodBeat.i(34862);
        // Like the other id-based getters, this throws Resources.NotFoundException when the id
        // names no existing resource.
        String[] stringArray = getAppContext().getResources().getStringArray(id);
        AppMethodBeat.o(34862);
        return stringArray;
    }

    public static int[] getIntArray(int id) {
        AppMethodBeat.i(34863);
        int[] intArray = getAppContext().getResources().getIntArray(id);
        AppMethodBeat.o(34863);
        return intArray;
    }

    public static int getDimensionPixelSize(int id) {
        AppMethodBeat.i(34864);
        // Converts the dimension to whole pixels for the current density, rounding, and keeping
        // any nonzero size at least one pixel.
        int dimensionPixelSize = getAppContext().getResources().getDimensionPixelSize(id);
        AppMethodBeat.o(34864);
        return dimensionPixelSize;
    }

    /**
     * Name of the platform dimen resource looked up by getDimensionByName in the "android"
     * package.
     */
    private static final String statusBarHeightKey = "status_bar_height";

    /**
     * 获取资源的高度（顶部状态的高度）
     */
    public static int getStatusBarHeight(Context context) {
        AppMethodBeat.i(34865);
        // Uses the resources of the caller's context, not the application's, and yields 0 when the
        // platform defines no such dimen.
        int dimensionByName = getDimensionByName(context.getResources(), statusBarHeightKey);
        AppMethodBeat.o(34865);
        return dimensionByName;
    }

    /**
     * 獲取資源文件ID
     *
     * @param name    - String:"res/layout"下的XML文件名
     */
    public static int getLayoutId(Context context, String name) {
        AppMethodBeat.i(35356);
        // getIdentifier returns 0 when no resource of this name and type exists in the app
        // package, so callers should check for 0 before using the id; the same holds for each
        // lookup below.
        int identifier = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        AppMethodBeat.o(35356);
        return identifier;
    }

    /**
     * 獲取資源文件ID
     *
     * @param name    - String:"res/values"下的<string name="..."></string>
     */
    public static int getStringId(Context context, String name) {
        AppMethodBeat.i(35358);
        int identifier = context.getResources().getIdentifier(name, "string", context.getPackageName());
        AppMethodBeat.o(35358);
        return identifier;
    }

    /**
     * 獲取資源文件ID
     *
     * @param icon    - String:drawable資源名
     */
    public static int getDrawableId(Context context, String icon) {
        AppMethodBeat.i(35360);
        int identifier = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        AppMethodBeat.o(35360);
        return identifier;
    }

    public static int getStyleId(Context context, String name) {
        AppMethodBeat.i(35361);
        int identifier = context.getResources().getIdentifier(name, "style", context.getPackageName());
        AppMethodBeat.o(35361);
        return identifier;
    }

    /**
     * 獲取資源文件ID
     *
     * @param name    - String:"res/layout"下的XML文件中組件ID
     */
    public static int getViewId(Context context, String name) {
        AppMethodBeat.i(35364);
        int identifier = context.getResources().getIdentifier(name, "id", context.getPackageName());
        AppMethodBeat.o(35364);
        return identifier;
    }

    public static int getColorId(Context context, String name) {
        AppMethodBeat.i(35366);
        int identifier = context.getResources().getIdentifier(name, "color", context.getPackageName());
        AppMethodBeat.o(35366);
        return identifier;
    }

    public static int getArrayId(Context context, String name) {
        AppMethodBeat.i(35369);
        int identifier = context.getResources().getIdentifier(name, "array", context.getPackageName());
        AppMethodBeat.o(35369);
        return identifier;
    }


    /**
     * Resolves a dimen by name in the platform package rather than the app's. A found name (id >
     * 0) returns its pixel size; an unknown name gets id 0, skips the lookup and returns 0.
     */
    public static int getDimensionByName(Resources res, String name) {
        AppMethodBeat.i(35372);
        int resourceId = res.getIdentifier(name, "dimen", "android");
        int size = 0;
        if (resourceId > 0) {
            size = res.getDimensionPixelSize(resourceId);
        }
        AppMethodBeat.o(35372);
        return size;
    }
}
