/*
 * Shows a modal agreement prompt whose body text links, through the router, to the user agreement
 * and privacy policy pages. initView builds the linked text, wires the agree and disagree buttons
 * and swallows the back key; because outside touches are also disabled, the user can leave the
 * prompt only through those two buttons. Agreeing records agreement version 1, runs the enabled
 * delayed initialization, fires the optional listener set by withListener and dismisses.
 * Disagreeing finishes every tracked activity. newInstance is the factory, and it stores an
 * optional version in the arguments.
 */
package com.ixrovio.helper.container.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.container.R
import com.ixrovio.helper.container.init.DelayInitManager
import com.ixrovio.lego.dialog.BaseQueueDialogFragment
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.app.AppLifecycleManager
import kotlinx.android.synthetic.main.helper_dialog_user_agreement.*

class UserAgreementDialog : BaseQueueDialogFragment() {
    // Callback run once the user agrees, after initialization and before dismissal; it stays null
    // unless withListener is called.
    private var listener: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.helper_dialog_user_agreement

    override fun initView() {
        initContent()

        // Disagreeing skips the listener and the preference write; it finishes every tracked
        // activity instead.
        tvDisagree.setOnClickListener {
            finishAllActivities()
        }

        // 屏蔽返回键
        dialog?.setOnKeyListener(BackKeyListener)
    }

    // Returns this so it can chain after the factory, as in newInstance(v).withListener { ... }; a
    // later call replaces the earlier callback.
    fun withListener(listener: () -> Unit): UserAgreementDialog {
        AppMethodBeat.i(15179);
        this.listener = listener
        AppMethodBeat.o(15179);
        return this
    }

    /**
     * 关闭所有页面
     */
    private fun finishAllActivities() {
        AppMethodBeat.i(15181);
        val activities = AppLifecycleManager.getInstance().activities
        // The safe call skips null entries in the tracked list.
        activities.forEach {
            it?.finish()
        }


        AppMethodBeat.o(15181);
    }

    private fun initContent() {
        AppMethodBeat.i(15183);
        initWebView()
        initAgreeButton()

        AppMethodBeat.o(15183);
    }

    private fun initWebView() {
        AppMethodBeat.i(15188);
        // Each append starts a text segment, and the color and click calls after it style that
        // segment. The agreement link and the three privacy links get the accent color and the
        // connecting text is black, except the long numbered list, which gets no color call.
        val builder = SpanUtils()
                .append("亲爱的用户，感谢您信任并使用示例应用！\n 我们根据相关法律制定了")
                .setForegroundColor(ResourceUtil.getColor(R.color.black))
                .append("《用户协议》")
                .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_colorAccent))
                .setClickSpan(object : ClickableSpan() {
                    // Opens the router's web page entry with the agreement link as its url extra.
                    override fun onClick(widget: View) {
                        AppMethodBeat.i(16790);
                        ARouter.getInstance()
                                .build("/webpage/entry")
                                .withString("url", AGREEMENT_URL)
                                .navigation()
                        AppMethodBeat.o(16790);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        AppMethodBeat.i(16792);
                        // Because super is not called, ClickableSpan's default link color and
                        // underline are never applied, so the accent foreground color set above
                        // shows unchanged.
                        ds.isUnderlineText = false
                        AppMethodBeat.o(16792);
                    }
                })
                .append("和")
                .setForegroundColor(ResourceUtil.getColor(R.color.black))
                .append("《示例应用隐私政策》")
                .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_colorAccent))
                .setClickSpan(object : ClickableSpan() {
                    // This privacy link and the two after it all open the same privacy page.
                    override fun onClick(widget: View) {
                        AppMethodBeat.i(16135);
                        ARouter.getInstance()
                                .build("/webpage/entry")
                                .withString("url", PRIVACY_URL)
                                .navigation()
                        AppMethodBeat.o(16135);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        AppMethodBeat.i(16136);
                        ds.isUnderlineText = false
                        AppMethodBeat.o(16136);
                    }
                })
                .append("，请您在点击同意前仔细阅读并充分理解相关条款。\n 我们将通过")
                .setForegroundColor(ResourceUtil.getColor(R.color.black))
                .append("《示例应用隐私政策》")
                .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_colorAccent))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AppMethodBeat.i(15218);
                        ARouter.getInstance()
                                .build("/webpage/entry")
                                .withString("url", PRIVACY_URL)
                                .navigation()
                        AppMethodBeat.o(15218);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        AppMethodBeat.i(15220);
                        ds.isUnderlineText = false
                        AppMethodBeat.o(15220);
                    }
                })
                .append("向您说明：\n" +
                        "1.为向您提供账号安全服务，我们会根据您的授权内容，读取您的设备信息、设备IMEI、MAC标识、手机号码等信息。\n" +
                        "2.为向您提供音频/视频直播服务，我们会申请对应的必要权限（如您的麦克风、摄像头权限）。\n" +
                        " 3.您可以对上述信息进行访问、更正、删除以及注销账户，我们也将提供专门的个人信息保护联系方式。\n" +
                        "更多详细信息，请您阅读")
                .append("《示例应用隐私政策》")
                .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_colorAccent))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AppMethodBeat.i(14004);
                        ARouter.getInstance()
                                .build("/webpage/entry")
                                .withString("url", PRIVACY_URL)
                                .navigation()
                        AppMethodBeat.o(14004);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        AppMethodBeat.i(14006);
                        ds.isUnderlineText = false
                        AppMethodBeat.o(14006);
                    }
                })
        // LinkMovementMethod is needed for taps on the ClickableSpan segments to reach their
        // onClick handlers.
        h5WebView.movementMethod = LinkMovementMethod.getInstance()
        h5WebView.highlightColor = ResourceUtil.getColor(com.ixrovio.login.R.color.transparent) // 透明点击高亮
        h5WebView.text = builder.create()
        AppMethodBeat.o(15188);
    }

    private fun initAgreeButton() {
        AppMethodBeat.i(15190);
        tvAgree.setOnClickListener {
            // Stores a fixed agreement version of 1 in the shared preference before anything else
            // runs.
            GeneralPreference.getInstance().setAgreementVersion(1)
            // If the dialog is no longer attached, activity is null and null is passed as the
            // application.
            DelayInitManager.modules().initIfEnabled(activity?.application)
            listener?.invoke()
            dismiss()
        }
        AppMethodBeat.o(15190);
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(15191);
        // Takes eighty percent of the screen width, truncated: a 1080 px screen gives 864, and
        // 1081 gives 864.8, which truncates to 864.
        val judgeWidth = (LuxScreenUtil.getScreenWidth() * 0.8).toInt()
        AppMethodBeat.o(15191);
        return judgeWidth
    }

    // Together with BackKeyListener, this keeps the dialog from being dismissed without a button
    // press.
    override fun cancelOnTouchOutside() = false

    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
            // Returning true consumes both the down and up back-key events so the dialog stays
            // open; other keys return false and get default handling.
            return i == KeyEvent.KEYCODE_BACK
        }
    }

    override fun onDestroyView() {
        AppMethodBeat.i(15202);
        super.onDestroyView()
        AppMethodBeat.o(15202);
    }


    companion object {
        private const val VERSION_KEY = "version"

        // 隐私
        private const val PRIVACY_URL = "https://docs.example/pages/1880"
        // 用户协议
        private const val AGREEMENT_URL = "https://docs.example/pages/351"

        /**
         * A null version leaves the Bundle empty, but the Bundle is still set as arguments.
         */
        fun newInstance(version: Int?): UserAgreementDialog {
            AppMethodBeat.i(13979);
            return UserAgreementDialog().also {
                val args = Bundle()
                if (version != null) {
                    args.putInt(VERSION_KEY, version)
                }
                it.arguments = args
            }.also {
                AppMethodBeat.o(13979);
            }
        }
    }
}
