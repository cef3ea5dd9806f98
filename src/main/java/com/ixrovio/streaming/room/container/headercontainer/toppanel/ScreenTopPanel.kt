/*
 * Top panel of the screen room: it holds the anchor panel, an online viewer count and a row of
 * viewer avatars, and forwards taps to a ScreenTopPanelListener. setTopPanelListener wires the
 * click streams into one CompositeDisposable, which is cleared when the view leaves the window.
 * setAnchorInfo and setAnchorLevel pass data to the inner ScreenAnchorPanelView. setOnlineUsers
 * builds the avatar list on its first call.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.streaming.R
import com.ixrovio.live.liveroom.common.adapter.OnlineUserAvatarAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class ScreenTopPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created by the first setOnlineUsers call and reused afterwards.
     */
    private var onlineUserAdapter: OnlineUserAvatarAdapter? = null
    /**
     * Read only when a click fires, so replacing it redirects clicks that are already subscribed.
     */
    private var listener: ScreenTopPanelListener? = null
    private val disposables = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.screen_layout_top_panel, this, true)
    }

    /**
     * 设置监听回调
     */
    fun setTopPanelListener(l: ScreenTopPanelListener?) {
        listener = l
        // throttleFirst lets only the first tap in each one-second window through on the main
        // thread, so a burst of taps reaches the listener once.
        RxView.clicks(findViewById<ScreenAnchorPanelView>(R.id.anchorVerticalPanel))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy { listener?.onTopPanelAction() }
            .addTo(disposables)

        RxView.clicks(findViewById<TextView>(R.id.tvVerticalOnlineCount))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy { listener?.onOnlineMemberClick() }
            .addTo(disposables)
    }

    /**
     * 设置主播信息
     */
    fun setAnchorInfo(anchorAvatar: String, anchorName: String, anchorNo: String, isLandScape: Boolean, fansCode: String?) {
        findViewById<ScreenAnchorPanelView>(R.id.anchorVerticalPanel).apply {
            bindAnchor(anchorAvatar, anchorName, anchorNo, fansCode)
            adjustNameWidth(isLandScape)
        }
    }

    /**
     * 设置在线观众列表
     */
    fun setOnlineUsers(onlineLists: List<String>, count: Int) {
        if (onlineUserAdapter == null) {
            onlineUserAdapter = OnlineUserAvatarAdapter(null)
            // The layout manager, adapter and item click handler are set only once; tapping any
            // avatar fires the same onOnlineMemberClick as tapping the count.
            findViewById<RecyclerView>(R.id.rvVerticalOnline)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rvVerticalOnline)?.adapter = onlineUserAdapter
            onlineUserAdapter?.setOnItemClickListener {
                _, _, _ ->
                listener?.onOnlineMemberClick()
            }
        }

        // An empty list hides the count and clears the avatars, even when count is nonzero.
        if (onlineLists.isEmpty()) {
            findViewById<TextView>(R.id.tvVerticalOnlineCount)?.visibility = View.GONE
            onlineUserAdapter?.setNewData(mutableListOf())
        } else {
            ScreenTopListNumberFont.applyFont(findViewById<TextView>(R.id.tvVerticalOnlineCount))
            findViewById<TextView>(R.id.tvVerticalOnlineCount)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvVerticalOnlineCount)?.text = formatOnlineCount(count.toLong())
            // At most three avatars are shown, while the count text reflects the full count
            // argument.
            onlineUserAdapter?.setNewData(onlineLists.take(3))
        }
    }

    /**
     * 一万及以上以"W"为单位显示
     */
    private fun formatOnlineCount(l: Long?): String {
        if (l == null) return "0"
        // For example, 12345 becomes 1.2345, and "#.0" formats it as "1.2W"; 10000 gives "1.0W",
        // while 9999 stays "9999".
        if (l >= 10000) {
            return DecimalFormat("#.0").format(l.toDouble() / 10000).plus("W")
        }
        return l.toString()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing disposes every click subscription, so after reattaching, taps do nothing until
        // setTopPanelListener is called again.
        disposables.clear()
    }

    fun setAnchorLevel(levelUrl: String, isWoman: Boolean) {
        // setLevelAndSex also resets the name width to the portrait bounds.
        findViewById<ScreenAnchorPanelView>(R.id.anchorVerticalPanel).setLevelAndSex(levelUrl, isWoman)
    }
}
