/*
 * An overlay panel that walks an outgoing link invite through its states. showInvite makes it
 * visible, and startState fills the title, avatar and name and starts a once-per-second
 * elapsed-time counter. showInviteSuccess or showInviteFailed then stops the counter and swaps the
 * content. The subscription in disposable and the confirmation in dialog are shared across these
 * methods, so each end state disposes the one and dismisses the other. User choices leave through
 * OnClickChangeListener, and startState reads the recommend that showInvite stores, so showInvite
 * comes first.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.room.gamecontainer.avlink.view.BannerAvatarView
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AVLinkPanelInvite : RelativeLayout {
    private var contentView: TextView? = null
    private var contentMatchingView: TextView? = null
    private var nameView: TextView? = null
    private var cancelView: TextView? = null
    private var failedPanel: RelativeLayout? = null
    private var cancelFailedView: TextView? = null
    private var changeFailedView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Counts seconds waited upward: startCountdown resets it to 1 and each interval tick adds one.
     */
    private var countdown = 1
    private var recommend: AVLinkRecommend? = null
    /**
     * Created without a Looper, so it posts to the looper of the thread that built the view; it
     * carries only the delayed hide in showInviteSuccess.
     */
    private var handler = Handler()
    /**
     * Holds the current interval subscription, which is assigned in onSubscribe and disposed on
     * restart, end, success, failure and detach.
     */
    private var disposable: Disposable? = null
    private var context: Context? = null
    private var avatarView: LuxAvatarView? = null
    private var bannerAvatarView: BannerAvatarView? = null
    private var rootView: View? = null
    /**
     * Kept so that a success or failure arriving while the cancel confirmation is still open can
     * dismiss it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Created lazily by findViewCached and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int?, View?>? = null

    /**
     * onEnd fires after the user confirms cancelling a running invite; onChange and onCancel come
     * from the two buttons on the failure panel.
     */
    interface OnClickChangeListener {
        fun onChange()
        fun onEnd()
        fun onCancel()
    }

    var onClickChangeListener: OnClickChangeListener? = null

    constructor(context: Context) : super(context) {
        AppMethodBeat.i(39906)
        initViews(context)
        AppMethodBeat.o(39906)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(39905)
        initViews(context)
        AppMethodBeat.o(39905)
    }

    /**
     * The panel starts hidden, and only showInvite makes it visible.
     */
    private fun initViews(context: Context) {
        AppMethodBeat.i(39896)
        this.context = context
        rootView = LayoutInflater.from(context).inflate(R.layout.stm_view_av_link_panel_view_invite, null)
        addView(rootView)
        titleView = rootView?.findViewById<TextView>(R.id.title)
        avatarView = rootView?.findViewById<LuxAvatarView>(R.id.avatar)
        contentView = rootView?.findViewById<TextView>(R.id.content)
        nameView = rootView?.findViewById<TextView>(R.id.name)
        cancelView = rootView?.findViewById<TextView>(R.id.cancel)
        failedPanel = rootView?.findViewById<RelativeLayout>(R.id.failedPanel)
        cancelFailedView = rootView?.findViewById<TextView>(R.id.cancelFailed)
        changeFailedView = rootView?.findViewById<TextView>(R.id.changeFailed)
        contentMatchingView = rootView?.findViewById<TextView>(R.id.contentMatching)
        bannerAvatarView = rootView?.findViewById<BannerAvatarView>(R.id.bannerAvatar)

        visibility = View.GONE
        AppMethodBeat.o(39896)
    }

    /**
     * Stores the recommend and switches to the single-avatar layout; the title, avatar image, name
     * text and counter are filled later by startState.
     */
    fun showInvite(recommend: AVLinkRecommend?) {
        AppMethodBeat.i(39897)
        nameView?.setVisibility(View.VISIBLE)
        bannerAvatarView?.setVisibility(View.GONE);
        avatarView?.setVisibility(View.VISIBLE);
        this.recommend = recommend
        visibility = View.VISIBLE
        AppMethodBeat.o(39897)
    }

    /**
     * "TOPIC" and "PK" each get their own title, and any other linkKind, "SHARK" included, gets
     * the third; tabType is used only for tracking.
     */
    fun startState(linkKind: String, tabType: Int) {
        AppMethodBeat.i(39899)
        failedPanel?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
        cancelView?.setVisibility(View.VISIBLE)
        if (linkKind == "TOPIC") {
            titleView?.text = "互动话题邀请中"
        } else if (linkKind == "PK") {
            titleView?.text = "连麦PK邀请中"
        } else {
            titleView?.text = "咬手鲨鱼邀请中"
        }
        // Tapping cancel only opens a confirmation. The positive button stops the counter, hides
        // the panel and calls onEnd, while the negative button goes to CancelDialogClickListener
        // and leaves the invite running.
        cancelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(39891)
                dialog = LuxAlertDialog.Builder(getContext()).setMessage("确认结束连麦邀请？").setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        AppMethodBeat.i(39884)
                        disposable?.dispose()
                        visibility = View.GONE
                        onClickChangeListener?.onEnd()
                        AutoTrackerHelper.trackDialogClick(di, which);
                        AppMethodBeat.o(39884)
                    }

                }).setNegativeButton("取消", CancelDialogClickListener).create()
                dialog?.show()
                // pkType maps "TOPIC" to 1, "SHARK" to 2 and everything else, "PK" included, to 0;
                // microType is 1 in video rooms and 2 otherwise.
                YppTracker.trackPage("ElementId-858B453E", "PageId-4D5DFHCC", mapOf("btnType" to "1",
                        "tabType" to tabType.toString(),
                        "pkType" to when (linkKind) {
                    "TOPIC" -> "1"
                    "SHARK" -> "2"
                    else -> "0"
                }, "microType" to (if (LiveRepository.getInstance().liveTypeEnum.isVideo) "1" else "2")))

                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(39891)
            }

        })
        // If showInvite has not stored a recommend, a null url and a null name are passed on.
        avatarView?.getImageView(1)?.setStrokeWidth(ScreenUtil.dp2px(0.5f))?.loadUrl(recommend?.avatar)
        nameView?.setText(recommend?.username)
        startCountdown()
        AppMethodBeat.o(39899)
    }

    /**
     * The button listeners are set again on each failure so that the captured linkKind matches the
     * latest call; both buttons hide the panel before notifying the listener.
     */
    fun showInviteFailed(linkKind: String) {
        AppMethodBeat.i(39900)
        dialog?.dismiss()
        disposable?.dispose()
        failedPanel?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
        cancelView?.visibility = View.GONE
        titleView?.text = "邀请失败"
        changeFailedView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(39876)
                visibility = View.GONE
                onClickChangeListener?.onChange()
                YppTracker.trackPage("ElementId-C8B3H97H", "PageId-4D5DFHCC", mapOf("pkType" to when (linkKind) {
                    "TOPIC" -> "1"
                    "SHARK" -> "2"
                    else -> "0"
                }, "microType" to (if (LiveRepository.getInstance().liveTypeEnum.isVideo) "1" else "2")))

                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(39876)
            }

        })
        cancelFailedView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(39878)
                visibility = View.GONE
                onClickChangeListener?.onCancel()
                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(39878)
            }

        })
        AppMethodBeat.o(39900)
    }

    /**
     * The counter is stopped first so that a pending tick cannot overwrite the entering text set
     * below.
     */
    fun showInviteSuccess() {
        AppMethodBeat.i(39901)
        dialog?.dismiss()
        disposable?.dispose()

        // 显示邀请成功提示
        titleView?.text = "邀请成功"
        cancelView?.visibility = View.GONE
        failedPanel?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
        contentView?.text = "正在进入…"

        // 1秒后隐藏自己
        handler.postDelayed({
            AppMethodBeat.i(39893)
            visibility = View.GONE
            AppMethodBeat.o(39893)
        }, 1000)

        AppMethodBeat.o(39901)
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        AppMethodBeat.i(39902)
        // Disposing the earlier subscription keeps two intervals from both incrementing. For
        // example, the text reads 1 second at once, then 2 after the first tick at about one
        // second, then 3 at about two seconds.
        disposable?.dispose()
        countdown = 1
        contentView?.setText("已等待 " + countdown + " 秒");
        // 每秒刷新已等待时长
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                    }

                    // Captured here because subscribe with an Observer returns nothing, so this
                    // callback is the only source of the handle.
                    override fun onSubscribe(d: Disposable) {
                        AppMethodBeat.i(39879)
                        disposable = d
                        AppMethodBeat.o(39879)
                    }

                    override fun onNext(aLong: Long) {
                        AppMethodBeat.i(39880)
                        countdown++
                        contentView?.text = "已等待 " + countdown + " 秒"
                        AppMethodBeat.o(39880)
                    }

                    override fun onError(e: Throwable) {
                        AppMethodBeat.i(39882)
                        AppMethodBeat.o(39882)
                    }

                })
        AppMethodBeat.o(39902)
    }

    /**
     * Removes every pending message on handler, including the delayed hide from showInviteSuccess.
     */
    fun clearPendingCallbacks() {
        AppMethodBeat.i(39903)
        handler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(39903)
    }

    /**
     * Stops the counter so that ticks no longer update views after the panel leaves the window.
     */
    override fun onDetachedFromWindow() {
        disposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Searches this layout's tree once per id and reuses the result. A null lookup is stored too,
     * but it reads back as null, so that id is searched again on the next call.
     */
    fun findViewCached(id: Int) : View? {
        AppMethodBeat.i(39910)
        if (viewCache == null) {
            viewCache = HashMap<Int?, View?>()
        }

        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        AppMethodBeat.o(39910)
        return view
    }

    /**
     * Drops the cached references so that the next findViewCached call searches the tree again.
     */
    fun clearViewCache() {
        AppMethodBeat.i(39911)
        viewCache?.clear()
        AppMethodBeat.o(39911)
    }
}
