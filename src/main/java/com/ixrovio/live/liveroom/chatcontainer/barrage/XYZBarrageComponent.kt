/*
 * Shows live-room chat messages as scrolling barrage items over the room in landscape, using the
 * DanmakuFlameMaster view. An orientation change builds the danmaku view and its DanmakuContext on
 * first demand; a ViewCacheStuffer in that context renders each item through BarrageViewHolder.
 * Incoming messages must pass the enableDanmu gate, the config-driven noble filter and an
 * emptiness check before they become danmaku tagged with their message. Emoticon messages join the
 * view only after their image loads. Lifecycle callbacks pause, resume, clear or release the view,
 * and onDestroy drops the view and context so a later landscape change would build them again.
 */
package com.ixrovio.live.liveroom.chatcontainer.barrage

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.mivomex.common.util.CommonUtils
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.app.AppLifecycleManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

class XYZBarrageComponent : BaseComponent() {
    /**
     * 消息弹幕
     */
    private val BARRAGE_TAG_MESSAGE = 0

    /**
     * 表情弹幕
     */
    private val BARRAGE_TAG_EMOTICON = 1

    /**
     * 是否启用弹幕
     */
    private var enableDanmu = false

    /**
     * Null until the first landscape orientation change inflates it from the ViewStub, and null
     * again after onDestroy; every use goes through ?., so calls made while it is null do nothing.
     */
    private var mIDanmakuView: IDanmakuView? = null
    /**
     * Set only by initDanmu. addDanmaku takes its danmaku factory from here, so while it is null
     * no item is created.
     */
    private var mDanmakuContext: DanmakuContext? = null
    override fun onResume() {
        AppMethodBeat.i(32574)
        super.onResume()
        mIDanmakuView?.resume()
        AppMethodBeat.o(32574)
    }

    override fun onPause() {
        AppMethodBeat.i(32575)
        super.onPause()
        mIDanmakuView?.pause()
        AppMethodBeat.o(32575)
    }

    /**
     * Removes every item currently on screen but keeps the view, its context and the enable flag
     * as they are.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(32576)
        mIDanmakuView?.removeAllDanmakus(true)
        AppMethodBeat.o(32576)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(32577)
        AppMethodBeat.o(32577)
    }

    override fun onRoomRefresh(
        type: RefreshType,
        roomType: RoomType,
        liveType: LiveType
    ) {
        AppMethodBeat.i(32578)
        AppMethodBeat.o(32578)
    }

    /**
     * Only clears the flag and leaves the view inflated. Messages are then dropped in onReceiveMsg
     * until a SwitchDanmuEvent or a landscape change enables them again.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(32579)
        enableDanmu = false
        AppMethodBeat.o(32579)
    }

    /**
     * Runs on every rotation, but initDanmu builds only on the first landscape call. Example:
     * rotating to landscape inflates the view, sets enableDanmu true and shows it; rotating back
     * sets enableDanmu false and hides the view without releasing it.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(32580)
        initDanmu(isVertical)
        setDanmuEnable(!isVertical)
        if (isVertical) {
            mIDanmakuView?.setVisibility(View.GONE)
        } else {
            mIDanmakuView?.setVisibility(View.VISIBLE)
        }
        AppMethodBeat.o(32580)
    }

    /**
     * The view is released before its reference is dropped, so its drawing resources are freed
     * while it is still reachable.
     */
    override fun onDestroy() {
        AppMethodBeat.i(32581)
        super.onDestroy()
        mIDanmakuView?.release()
        mIDanmakuView = null
        mDanmakuContext = null
        enableDanmu = false
        AppMethodBeat.o(32581)
    }

    /**
     * The flag is updated before tryShowDanmu reads it, so show() or hide() follows the new
     * setting.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(32582)
        if (event is LiveEvent.SwitchDanmuEvent) {
            setDanmuEnable(event.enable)
            tryShowDanmu()
        }
        AppMethodBeat.o(32582)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(32583)
        if (!needShowDanmu()) {
            AppMethodBeat.o(32583)
            return
        }

        // When the remote config "nobilitySwitch" is true, noble text messages are skipped; the
        // default false lets them through.
        if (ConfigService.getInstance()
                .getBoolean("nobilitySwitch", false) && (message is CRoomTextMessage) && message.isNobleType
        ) {
            AppMethodBeat.o(32583)
            return
        }
        addDanmaku(message)
        AppMethodBeat.o(32583)
    }

    /**
     * The null check makes this a one-time build. A ViewStub can be inflated only once, so a
     * second inflate would fail.
     */
    private fun initDanmu(isVertical: Boolean) {
        AppMethodBeat.i(32584)
        if (!isVertical && mIDanmakuView == null) {
            val viewStub = getView(R.id.barrageViewStub) as ViewStub?
            mIDanmakuView = viewStub?.inflate() as IDanmakuView?
            // 设置最大显示行数
            val maxLinesPair: MutableMap<Int, Int> = LinkedHashMap<Int, Int>()
            //弹幕自身 最多显示四行
            maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 4
            // 设置是否禁止重叠
            val overlappingEnablePair: MutableMap<Int, Boolean> =
                LinkedHashMap<Int, Boolean>()
            // Overlap prevention is enabled for right-to-left scrolling and fixed-top items, and
            // the line limit above caps scrolling items at four rows.
            overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
            overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true
            // 弹幕配置
            val danmakuContext = DanmakuContext.create()
            danmakuContext.setDanmakuStyle(2, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f) //设置弹幕滚动速度系数,只对滚动弹幕有效
                .setScaleTextSize(1.2f)
            // The frame interval is 1000 ms divided by the display refresh rate and truncated. For
            // example, 60 Hz gives 16 ms and 90 Hz gives 11 ms. With no current activity, the
            // library's default rate is kept.
            val display: Display? = AppLifecycleManager.getInstance()
                .getCurrentActivity()?.windowManager?.defaultDisplay
            if (display != null) {
                danmakuContext.setFrameUpdateRate((1000 / display.refreshRate).toInt()) //刷新率
            }
            danmakuContext.setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair) //设置不重叠
                .setDanmakuMargin(LuxScreenUtil.dp2px(2f)) //设置行间距
                .setCacheStuffer(
                    object : ViewCacheStuffer<ViewCacheStuffer.ViewHolder>() {
                        // The cast to BarrageViewHolder holds because onCreateViewHolder below is
                        // the only source of holders for this stuffer.
                        public override fun onBindViewHolder(
                            index: Int, holder: ViewCacheStuffer.ViewHolder?, danmaku: BaseDanmaku?,
                            displayerConfig: AndroidDisplayer.DisplayerConfig?, paint: TextPaint?
                        ) {
                            AppMethodBeat.i(32569)
                            bindBarrageViewHolder(index, holder as BarrageViewHolder?, danmaku, displayerConfig, paint)
                            AppMethodBeat.o(32569)
                        }

                        override fun onCreateViewHolder(index: Int): ViewCacheStuffer.ViewHolder {
                            AppMethodBeat.i(32567)
                            val holder: ViewCacheStuffer.ViewHolder = createBarrageViewHolder(index)
                            AppMethodBeat.o(32567)
                            return holder
                        }

                        // Inflates a fresh item layout with no parent on each call; index is not
                        // used.
                        fun createBarrageViewHolder(index: Int): BarrageViewHolder {
                            AppMethodBeat.i(32566)
                            val convertView: View =
                                View.inflate(context, R.layout.live_item_barrage, null)
                            val holder = BarrageViewHolder(convertView)
                            AppMethodBeat.o(32566)
                            return holder
                        }

                        // Reads the message stored under BARRAGE_TAG_MESSAGE; an item without one
                        // is left untouched. Text, colour and border are set for every message,
                        // and the visibility switches then decide whether the text or the emoticon
                        // container is shown.
                        fun bindBarrageViewHolder(
                            index: Int, holder: BarrageViewHolder?, danmaku: BaseDanmaku?,
                            displayerConfig: AndroidDisplayer.DisplayerConfig?, paint: TextPaint?
                        ) {
                            AppMethodBeat.i(32568)
                            val msg = danmaku?.getTag(BARRAGE_TAG_MESSAGE) as? CRoomMessage
                            if (msg != null) {
                                holder?.getTextView()
                                    ?.setText(msg.getBarrageText())
                                holder?.getTextView()
                                    ?.setTextColor(msg.getBarrageColor())
                                setViewBg(holder?.getTextView(), msg.needBarrageBorder(), msg.getBarrageColor())
                                if (msg is CRoomTextMessage) {
                                    // msgType 1 marks an emoticon message. Only text messages of
                                    // that type take the image path, matching the check in
                                    // addDanmaku.
                                    if (msg.msgType == 1) {
                                        holder?.getTextView()?.visibility = View.GONE
                                        holder?.getEmoticonBg()?.visibility =
                                            View.VISIBLE
                                        holder?.getEmoticonView()?.visibility =
                                            View.VISIBLE
                                        setViewBg(holder?.getEmoticonBg(), msg.needBarrageBorder(), msg.getBarrageColor())
                                        val drawable =
                                            (if (danmaku != null) danmaku.getTag(BARRAGE_TAG_EMOTICON) else null) as? Drawable
                                        // If no drawable is tagged, the method returns before
                                        // setting an image, leaving the emoticon views visible.
                                        if (drawable == null) {
                                            AppMethodBeat.o(32568)
                                            return
                                        }
                                        // The animation started here is stopped in releaseResource
                                        // when the library releases the item.
                                        CommonUtils.startAnimation(drawable)
                                        holder?.getEmoticonView()
                                            ?.setImageDrawable(drawable)
                                    } else {
                                        // A plain text message has its emoticon container's border
                                        // cleared and the container hidden, so only the text view
                                        // shows.
                                        setViewBg(holder?.getEmoticonBg(), false, msg.getBarrageColor())
                                        holder?.getTextView()?.visibility = View.VISIBLE
                                        holder?.getEmoticonView()?.visibility = View.GONE
                                        holder?.getEmoticonBg()?.visibility = View.GONE
                                    }
                                } else {
                                    holder?.getTextView()?.visibility = View.VISIBLE
                                    holder?.getEmoticonView()?.visibility = View.GONE
                                    holder?.getEmoticonBg()?.visibility = View.GONE
                                }
                            }
                            AppMethodBeat.o(32568)
                        }

                        // Stops the tagged drawable's animation before the base class releases the
                        // item, pairing with the start in bindBarrageViewHolder.
                        override fun releaseResource(danmaku: BaseDanmaku?) {
                            AppMethodBeat.i(32570)
                            val drawable = (if (danmaku != null) danmaku.getTag(BARRAGE_TAG_EMOTICON) else null) as? Drawable
                            CommonUtils.stopAnimation(drawable)
                            super.releaseResource(danmaku)
                            AppMethodBeat.o(32570)
                        }
                    }, null
                )
            // Stored before prepare, which is handed this same context.
            mDanmakuContext = danmakuContext
            mIDanmakuView?.setCallback(
                object : DrawHandler.Callback {
                    override fun drawingFinished() {}
                    override fun updateTimer(timer: DanmakuTimer) {
                        AppMethodBeat.i(32571)
                        AppMethodBeat.o(32571)
                    }

                    override fun danmakuShown(danmaku: BaseDanmaku) {
                        AppMethodBeat.i(32572)
                        AppMethodBeat.o(32572)
                    }

                    // Drawing starts only once the library reports preparation has finished, not
                    // right after prepare() is called.
                    override fun prepared() {
                        AppMethodBeat.i(32573)
                        mIDanmakuView?.start()
                        AppMethodBeat.o(32573)
                    }

                })
            // The view is prepared with a parser that yields no items, so every barrage item is
            // added live later through addDanmaku.
            mIDanmakuView?.enableDanmakuDrawingCache(false)
            mIDanmakuView?.prepare(createParser(), mDanmakuContext)
        }
        AppMethodBeat.o(32584)
    }

    /**
     * With isShowBg true, the background is a GradientDrawable with only a stroke of width qb_px_1
     * in the message colour. With false, the background is removed. A null view is ignored.
     */
    private fun setViewBg(view: View?, isShowBg: Boolean, strokeColor: Int) {
        AppMethodBeat.i(32585)
        view?.let {
            val bg: Drawable? = if (isShowBg) GradientDrawable().apply {
                setStroke(ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_1), strokeColor)
            } else {
                null
            }
            it.background = bg
        }
        AppMethodBeat.o(32585)
    }

    private fun addDanmaku(message: CRoomMessage, needBorder: Boolean = false) {
        AppMethodBeat.i(32586)
        // Nothing is added before the view exists or when checkContentIsEmpty reports no text and
        // no image.
        if (null == mIDanmakuView || checkContentIsEmpty(message)) {
            AppMethodBeat.o(32586)
            return
        }

        mDanmakuContext?.mDanmakuFactory?.createDanmaku(1)?.apply {
            priority = 0
            isLive = true
            // Stamps the item with the view's current playback time so it appears at once; 1200 is
            // used only if that call yields null.
            setTime(mIDanmakuView?.getCurrentTime() ?: 1200L)
            setTag(BARRAGE_TAG_MESSAGE, message)
            // An emoticon item is not added yet. Its bigImage loads as a 25 dp square, is observed
            // on the main thread, and the subscription goes to addToComposite.
            if (message is CRoomTextMessage && message.msgType == 1) {
                addToComposite(
                    ImageLoaderNew.loadDrawable(
                        message.bigImage, null,
                        LuxScreenUtil.dp2px(25f), LuxScreenUtil.dp2px(25f)
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSubscriber<Any?>() {
                            override fun onNext(bm: Any?) {
                                AppMethodBeat.i(32563)
                                onDrawableLoaded(bm as Drawable?)
                                AppMethodBeat.o(32563)
                            }

                            private fun onDrawableLoaded(bm: Drawable?) {
                                AppMethodBeat.i(32562)
                                // The item is tagged with the drawable and added only here, so a
                                // null result or an error (onError is empty) means it is never
                                // shown.
                                if (bm != null) {
                                    this@apply.setTag(BARRAGE_TAG_EMOTICON, bm)
                                    mIDanmakuView?.addDanmaku(this@apply)
                                }
                                AppMethodBeat.o(32562)
                            }

                            override fun onError(e: Throwable?) {
                            }

                            override fun onComplete() {}
                        })
                )
            } else {
                // Items that are not emoticons are added immediately.
                mIDanmakuView?.addDanmaku(this)
            }
        }
        AppMethodBeat.o(32586)
    }

    /**
     * A text message counts as empty only when both its text and its bigImage are empty. For
     * example, an emoticon with no text but an image URL still passes. For any other message, only
     * the barrage text is checked.
     */
    private fun checkContentIsEmpty(msg: CRoomMessage): Boolean {
        AppMethodBeat.i(32588)
        val content = msg.getBarrageText()
        val isEmpty: Boolean
        isEmpty = if (msg is CRoomTextMessage) {
            TextUtils.isEmpty(content) && TextUtils.isEmpty(msg.bigImage)
        } else {
            TextUtils.isEmpty(content)
        }
        AppMethodBeat.o(32588)
        return isEmpty
    }

    /**
     * 创建解析器对象
     */
    private fun createParser(): BaseDanmakuParser? {
        AppMethodBeat.i(32589)
        // parse() always returns a new empty Danmakus, so the view starts with nothing to show.
        val parser: BaseDanmakuParser = object : BaseDanmakuParser() {
            protected fun createDanmakus(): Danmakus? {
                AppMethodBeat.i(32564)
                val danmakus = Danmakus()
                AppMethodBeat.o(32564)
                return danmakus
            }

            override fun parse(): IDanmakus? {
                AppMethodBeat.i(32565)
                val danmakus = createDanmakus() as IDanmakus
                AppMethodBeat.o(32565)
                return danmakus
            }
        }
        AppMethodBeat.o(32589)
        return parser
    }

    /**
     * Both calls act only on an already-inflated view; before initDanmu inflates it, neither does
     * anything.
     */
    private fun tryShowDanmu() {
        AppMethodBeat.i(32590)
        if (needShowDanmu()) {
            mIDanmakuView?.show()
        } else {
            mIDanmakuView?.hide()
        }
        AppMethodBeat.o(32590)
    }

    private fun setDanmuEnable(show: Boolean) {
        enableDanmu = show
    }

    /**
     * Returns the enableDanmu flag as it stands. It is true only after a landscape change or a
     * SwitchDanmuEvent with enable set, until portrait, room exit or destroy clears it.
     */
    private fun needShowDanmu(): Boolean {
        return if (enableDanmu) {
            true
        } else false
    }

    /**
     * Looks up the text view, the emoticon image and its container once in init, and
     * bindBarrageViewHolder reuses them on each bind.
     */
    class BarrageViewHolder(itemView: View) : ViewCacheStuffer.ViewHolder(itemView) {
        private val textView: TextView
        private val emoticonView: ImageView
        private val emoticonBg: FrameLayout
        /**
         * Any exception from the base measure is printed and swallowed, so one item that fails to
         * measure does not throw out of the library's cache drawing.
         */
        override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            AppMethodBeat.i(32560)
            try {
                super.measure(widthMeasureSpec, heightMeasureSpec)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AppMethodBeat.o(32560)
        }

        fun getTextView(): TextView {
            return textView
        }

        fun getEmoticonView(): ImageView {
            return emoticonView
        }

        fun getEmoticonBg(): FrameLayout {
            return emoticonBg
        }

        /**
         * The three ids must exist in live_item_barrage, since the fields are non-null and are
         * assigned directly from findViewById.
         */
        init {
            AppMethodBeat.i(32561)
            textView = itemView.findViewById(R.id.tvBarrageMsg)
            emoticonView = itemView.findViewById(R.id.ivEmoticon)
            emoticonBg = itemView.findViewById(R.id.flEmoticonBg)
            AppMethodBeat.o(32561)
        }
    }
}
