/*
 * Shows one first-reward entry for a link-up PK. Construction inflates a fixed layout into the
 * view; bindData then fills the avatar and score text and starts an asynchronous load of a
 * nine-patch background. Child views are looked up through a lazily created id-to-view map, so
 * repeated binds skip findViewById until clearViewCache empties it.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.im.msg.FirstRewardInfo
import com.ixrovio.live.R
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.img.NinePatchBuilder
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView

/**
 * 连麦 PK 首次打赏信息
 */
class FirstRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is true, so the layout's children become descendants of this view and
        // getCachedView can find them by id.
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_pk_first_reward, this, true)
    }

    fun bindData(firstRewardInfo: FirstRewardInfo) {
        (getCachedView(R.id.ivAvatar) as LuxAvatarView).loadAvatar(firstRewardInfo.avatar)
        (getCachedView(R.id.tvScore) as TextView).text = "PK值+" + firstRewardInfo.firstRewardScore

        //9-Patch背景
        val minSizeL = LuxScreenUtil.dp2px(161f)
        val minSizeS = LuxScreenUtil.dp2px(32f)
        val stretchStart = minSizeL - minSizeS
        // The drawable is loaded at 161x34 dp, and the builder is given setStretchX(1) before the
        // drawable is built. The result arrives later through the subscriber, not within bindData.
        ImageLoaderNew.displayPoint9Drawable(R.drawable.live_bg_video_link_pk_first_reward, context,
                { requester -> requester.override(LuxScreenUtil.dp2px(161f), LuxScreenUtil.dp2px(34f)) },
                { _: Bitmap, patchBuilder: NinePatchBuilder -> patchBuilder.setStretchX(1) })
                .subscribeWith(object : SimpleSubscriber<Drawable>() {
                    override fun onResult(success: Boolean, result: Drawable?) {
                        // On failure or a null drawable the background set earlier stays in place,
                        // and nothing is retried.
                        if (!success || result == null) return
                        background = result
                    }
                })
    }


    /**
     * 缓存 View 引用
     */
    private var viewCache: HashMap<Int, View>? = null

    fun getCachedView(@IdRes resId: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        // The first lookup of an id stores the found view. Later calls return it without walking
        // the view tree.
        return viewCache!!.getOrPut(resId) { findViewById<View>(resId) }
    }

    /**
     * Call this after the child views are replaced, or the map keeps returning the old references.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

}
