/*
 * Base for bottom dialogs: it supplies the common bottom layout, bottom gravity and a zero dim
 * amount, fills in the anchor's avatar and name from LiveRepository, and styles an operate button
 * whose clicks go to the subclass's onOperateClick. Views are found through findChildView, which
 * caches them by id until onDestroyView clears the cache.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.base.ScreenUtil

import java.util.HashMap

/**
 * Desc: 底部弹窗
 */
abstract class BaseBottomDialog : ManagedDialogFragment() {
    /**
     * Created lazily by findChildView, this maps a view id to the view found in the current
     * hierarchy.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_common_bottom
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape takes its width from getScreenHeight and portrait from getScreenWidth, while
        // any other orientation leaves the width unchanged. Assigning attributes back is what
        // makes the window apply the new width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.apply {
                attributes = attributes?.apply {
                    width = LuxScreenUtil.getScreenHeight()
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog?.window?.apply {
                attributes = attributes?.apply {
                    width = LuxScreenUtil.getScreenWidth()
                }
            }
        }
    }

    override fun initViews() {
        (findChildView(R.id.ivAvatar) as YppImageView).setCircleType(1).loadUrl(LiveRepository.instance.anchorAvatar)

        (findChildView(R.id.ivAvatar) as YppImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        (findChildView(R.id.tvName) as TextView).apply {
            setText(LiveRepository.instance.anchorName)
        }

        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TL_BR, intArrayOf(
                0xFF50B4FF.toInt(),
                0xFF9B7BFF.toInt(),
                0xFFFF4FDE.toInt(),
                0xFFFF8922.toInt()
            )
        ).apply {
            cornerRadius = ScreenUtil.dp2px(15f).toFloat()
        }

        (findChildView(R.id.btnOperate) as TextView).apply {
            background = drawable
        }

        (findChildView(R.id.btnOperate) as TextView).setOnClickListener {
            onOperateClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared once the view is destroyed, so a recreated view never receives
        // views from the old hierarchy.
        clearViewCache()
    }

    abstract fun onOperateClick()

    override fun clearViewCache() {
        viewCache?.apply { clear() }
    }

    /**
     * 查找子view
     * @param id 资源ID
     */
    override fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(id)
        // On a miss the root view is searched. If there is no root or no match, null is returned
        // and nothing is cached, so a later call tries again. For example, the first
        // findChildView(R.id.tvName) stores the result and the second returns it from the map.
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache?.put(id, view)
        }
        return view
    }
}
