/*
 * Keeps one app-wide draggable overlay window that shows recent room messages, an online count and
 * privacy and microphone toggles while the screen is being streamed. show() inflates the content,
 * sizes the window from it, applies overlay window params and adds it to the WindowManager;
 * dismiss() removes it and saves the remembered position. Incoming messages go through the UI
 * thread into a buffer of at most three, drawn either as one line or as a short list depending on
 * showMore. Window positions are kept separately for portrait and landscape, loaded from
 * ScreenPreference on construction and written back on each dismiss.
 */
package com.ixrovio.streaming.screen.view

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.streaming.R
import com.ixrovio.streaming.screen.common.utils.WindowRotationHelper
import com.ixrovio.streaming.screen.common.utils.data.HelperMsgSendPreference
import com.ixrovio.streaming.screen.common.utils.data.ScreenPreference
import com.ixrovio.streaming.screen.room.manager.ScreenRoomManager
import com.ixrovio.streaming.screen.view.adapter.FloatMsgAdapter
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.setVisible
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil

/**
 * 浮窗助手
 */
class ScreenFloatWindowHelper {

    /**
     * Null until show() builds a window, and null again after dismiss(); the view fields below are
     * captured by createContentView and replaced on every show().
     */
    private var floatWindow: ScreenDragFloatWindow<View>? = null

    private var showMore = false //状态- 显示更多

    private var isPlaying = false //状态- 正在推流

    private var imgIconLayout: RelativeLayout? = null

    private var msgLayout: RelativeLayout? = null //弹幕浮层

    private var bntsPanel: RelativeLayout? = null //功能按钮

    private var msgAdapter: FloatMsgAdapter? = null

    private var onlyOneMsgItem: LinearLayout? = null

    private var msgRecycler: RecyclerView? = null

    /**
     * Remembered so a newly built view can show the last count before setOnLineCount is called
     * again.
     */
    private var onLineCount = 0

    private var onLineText: TextView? = null

    // 分别记忆竖屏和横屏的悬浮窗位置
    private var portraitX = -1
    /**
     * A negative value means no position is set; updateWindowSize then uses
     * ScreenDragFloatWindow.EDGE_MARGIN for that axis.
     */
    private var portraitY = -1
    private var landscapeX = -1
    private var landscapeY = -1

    /**
     * Orientation seen at the last onOrientationChanged call; it starts true, so the first call
     * made in landscape triggers a relayout.
     */
    private var lastPortrait = true

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that first creates
     * the instance; it only drives the orange flash timer.
     */
    private var handler = Handler()

    /**
     * Ordered oldest to newest; null entries are kept and bound as a null name.
     */
    private var messages = ArrayList<AbsCRoomMessage?>()


    /**
     * The stored value is a pair of pairs: first is the portrait (x, y), second the landscape (x,
     * y).
     */
    init {
        val position = ScreenPreference.getInstance().getFloatWindowPosition()
        portraitX = position.first.first
        portraitY = position.first.second
        landscapeX = position.second.first
        landscapeY = position.second.second
    }

    /**
     * 是否缺少悬浮窗权限
     */
    fun needOverlayPermission(): Boolean {
        // Overlay permission needs a runtime grant only from API 23 on, so older versions always
        // report false here.
        val isPerNo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(getAppContext())
        LogUtil.info("[LiveRoom][Push] other float perNo $isPerNo")
        return isPerNo
    }

    /**
     * 打开全局弹幕浮窗
     * @param playing  是否推流中
     */
    fun show(playing: Boolean) {
        // Without permission nothing happens, and any window already shown stays as it is.
        if (needOverlayPermission()) {
            return
        }
        // Removing the old window first means repeated calls replace it instead of stacking a
        // second view; the icon and close buttons depend on this to rebuild the panel in its other
        // mode.
        dismiss()
        val floatWindow: ScreenDragFloatWindow<View> = ScreenDragFloatWindow(getAppContext())
        floatWindow.setCustomView(createContentView(floatWindow.context, floatWindow))
        // Measuring with UNSPECIFIED gives the content's natural size, which updateSizeFromContent
        // reads before configureWindowParams copies windowWidth and windowHeight into the layout
        // params for addView.
        floatWindow.customView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        floatWindow.updateSizeFromContent()
        configureWindowParams(floatWindow)
        // Assigned before addToWindow because that method reads the field, not this local.
        this.floatWindow = floatWindow
        addToWindow()
        // Each drag end is stored in the slot of the current orientation; it is only persisted
        // when dismiss() runs.
        floatWindow.setPositionChangeListener(object :
            ScreenDragFloatWindow.PositionChangeListener {
            override fun onPositionChanged(x: Int, y: Int) {
                storePositionX(x)
                storePositionY(y)
            }
        })
        floatWindow.moveInsideScreen()
        // Applies the green or red icon background for the current state to the freshly built
        // view.
        onPlayingChanged(playing)
    }

    /**
     * 关闭全局弹幕浮窗
     */
    fun dismiss() {
        if (needOverlayPermission()) {
            return
        }
        // Cancels a pending flash restore so it cannot act on views that are being dropped.
        handler.removeCallbacksAndMessages(null)
        imgIconLayout = null
        msgLayout = null
        removeFromWindow()
        floatWindow = null
        // Runs on every dismiss, including the one at the start of show().
        ScreenPreference.getInstance().saveFloatWindowPosition(portraitX, portraitY, landscapeX, landscapeY)
    }

    private fun removeFromWindow() {
        val floatWindow = floatWindow
        // The attachment check skips removeView for a window that was never added, for example
        // when addView threw.
        if (floatWindow != null && floatWindow.isAttachedToWindow) {
            try {
                floatWindow.windowManager.removeView(floatWindow)
            } catch (error: WindowManager.BadTokenException) {
                // ignore
            }
        }
    }

    private fun addToWindow() {
        val floatWindow = floatWindow
        // Permission is checked again against the window's own context; if it is missing, or
        // addView throws BadTokenException, the window stays detached and isShowing() returns
        // false.
        if (floatWindow != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(
                floatWindow.context
            ))
        ) {
            try {
                floatWindow.windowManager.addView(floatWindow, floatWindow.windowParams)
            } catch (error: WindowManager.BadTokenException) {
                // ignore
            }

        }
    }

    fun addMessage(message: AbsCRoomMessage?) {
        // All reads and writes of messages happen inside runOnUiThread blocks, since the list has
        // no other guard. Example: with [a, b, c], adding d gives four items and the first is cut,
        // leaving [b, c, d].
        runOnUiThread {
            messages.add(message)
            if (messages.size > 3) {
                messages.subList(0, 1).clear()
            }
            refreshMsgPanel()
        }
    }

    /**
     * 刷新消息展示（用户昵称 + 消息内容）
     */
    private fun refreshMsgPanel() {
        // With no live panel the refresh does nothing, but messages are still kept for the next
        // view.
        msgLayout?.let {
            val noMsgItem = it.findViewById<TextView>(R.id.noMsgItem)
            val hasMsgPanel = it.findViewById<RelativeLayout>(R.id.hasMsgPanel)
            if (messages.size == 0) {
                noMsgItem?.visibility = View.VISIBLE
                hasMsgPanel?.visibility = View.GONE
                return
            } else {
                noMsgItem?.visibility = View.GONE
                hasMsgPanel?.visibility = View.VISIBLE
            }
            // Expanded mode hands the whole buffer to the adapter and jumps to the last row,
            // because users cannot scroll this list themselves.
            if (showMore) { //多条
                msgAdapter?.setNewData(messages)
                msgRecycler?.adapter?.let {
                    this.msgRecycler?.scrollToPosition(it.itemCount - 1)
                }
            } else { //单条
                // Collapsed mode binds only the newest message into the name and content views of
                // msgLayout.
                val index = messages.size - 1
                val message = messages[index]
                bindMessage(message?.username, FloatMsgAdapter.getMessageText(message), it)
            }
        }
    }

    private fun bindMessage(userName: String?, content: String?, layout: ViewGroup?) {
        layout?.findViewById<TextView>(R.id.name)?.text = userName
        layout?.findViewById<TextView>(R.id.content)?.text = content
        // The sign label is made visible on every bind and is not hidden anywhere in this class.
        layout?.findViewById<TextView>(R.id.signTex)?.visibility = View.VISIBLE
    }

    private fun createContentView(context: Context, viewGroup: ViewGroup): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.stm_layout_float_panel, viewGroup, false)
        // The collapsed icon: a click turns message support on, posts the event and rebuilds
        // through show(), so the new view takes the message-panel branch below.
        view.findViewById<RelativeLayout>(R.id.imgIcon)?.let {
            it.visibility = View.GONE
            it.setOnClickListener { clickedView ->
                view.runOnUiThread {
                    HelperMsgSendPreference.getInstance().setSupportPushMessage(true)
                    LiveHelper.postEvent(LiveEvent.StmFloatWindowOnOffEvent(true))

                    show(isPlaying)
                }
                AutoTrackerHelper.trackViewSelected(clickedView)
            }
            imgIconLayout = it
        }

        view.findViewById<RelativeLayout>(R.id.msgLayout)?.let {
            val params = it.layoutParams
            // The width is the screen width for the current orientation minus twice
            // ScreenDragFloatWindow.EDGE_MARGIN. The same value is used as the default x and y
            // below.
            params.width =
                (if (isPortrait()) LuxScreenUtil.getScreenWidth() else LuxScreenUtil.getScreenHeight()) - ScreenDragFloatWindow.EDGE_MARGIN * 2
            it.layoutParams = params
            msgLayout = it
        }

        // Turns message support off and rebuilds, so the new view shows only the icon.
        view.findViewById<YppImageView>(R.id.close)?.let {
            it.setOnClickListener { clickedView ->
                view.runOnUiThread {
                    HelperMsgSendPreference.getInstance().setSupportPushMessage(false)
                    LiveHelper.postEvent(LiveEvent.StmFloatWindowOnOffEvent(false))

                    LuxToast.showIconToast("弹幕浮层已关闭")
                    show(isPlaying)
                }
                AutoTrackerHelper.trackViewSelected(clickedView)
            }
        }

        // After toggling, the icon is redrawn from the status that ScreenRoomManager reports, not
        // from a local flag.
        view.findViewById<YppImageView>(R.id.priOnOff)?.let {
            refreshPriButton(it)
            it.setOnClickListener { view ->
                ScreenRoomManager.getInstance().togglePrivacyMode()
                refreshPriButton(it)
                AutoTrackerHelper.trackViewSelected(view)
            }
        }

        view.findViewById<YppImageView>(R.id.micOnOff)?.let {
            refreshMicButton(it)
            it.setOnClickListener { view ->
                ScreenRoomManager.getInstance().toggleMicrophone()
                refreshMicButton(it)
                AutoTrackerHelper.trackViewSelected(view)
            }
        }

        bntsPanel = view.findViewById<RelativeLayout>(R.id.bntsPanel)

        // The window is detached, resized and added again with its windowParams, then
        // moveInsideScreen runs so the new height is applied on screen.
        view.findViewById<YppImageView>(R.id.showMoreBnt)?.run {
            refreshShowMoreButton(showMore, this)
            setOnClickListener {
                showMore = !showMore
                removeFromWindow()
                updateLayout()
                addToWindow()
                floatWindow?.moveInsideScreen()
                refreshShowMoreButton(showMore, this)
                AutoTrackerHelper.trackViewSelected(it)
            }
        }

        view.findViewById<TextView>(R.id.onLineTex)?.let {
            onLineText = it
            onLineText?.text = onLineCount.toString()
        }
        view.findViewById<LinearLayout>(R.id.onlyOneMsgItem)?.let {
            onlyOneMsgItem = it
        }

        view.findViewById<RecyclerView>(R.id.onlyOneMsgMore)?.let {
            msgRecycler = it
            // Vertical scrolling is disabled for users; refreshMsgPanel positions the list with
            // scrollToPosition.
            msgRecycler?.layoutManager = object :
                LinearLayoutManager(view.context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Starts empty; it is filled on the next refreshMsgPanel call made in expanded mode.
            msgAdapter = FloatMsgAdapter(ArrayList())
            msgRecycler?.adapter = msgAdapter
        }

        // The stored preference decides which of the two views shows; only the message panel needs
        // updateLayout to set heights and pick the single or list view.
        if (HelperMsgSendPreference.getInstance().isSupportPushMessage()) {
            msgLayout?.visibility = View.VISIBLE
            imgIconLayout?.visibility = View.GONE
            updateLayout()
        } else {
            msgLayout?.visibility = View.GONE
            imgIconLayout?.visibility = View.VISIBLE
        }

        return view
    }

    private fun refreshPriButton(priOnOff: YppImageView) {
        // Privacy on shows the pri_on drawable, off shows pri_off.
        if (ScreenRoomManager.getInstance().getAudioVideoStatus().isPrivatePush) {
            priOnOff.loadResource(R.drawable.stm_float_bnt_pri_on)
        } else {
            priOnOff.loadResource(R.drawable.stm_float_bnt_pri_off)
        }
    }

    private fun refreshMicButton(micOnOff: YppImageView) {
        // A muted status shows mic_off, otherwise mic_on.
        if (ScreenRoomManager.getInstance().getAudioVideoStatus().isMute) {
            micOnOff.loadResource(R.drawable.stm_float_bnt_mic_off)
        } else {
            micOnOff.loadResource(R.drawable.stm_float_bnt_mic_on)
        }
    }

    private fun refreshShowMoreButton(showMore: Boolean?, showMoreBnt: YppImageView) {
        if (showMore == true) {
            showMoreBnt.loadResource(R.drawable.stm_float_bnt_dismiss)
        } else {
            showMoreBnt.loadResource(R.drawable.stm_float_bnt_show)
        }
    }

    private fun updateLayout() {
        // The expanded height uses 125f and the collapsed height 44f, both passed through
        // LuxScreenUtil.dp2px. The same height is applied to the panel and the window.
        val hgt = if (showMore) LuxScreenUtil.dp2px(125f) else LuxScreenUtil.dp2px(44f)
        // Panel and window get the same height, then the window size is taken from content again.
        setViewHeight(msgLayout, hgt)
        bntsPanel?.setVisible(showMore)
        setViewHeight(floatWindow, hgt)
        floatWindow?.updateSizeFromContent()
        if (showMore) {
            msgRecycler?.visibility = View.VISIBLE
            onlyOneMsgItem?.visibility = View.GONE
        } else {
            msgRecycler?.visibility = View.GONE
            onlyOneMsgItem?.visibility = View.VISIBLE
        }
        // Redraws the messages because the target switched between the single item and the list.
        refreshMsgPanel()
    }

    private fun setViewHeight(view: ViewGroup?, height: Int) {
        // Reassigning layoutParams makes the view request a new layout; a null view or params
        // leaves everything unchanged.
        val params = view?.layoutParams
        params?.height = height
        view?.layoutParams = params
    }

    fun onPlayingChanged(isPlaying: Boolean) {
        // Stops a pending flash restore so it cannot overwrite the colour set here.
        handler.removeCallbacksAndMessages(null)
        this.isPlaying = isPlaying
        // With no window the colour change is skipped, but isPlaying is still stored for the next
        // show().
        floatWindow?.post {
            LogUtil.info("[LiveRoom][Push] other float isPlaying $isPlaying")
            if (isPlaying) {
                imgIconLayout?.setBackgroundResource(R.drawable.screen_bg_float_green)
            } else {
                imgIconLayout?.setBackgroundResource(R.drawable.screen_bg_float_red)
            }
        }
    }

    fun setOnLineCount(count: Int) {
        this.onLineCount = count
        this.onLineText?.text = count.toString()
    }

    /**
     * While playing, the icon turns orange for 2000 ms and then goes back to green through
     * onPlayingChanged. A new call restarts the timer, and onPlayingChanged cancels it if playing
     * stops first.
     */
    fun flashPlayingWarning() {
        handler.removeCallbacksAndMessages(null)
        floatWindow?.post {
            if (!isPlaying) {
                return@post
            }
            imgIconLayout?.setBackgroundResource(R.drawable.screen_bg_float_orange)
            handler.postDelayed({
                if (isPlaying) {
                    onPlayingChanged(isPlaying)
                }
            }, 2000)
        }
    }

    private fun configureWindowParams(window: ScreenDragFloatWindow<View>) {
        val lp: WindowManager.LayoutParams = window.windowParams
        lp.type = getWindowType()
        lp.format = PixelFormat.TRANSPARENT
        // NOT_FOCUSABLE keeps key input with the app underneath; NOT_TOUCH_MODAL sends touches
        // outside the window to the windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // Top-start gravity makes x and y offsets from the top-left corner.
        lp.gravity = Gravity.START or Gravity.TOP
        updateWindowSize(window)
    }

    private fun updateWindowSize(window: ScreenDragFloatWindow<View>) {
        val lp: WindowManager.LayoutParams = window.windowParams
        lp.width = window.windowWidth
        lp.height = window.windowHeight
        // Example: portraitX of -1 gives x = EDGE_MARGIN, while a stored 300 gives x = 300.
        if (getPositionX() >= 0) {
            lp.x = getPositionX()
        } else {
            lp.x = ScreenDragFloatWindow.EDGE_MARGIN
        }
        if (getPositionY() >= 0) {
            lp.y = getPositionY()
        } else {
            lp.y = ScreenDragFloatWindow.EDGE_MARGIN
        }
    }

    /**
     * Opens the overlay-permission settings page for this package; with a requestCode the result
     * comes back to the fragment, and any exception shows a toast asking the user to set it
     * manually.
     */
    fun requestOverlayPermission(fragment: Fragment, requestCode: Int?) {
        try {
            val context = fragment.context
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context?.getPackageName())
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            if (requestCode == null) {
                fragment.startActivity(intent)
            } else {
                fragment.startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LuxToast.showIconToast("浮窗权限获取失败，请尝试在“系统设置”中手动设置")
        }
    }

    /**
     * Picks the overlay window type that fits the running API level.
     */
    private fun getWindowType(): Int {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            else -> WindowManager.LayoutParams.TYPE_PHONE
        }
    }

    private fun getAppContext(): Context {
        return EnvironmentService.getInstance().context
    }

    private fun getPositionX(): Int {
        return if (isPortrait()) portraitX else landscapeX
    }

    private fun getPositionY(): Int {
        return if (isPortrait()) portraitY else landscapeY
    }

    /**
     * The slot is chosen by the orientation at the moment the drag ends.
     */
    private fun storePositionX(x: Int) {
        if (isPortrait()) portraitX = x else landscapeX = x
    }

    private fun storePositionY(y: Int) {
        if (isPortrait()) portraitY = y else landscapeY = y
    }

    private fun isPortrait(): Boolean = WindowRotationHelper.isPortrait()

    /**
     * Acts only on a real orientation change: it loads the x and y stored for the new orientation
     * and pushes the updated params to the window.
     */
    fun onOrientationChanged() {
        val portrait = isPortrait()
        if (portrait != lastPortrait) {
            lastPortrait = portrait
            floatWindow?.let {
                updateWindowSize(it)
                it.updateWindowLayout()
            }
        }
    }

    /** True while the overlay window is on screen. */
    fun isShowing(): Boolean = floatWindow?.isAttachedToWindow == true

    /**
     * Empties the buffer on the UI thread and redraws, so the panel shows its empty-state item.
     */
    fun clearMessages() {
        runOnUiThread {
            messages.clear()
            msgAdapter?.notifyDataSetChanged()
            refreshMsgPanel()
        }
    }

    companion object {

        /**
         * Created on first access under a lock, so every caller shares one helper, its state and
         * its Handler.
         */
        @JvmStatic
        val instance: ScreenFloatWindowHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScreenFloatWindowHelper()
        }
    }


}
