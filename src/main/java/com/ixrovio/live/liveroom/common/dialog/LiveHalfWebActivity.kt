/*
 * Hosts a half-height web page opened through the "/live/halfweb" route, passing route parameters
 * to BaseHalfWebActivity through its overridden getters. ARouter fills the @Autowired fields in
 * onCreate, and animType then picks the entry transition, while finish picks the matching exit
 * transition. dismissHalf and onBackPressed mark the close as user-initiated before finishing, and
 * finish reports that through a WebCloseEvent when needCloseEvent is set.
 */
package com.ixrovio.live.liveroom.common.dialog

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.annotation.DrawableRes
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.web.BaseHalfWebActivity
import com.ixrovio.live.R
import com.mivomex.common.util.fix.MemLeakUtil
import org.greenrobot.eventbus.EventBus

@Route(path = "/live/halfweb")
class LiveHalfWebActivity : BaseHalfWebActivity() {

    companion object {
        const val ANIM_TYPE_DEFAULT = 0
        const val ANIM_TYPE_SIDE = 0x01
    }

    /**
     * Height handed to the base class by getHeightDp; it stays 0 when the route does not pass it.
     */
    @JvmField
    @Autowired
    var containerHeight = 0

    @JvmField
    @Autowired
    var translucent = false

    /**
     * Filled from the "loadingImage" route key, not from a key named pageName, and returned by
     * getPageName.
     */
    @JvmField
    @Autowired(name = "loadingImage")
    var pageName = ""

    @JvmField
    @Autowired
    var borderRadius = 0f

    /**
     * 是否在关闭弹窗时发送一个消息
     */
    @JvmField
    @Autowired
    var closeCallBack = false

    @JvmField
    @Autowired
    var animType: Int = ANIM_TYPE_DEFAULT

    /**
     * Filled from the "accesoryImgUrl" route key, spelled as it is there, and returned by
     * getTopIconStyle.
     */
    @JvmField
    @Autowired(name = "accesoryImgUrl")
    var topIconStyle = ""

    @JvmField
    @Autowired
    var accessoryImgOffset: Int = 0

    /**
     * 页面背景色
     */
    @JvmField
    @Autowired(name = "webBgColor")
    var backgroundColor = ""

    @JvmField
    @Autowired
    var needLogin = ""

    @JvmField
    @Autowired
    var needCloseEvent: Boolean = false

    /**
     * Set only by dismissHalf and onBackPressed, so a finish reached any other way reports 1 in
     * WebCloseEvent.
     */
    private var closedByUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(40306)
        // Injection must come first; before it, animType still holds ANIM_TYPE_DEFAULT and every
        // other route value keeps its default.
        ARouter.getInstance().inject(this)
        if (animType == ANIM_TYPE_DEFAULT) {
            // The entry transition is set before super.onCreate; an animType that is neither
            // ANIM_TYPE_DEFAULT nor ANIM_TYPE_SIDE sets no transition here.
            overridePendingTransition(R.anim.live_enter_activity_anim, R.anim.live_activity_hold)
        } else if (ANIM_TYPE_SIDE == animType) {
            overridePendingTransition(R.anim.live_activity_right_in, R.anim.live_activity_left_out)
        }
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(40306)
    }

    override fun getHeightDp(): Int {
        return containerHeight
    }

    override fun isTransparent(): Boolean {
        return translucent
    }


    override fun dismissHalf() {
        AppMethodBeat.i(40308)
        // Only this close path posts GiftPanelCloseEvent; a back press does not post it.
        if (closeCallBack) {
            LiveHelper.postEvent(LiveEvent.GiftPanelCloseEvent)
        }
        /**
         * 重置为默认动画类型，关闭时使用默认退出动画
         */
        animType = ANIM_TYPE_DEFAULT

        closedByUser = true
        finish()
        AppMethodBeat.o(40308)
    }


    override fun onBackPressed() {
        AppMethodBeat.i(40309)
        // A back press leaves animType unchanged, so a page that entered with ANIM_TYPE_SIDE also
        // leaves with the side transition, unlike a close through dismissHalf.
        closedByUser = true
        super.onBackPressed()
        AppMethodBeat.o(40309)
    }

    override fun finish() {
        AppMethodBeat.i(40310)
        super.finish()

        // The exit transition is read from animType after super.finish. For example, a
        // side-entered page closed through dismissHalf leaves with the default exit, because
        // animType was reset to ANIM_TYPE_DEFAULT first.
        if (animType == ANIM_TYPE_DEFAULT) {
            overridePendingTransition(R.anim.live_activity_hold, R.anim.live_exit_activity_anim)
        } else if (animType == ANIM_TYPE_SIDE) {
            overridePendingTransition(R.anim.live_activity_left_in, R.anim.live_activity_right_out)
        }

        if (needCloseEvent) {
            // Code 0 means closedByUser was set before finishing; 1 means it was not.
            EventBus.getDefault().post(LiveEvent.WebCloseEvent(if (closedByUser) 0 else 1))
        }
        AppMethodBeat.o(40310)
    }

    /**
     * 错误页icon
     */
    @DrawableRes
    override fun getErrorIconRes(): Int {
        AppMethodBeat.i(40312)
        // Picks the error drawable according to CommonUtils.isGaigaiApp.
        val res = if (CommonUtils.isGaigaiApp()) {
            R.drawable.lego_bx_bg_none_internet
        } else {
            R.drawable.lego_default_icon_error_data
        }
        AppMethodBeat.o(40312)
        return res
    }

    override fun getCornerRadius(): Float {
        return borderRadius
    }

    override fun getTopIconStyle(): String {
        return topIconStyle ?: ""
    }

    override fun getTopIconOffset(): Int {
        return accessoryImgOffset
    }

    override fun getPageName(): String {
        return pageName ?: ""
    }

    override fun getLoginFlag(): String {
        return needLogin ?: ""
    }

    override fun getBackgroundColor(): String {
        return backgroundColor ?: ""
    }

    override fun onDestroy() {
        AppMethodBeat.i(40313)
        super.onDestroy()
        MemLeakUtil.clearActivityViews(this)
        AppMethodBeat.o(40313)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}
