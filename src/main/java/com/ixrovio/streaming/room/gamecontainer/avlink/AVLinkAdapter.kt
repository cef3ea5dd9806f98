/*
 * Binds each AVLinkGame to a row of the stm_item_av_link layout, filling the name, a rule link, an
 * icon font and a rounded cover image. The rule link appears only when a rule URL exists and the
 * state is not 2. Tapping it opens that URL through the "/webpage/entry" route and records
 * tracking events. A Glide listener is attached to the image view before the cover load starts, so
 * it can set the loaded drawable or a loading background.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkGame
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class AVLinkAdapter(data: List<AVLinkGame>) :
    BaseQuickAdapter<AVLinkGame, BaseViewHolder>(R.layout.stm_item_av_link, data) {

    override fun convert(holder: BaseViewHolder, item: AVLinkGame) {
        holder.itemView.findViewById<TextView>(R.id.name).text = item.name
        // Both conditions must hold, so state 2 hides the link even when a URL is present. The
        // else branch sets GONE explicitly because a recycled holder may still be VISIBLE from an
        // earlier item.
        if (!TextUtils.isEmpty(item.ruleUrl) && item.state != 2) {
            holder.itemView.findViewById<LinearLayout>(R.id.rule).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.rule).setOnClickListener {
                // Navigation and page tracking run only when the URL is non-empty at tap time. The
                // view-selected tracking below runs on every tap.
                if (!TextUtils.isEmpty(item.ruleUrl)) {
                    ARouter.getInstance().build("/webpage/entry")
                        .withString("url", item.ruleUrl)
                        .navigation()
                    // A null name is tracked as an empty string.
                    val btnType = item.name ?: ""
                    YppTracker.trackPage(
                        "ElementId-D3FGH4DB",
                        "PageId-4D5DFHCC",
                        mapOf("btnType" to btnType)
                    )
                }
                AutoTrackerHelper.trackViewSelected(it)
            }
        } else {
            //没有规则链接，不可见
            holder.itemView.findViewById<LinearLayout>(R.id.rule).visibility = View.GONE
        }
        IconFontUtils.applyIconFont(holder.itemView.findViewById<TextView>(R.id.icon))
        // This listener is attached before loadUrl further down, so it applies to this row's load.
        holder.itemView.findViewById<YppImageView>(R.id.image).replaceListener(object : RequestListener<Drawable?> {
            override fun onResourceReady(
                drawable: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: com.bumptech.glide.load.DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                holder.itemView.findViewById<YppImageView>(R.id.image).setImageDrawable(drawable)
                // Returning false lets Glide carry on with its default handling.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                holder.itemView.findViewById<YppImageView>(R.id.image).setBackgroundResource(R.drawable.img_loading)
                return false
            }
        })
        // The 8dp corner radius is converted to pixels for the device's density.
        holder.itemView.findViewById<YppImageView>(R.id.image).setRadius(LuxScreenUtil.dpToPx(8f)).loadUrl(item.cover)
    }
}
