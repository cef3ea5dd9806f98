/*
 * Shows a warning dialog whose title, body text and picture come from arguments that newInstance
 * packs into a Bundle. initView reads those arguments back, falls back to a default title, empty
 * text and the default picture when they are missing, and wires the confirm button to dismiss.
 * Views are found through getCachedView, which keeps findViewById results in a map. onDestroyView
 * empties that map so a recreated view never gets old references. Taps outside the dialog do not
 * close it.
 */
package com.ixrovio.streaming.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton

/**
 *
 *  Description : 主播警告弹窗
 */
class WarnLiveHostDialog : BaseDialogFragment() {

    companion object {
        private const val titleKey = "title"
        private const val contentKey = "content"
        private const val dialogTypeKey = "dialogType"
        /**
         * dialogType 1 or 2 picks a specific picture, and -1 or any other value gives the default
         * one. A null content is stored as is and shown as empty text.
         */
        fun newInstance(title: String = "警告", content: String?, dialogType: Int = -1): WarnLiveHostDialog {
            val args = Bundle()
            args.putString(titleKey, title)
            args.putString(contentKey, content)
            args.putInt(dialogTypeKey, dialogType)
            val warnLiveHostDialog = WarnLiveHostDialog()
            warnLiveHostDialog.arguments = args
            return warnLiveHostDialog
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_dialog_warn_live_host

    override fun getThemeResId(): Int = R.style.MenuCenterDialogAnimation

    /**
     * The division comes first and is integer division, so a 2400 px screen gives 2400 / 5 = 480,
     * then 480 * 4 = 1920.
     */
    override fun getDialogHeight(): Int = LuxScreenUtil.getScreenHeight(requireContext()) / 5 * 4

    override fun initView() {
        val title = getCachedView(R.id.txv_title) as TextView
        title.text = arguments?.getString(titleKey) ?: "警告"

        val content = getCachedView(R.id.txv_warn_content) as TextView
        content.text = arguments?.getString(contentKey) ?: ""
        val ivWareImg = getCachedView(R.id.ivWareImg) as ImageView
        // 1：愤怒表情，2：哭泣表情，其他：默认表情
        when (arguments?.getInt(dialogTypeKey, -1)) {
            1 -> ivWareImg.setImageResource(R.drawable.screen_img_boke_angry)
            2 -> ivWareImg.setImageResource(R.drawable.screen_img_boke_cry)
            else ->
                ivWareImg.setImageResource(R.drawable.screen_img_boke_normal)
        }
        (getCachedView(R.id.btnSure) as LuxButton).setOnClickListener { dismiss()}
    }

    /**
     * Lazily creates the map and then serves each id from it. After the first lookup the same View
     * is returned until clearCachedViews runs.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val viewCache = this.viewCache!!
        return viewCache[resId] ?: run {
            // Before the fragment has a view this returns null and caches nothing, so a later call
            // can still find the real view.
            val contentView = view ?: return null
            val view = contentView.findViewById<View>(resId)
            viewCache.put(resId, view)
            view
        }
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * The cached views belong to the destroyed hierarchy, so they are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
