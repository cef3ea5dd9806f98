/*
 * Hosts an H5 page inside a dialog with its loading indicator suppressed. It sets the web view
 * background to transparent, when a web view exists at that point, so the dialog behind the page
 * shows through. It then hands view creation to H5ViewPage. Page state is applied by hiding the
 * content and calling a fade-out that does nothing.
 */
package com.ixrovio.live.pages.common.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.page.H5ViewPage

/**
 * @Description 自定义h5 dialog 界面
 */
class ActiveDialogH5ViewPage(
    /**
     * 上滑状态
     * false 则为全屏模式
     */
    var isHalf: Boolean,
    /**
     * 是否刷新请求
     */
    isRefresh: Boolean
) : H5ViewPage(isHalf, isRefresh) {

    private var inflater: LayoutInflater? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppMethodBeat.i(50744);
        this.inflater = inflater
        webView?.setBackgroundColor(Color.TRANSPARENT)
        val pageView = super.onCreateView(inflater, container, savedInstanceState)
        AppMethodBeat.o(50744);
        return pageView
    }

    /**
     * Calls hideContent and then the overridden fadeOutLoading, which has no effect here, and
     * reports the state as handled by returning true.
     */
    override fun applyPageState(): Boolean {
        AppMethodBeat.i(50745);
        hideContent()
        fadeOutLoading()
        AppMethodBeat.o(50745);
        return true
    }


    /**
     * Overridden to skip any loading fade animation while still reporting success to callers.
     */
    override fun fadeOutLoading(): Boolean {
        return true
    }
}
