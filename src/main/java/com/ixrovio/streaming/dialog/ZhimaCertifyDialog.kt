/*
 * Shows a certification prompt with three actions. The help icon opens the agreement page from the
 * stored app config when one is set. The certify text opens the real-name auth page and records a
 * tracking event. Cancel records a different event. Every action dismisses the dialog, and
 * onDismiss then notifies the optional clickListener. Views are looked up through the same
 * id-to-View cache as other dialogs, which is cleared when the view is destroyed.
 */
package com.ixrovio.streaming.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.common.utils.HelperApiConfig
import com.ixrovio.streaming.R
import com.ixrovio.userinfo.bean.AppConfig
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil

/**
 *
 *  Description : 芝麻认证
 */

@PageId(name = "PageId-HC255B4G")
class ZhimaCertifyDialog : BaseDialogFragment() {

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Optional; onDismiss passes every dismissal to it, whatever the cause.
     */
    private var clickListener: ZhimaCertifyDialogClickListener?=null
    companion object{
        fun newInstance():ZhimaCertifyDialog{
            return ZhimaCertifyDialog()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_zhima_certify
    }

    override fun getDialogHeight(): Int {
        // Integer division happens first: for a 2400 px screen, 2400 / 4 = 600, then 600 * 3 =
        // 1800.
        return ScreenUtil.getScreenHeight() /4 * 3
    }

    override fun getThemeResId(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun initView() {
        (getCachedView(R.id.ivCertifyHelp) as ImageView).setOnClickListener {
            // The config is read on each click, so the newest stored agreement URL is used.
            var userPreference = GeneralPreference.getInstance()
            var url: AppConfig? = userPreference.getAppConfig()
            // If the app config or its agreement URL is null or empty, no page is opened.
            val agreementUrl = url?.xxqHelperLiveAgreementUrl
            if (!agreementUrl.isNullOrEmpty()) {
                ARouter.getInstance().build("/webpage/entry")
                        .withString("url", agreementUrl)
                        .navigation()
            }
            // Dismisses whether or not a page was opened.
            dismiss()
        }
        (getCachedView(R.id.tvCertify) as TextView).setOnClickListener {
            ARouter.getInstance().build("/webpage/entry")
                    .withString("url", com.ixrovio.network.ApiConfig.getRealNameAuthUrl())
                    .navigation()
            // Recorded after the navigation request, just before dismissing.
            YppTracker.trackEvent("ElementId-G74F98HA", emptyMap())
            dismiss()
        }
        (getCachedView(R.id.tvCancel) as TextView).setOnClickListener {
            YppTracker.trackEvent("ElementId-G528594E", emptyMap())
            dismiss()
        }

    }

    /**
     * The listener runs only after the base dismissal work has finished.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clickListener?.onDismissed()
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

    interface ZhimaCertifyDialogClickListener {
        fun onDismissed()
    }

    /**
     * Returns null, with nothing cached, until the fragment's view exists. After that each id is
     * resolved once and then read from the map.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val viewCache = this.viewCache!!
        return viewCache[resId] ?: run {
            val contentView = view ?: return null
            val view = contentView.findViewById<View>(resId)
            viewCache.put(resId, view)
            view
        }
    }


    /**
     * Cached views point into the destroyed hierarchy, so the map is emptied.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
