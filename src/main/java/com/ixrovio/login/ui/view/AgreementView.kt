/*
 * Builds the agreement sentence for the login screen as one styled string: a gray lead-in, an
 * accent-colored clickable user agreement label, a gray connector, and an accent-colored clickable
 * privacy policy label. Each click reads the app config and opens the chosen address through the
 * "/webpage/entry" route. When the running package is the helper app, the label text and both
 * addresses switch to helper-specific values. If the config is null, clicks open nothing.
 */
package com.ixrovio.login.ui.view

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.login.R
import com.ixrovio.login.utils.PackageUtils
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.tracker.YppTracker

class AgreementView {
    /**
     * The value returned on first access is kept for the life of this instance. Both click
     * handlers share it.
     */
    private val appConfig by lazy {
        GeneralPreference.getInstance().getAppConfig()
    }

    fun buildAgreementText(remindHead: String): SpannableStringBuilder {
        val appAgreement = if (PackageUtils.isHelperApp()) "星河手游助手用户协议" else "用户协议"
        // Each setForegroundColor or setClickSpan call follows the append it styles, so reordering
        // the chain would move colors and click targets onto neighbouring text.
        return SpanUtils()
                .append(remindHead)
                .setForegroundColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                .append(appAgreement)
                .setForegroundColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The tracking event fires before the config check, so it is recorded even
                        // when the click then does nothing. Only this link tracks.
                        YppTracker.trackEvent("ElementId-65637784", null)
                        appConfig?.run {
                            val url = if (PackageUtils.isHelperApp()) this.xxqHelperLiveAgreementUrl else this.xxqLiveAgreementUrl
                            ARouter.getInstance().build("/webpage/entry").withString("url", url).navigation()
                        }
                    }

                    // Not calling super skips the default link styling, so the label keeps the
                    // foreground color set above and is drawn without an underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                })
                .append("和")
                .setForegroundColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                .append(" 隐私政策 ")
                .setForegroundColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        appConfig?.run {
                            // The helper app uses a fixed address here instead of a config field.
                            // Other packages use xxqUserPrivacyAgreementUrl.
                            val url = if (PackageUtils.isHelperApp()) {
                                "https://web.example/pandora/1880"
                            } else this.xxqUserPrivacyAgreementUrl
                            ARouter.getInstance().build("/webpage/entry").withString("url", url).navigation()
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                })
                .create()
    }
}
