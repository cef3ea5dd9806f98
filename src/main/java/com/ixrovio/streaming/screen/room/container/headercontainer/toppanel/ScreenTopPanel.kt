/*
 * The caller wires clicks through setTopPanelListener, passes anchor data to updateAnchorPanel,
 * which forwards it to the nested ScreenAnchorPanelView, and passes online users to
 * updateOnlineUsers. Count taps arrive through an Rx subscription kept in disposables, and avatar
 * taps arrive through the adapter's item listener; both end in the same listener call. The adapter
 * is created on the first updateOnlineUsers call. Subscriptions are cleared on detach.
 */
package com.ixrovio.streaming.screen.room.container.headercontainer.toppanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.liveroom.common.adapter.OnlineUserAvatarAdapter
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Header panel with the anchor panel, up to three online-user avatars and the total online count.
 * Tapping the count or an avatar calls onOnlineMemberClick.
 */
class ScreenTopPanel @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Both click paths read this field at click time, so taps do nothing while it is null.
     */
    private var listener: ScreenTopPanelListener? = null
    /**
     * onDetachedFromWindow uses clear() rather than dispose(), so this composite still accepts
     * subscriptions added by a later setTopPanelListener call.
     */
    private val disposables = CompositeDisposable()
    private var onlineAdapter: OnlineUserAvatarAdapter? = null

    init {
        AppMethodBeat.i(44488)
        LayoutInflater.from(context).inflate(R.layout.screen_layout_top_panel, this, true)
        AppMethodBeat.o(44488)
    }

    fun setTopPanelListener(listener: ScreenTopPanelListener?) {
        AppMethodBeat.i(44483)
        this.listener = listener
        // Each call subscribes again. throttleFirst passes the first tap in each one-second
        // window: taps at 0, 400 and 1100 ms give calls at 0 and 1100 ms.
        RxView.clicks(findViewById<TextView>(R.id.tvVerticalOnlineCount))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    AppMethodBeat.i(44481)
                    this.listener?.onOnlineMemberClick()
                    AppMethodBeat.o(44481)
                }
                .addTo(disposables)
        AppMethodBeat.o(44483)
    }

    /**
     * 更新主播面板数据
     */
    fun updateAnchorPanel(
            anchorAvatar: String, anchorName: String, anchorNo: String, narrow: Boolean, fansMaterial: String?
    ) {
        AppMethodBeat.i(44484)
        findViewById<ScreenAnchorPanelView>(R.id.anchorVerticalPanel)
                .setAnchorInfo(
                        anchorAvatar,
                        anchorName,
                        anchorNo,
                        fansMaterial
                )
        findViewById<ScreenAnchorPanelView>(R.id.anchorVerticalPanel).updateNameWidth(narrow)
        AppMethodBeat.o(44484)
    }

    fun updateOnlineUsers(onlineLists: List<String>, onlineCount: Int) {
        AppMethodBeat.i(44485)
        // One-time setup on the first call: a horizontal layout manager, the adapter, and an
        // avatar click handler that, unlike the count tap, is not throttled.
        if (onlineAdapter == null) {
            onlineAdapter = OnlineUserAvatarAdapter(null)
            findViewById<RecyclerView>(R.id.rvVerticalOnline)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rvVerticalOnline)?.adapter = onlineAdapter
            onlineAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    AppMethodBeat.i(44482)
                    this@ScreenTopPanel.listener?.onOnlineMemberClick()
                    AppMethodBeat.o(44482)
                }
            })
        }
        // An empty list hides the count and clears the avatars whatever onlineCount is; for
        // example, ([], 50) shows nothing.
        if (onlineLists.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvVerticalOnlineCount)?.visibility = GONE
            onlineAdapter?.setNewData(mutableListOf())
        } else {
            DinFontUtils.applyAlternateTypeface(findViewById<TextView>(R.id.tvVerticalOnlineCount))
            findViewById<TextView>(R.id.tvVerticalOnlineCount)?.visibility = VISIBLE
            // The text comes from onlineCount, not the list size: ten users with onlineCount 12345
            // show three avatars and "1.2W".
            findViewById<TextView>(R.id.tvVerticalOnlineCount)?.text = onlineCount.toLong().formatCount()
            onlineAdapter?.setNewData(onlineLists.take(3))
        }
        AppMethodBeat.o(44485)
    }

    //格式化数字显示 超过1W后返回 "XX.XW"
    private fun Long?.formatCount(): String {
        // Values of 10000 or more are divided by 10000 and get one decimal place plus "W", so
        // 100000 gives "10.0W", while 9999 prints as is. The decimal separator follows the default
        // locale.
        AppMethodBeat.i(44486)
        if (this == null) {
            AppMethodBeat.o(44486)
            return "0"
        }
        //超过1W，返回 XX.XW
        return if (this >= 10000) {
            val dec = DecimalFormat("#.0")
            val result = "${dec.format(this.toDouble() / 10000)}W"
            AppMethodBeat.o(44486)
            result
        } else {
            val result = this.toString()
            AppMethodBeat.o(44486)
            result
        }
    }

    /**
     * After detach the count-tap subscription is gone, so count taps do nothing until
     * setTopPanelListener runs again; avatar taps keep using the adapter listener.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(44487)
        super.onDetachedFromWindow()
        disposables.clear()
        AppMethodBeat.o(44487)
    }
}
