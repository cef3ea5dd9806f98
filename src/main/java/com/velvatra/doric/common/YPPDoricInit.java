/*
 * Holds a single process-wide YPPDoricInit, created in a static initialiser, whose only state is
 * an optional creator for custom loading and error views. The container activity and dialog ask it
 * during each setup. They fall back to their own layouts when no creator is set or when the
 * creator returns null.
 */
package com.velvatra.doric.common;

import android.content.Context;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 初始化接口
 */

public class YPPDoricInit {

    private static YPPDoricInit instance;
    /**
     * Null until setStatusViewCreator is called. A later call replaces the earlier creator, and
     * only hosts set up afterwards see the change.
     */
    private YPPDoricInit.DefaultStatusViewCreator statusViewCreator;

    static {
        AppMethodBeat.i(19220);
        instance = new YPPDoricInit();
        AppMethodBeat.o(19220);
    }

    public static YPPDoricInit getInstance() {
        return instance;
    }

    public DefaultStatusViewCreator getStatusViewCreator() {
        return statusViewCreator;
    }

    /**
     * 设置自定义的加载View和错误View
     */
    public void setStatusViewCreator(DefaultStatusViewCreator creator) {
        this.statusViewCreator = creator;
    }

    public interface DefaultStatusViewCreator {
        View createLoadingView(Context context);

        /**
         * A returned view must contain both doric_mask_error_retry and tvBack, or the containers
         * discard it and use their default layout.
         */
        View createErrorView(Context context);
    }
}
