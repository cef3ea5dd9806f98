/*
 * Shows a centred dialog, 270 dp wide, that introduces an emoji. createInstance stores the sample
 * image URL in the fragment arguments, and initView reads it back to load the image. The main
 * button opens the configured emoji page when one is set, and both it and the close icon dismiss
 * the dialog.
 */
package com.ixrovio.im.session

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.im.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.network.ApiConfig
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * emoji 表情介绍弹窗
 */
class EmojiIntroduceDialog : BaseDialogFragment() {

    companion object {

        /**
         * Puts the URL into a new arguments Bundle instead of a field, so it can be read back in
         * initView; a null or default "" URL is stored as given.
         */
        fun createInstance(
            url: String? = ""
        ): EmojiIntroduceDialog {
            AppMethodBeat.i(16248)
            val instance = EmojiIntroduceDialog()
            val args = Bundle()

            args.putString(
                emojiUrlKey, url
            )
            instance.arguments = args
            AppMethodBeat.o(16248)
            return instance
        }

        /**
         * This is the only key shared between createInstance and initView, so both must keep using
         * it.
         */
        private const val emojiUrlKey = "emoji_url"
    }

    override fun getAnimationStyle() = R.style.IMPopupDialogAnimation

    override fun getDialogWidth() = LuxScreenUtil.dp2px(270f)

    override fun getLayoutResId(): Int {
        return R.layout.im_dialog_emoji_introduce
    }

    override fun initView() {
        AppMethodBeat.i(16255)
        // The argument may be missing or null, so it is passed through orEmptyString before
        // loading.
        val url = orEmptyString(
            arguments?.
            getString(emojiUrlKey)
        )
        requireView().findViewById<YppImageView>(R.id.ivEmojiSample)
            .loadUrl(url)

        requireView().findViewById<LuxButton>(R.id.btnRealizeEmoji)
            .setOnClickListener {
                AppMethodBeat.i(16253)
                // Navigation is skipped when the configured URL is empty, but the dialog is
                // dismissed in both cases.
                if (!TextUtils.isEmpty(ApiConfig.getEmojiRealizeUrl())) {
                    ARouter.getInstance()
                        .build(ApiConfig.getEmojiRealizeUrl())
                        .navigation()
                }
                dismiss()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(16253)
            }
        // The icon font is applied before the click listener is set on the same close view.
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.tvEmojiClose))
        requireView().findViewById<TextView>(R.id.tvEmojiClose)
            .setOnClickListener {
                AppMethodBeat.i(16254)
                dismiss()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(16254)
            }
        AppMethodBeat.o(16255)
    }

    /**
     * The dialog dims the screen behind it by 0.4.
     */
    override fun getDimAmount() = 0.4f

    override fun getGravity() = Gravity.CENTER

    override fun onDestroyView() {
        AppMethodBeat.i(16260)
        super.onDestroyView()
        AppMethodBeat.o(16260)
    }
}
