/*
 * Shows noble-type room text messages as right-to-left scrolling barrage items on a DanmakuView
 * that is inflated from a view stub on first use. An INIT or RESTORE room refresh builds the view
 * and its DanmakuContext once. Each incoming message then goes through addDanmaku, which creates
 * an item and passes it to downRes. downRes loads the avatar, the background, an optional title
 * label and an optional sticker, and adds the item on the main thread only after all of them have
 * loaded. The custom ViewCacheStuffer reads the same tag slots to size the item in measure and to
 * fill a NobleBarrageViewHolder. Events and orientation changes move the view vertically through
 * its top margin and translationY.
 */
package com.ixrovio.live.liveroom.chatcontainer.barrage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.live.R
import com.mivomex.common.util.CommonUtils
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.app.AppLifecycleManager

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.subscribers.DisposableSubscriber

import java.util.LinkedHashMap

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView

/**
 *   Description: 贵族广播
 */
class XYZNobleBarrageComponent : BaseComponent() {
    /**
     * Tag keys under which addDanmaku and downRes store the message and the loaded images on each
     * item. measure, onBindViewHolder and releaseResource read them back by the same keys, so
     * changing a value means changing every reader.
     */
    companion object {
        const val BARRAGE_TAG_MESSAGE = 0
        const val BARRAGE_TAG_AVATAR = 1
        const val BARRAGE_TAG_LABEL = 2
        const val BARRAGE_TAG_BG = 3
        const val EMOTICON_TAG = 4
    }

    /**
     * Null until initBarrage inflates the stub, and set back to null in onDestroy. initBarrage
     * builds the view only while this is null.
     */
    private var mDanmakuView: DanmakuView? = null
    private var mDanmakuContext: DanmakuContext? = null
    /**
     * Top margin used in portrait. EffectRectChangeEvent sets it and onRoomExit resets it to 0.
     */
    private var nobleTopMargin = 0
    /**
     * The null check on mDanmakuView keeps repeated INIT or RESTORE refreshes from inflating the
     * stub twice. If getView gives no ViewStub, mDanmakuView stays null and every later ?. call on
     * it does nothing.
     */
    private fun initBarrage() {
        if (mDanmakuView == null) {
            mDanmakuView = (getView(R.id.nobleBarrageViewStub) as ViewStub?)?.inflate() as DanmakuView?
            val maxLinesPair: MutableMap<Int, Int> = LinkedHashMap()
            // Scrolling items are limited to two lines. Both scrolling and fixed-top items get
            // overlap prevention in the chain below.
            maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 2
            val overlappingEnablePair: MutableMap<Int, Boolean> = LinkedHashMap()
            overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
            overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true

            val context = DanmakuContext.create()
            // Duplicate merging is off, so two identical messages are both shown.
            context.setDanmakuStyle(2, 3F)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .also {
                    // The frame update period follows the current activity's display refresh rate.
                    // At 60 Hz, 1000 / 60 is about 16.67, truncated to 16 ms; at 120 Hz it is 8
                    // ms. With no current activity, setFrameUpdateRate is never called.
                    val activity = AppLifecycleManager.getInstance().currentActivity
                    val refreshRate = activity?.windowManager?.defaultDisplay?.refreshRate
                    refreshRate?.let { rate ->
                        val delayMs = (1000 / rate).toInt()
                        context.setFrameUpdateRate(delayMs)
                    }
                }.setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(LuxScreenUtil.dp2px(2f))
                .setCacheStuffer(object : ViewCacheStuffer<NobleBarrageViewHolder>() {
                    // Sets paintWidth so the item reserves enough horizontal room. Text is
                    // measured at 12sp, and the name width grows by the label bitmap's width when
                    // a label exists. Sticker items (msgType 1) reserve name + 72dp + 30dp; others
                    // reserve the wider of name and text, plus 72dp. Either result is raised to
                    // the background's intrinsic width. Example at density 3: name 80px, text
                    // 200px, background 282px gives max(282, 200 + 216) = 416px.
                    override fun measure(danmaku: BaseDanmaku?, paint: TextPaint?, fromWorkerThread: Boolean) {
                        super.measure(danmaku, paint, fromWorkerThread)
                        // Items without a text message tag keep the width the superclass measured.
                        if (danmaku == null || danmaku.getTag(BARRAGE_TAG_MESSAGE) !is CRoomTextMessage) {
                            return
                        }
                        paint?.textSize = LuxScreenUtil.sp2px(12f).toFloat()
                        val message = danmaku.getTag(BARRAGE_TAG_MESSAGE) as CRoomTextMessage
                        // With no paint, both widths fall back to 0, so only the dp padding and
                        // the background width count.
                        val barrageTextLength = paint?.measureText(message.barrageText as String?)?.toInt() ?: 0
                        var userNameMaxLength = paint?.measureText(message.username)?.toInt() ?: 0
                        if (danmaku.getTag(BARRAGE_TAG_LABEL) is Bitmap) {
                            val bitmapLabel = danmaku.getTag(BARRAGE_TAG_LABEL) as Bitmap
                            userNameMaxLength += bitmapLabel.width
                        }
                        val bg = if (danmaku.getTag(BARRAGE_TAG_BG) is Drawable) {
                            (danmaku.getTag(BARRAGE_TAG_BG) as Drawable).intrinsicWidth
                        } else {
                            0
                        }
                        if (message.msgType == 1) {
                            danmaku.paintWidth = Math.max(
                                bg,
                                userNameMaxLength + LuxScreenUtil.dp2px(72f) + LuxScreenUtil.dp2px(30f)
                            ).toFloat()
                        } else {
                            danmaku.paintWidth = Math.max(
                                bg,
                                Math.max(userNameMaxLength, barrageTextLength) + LuxScreenUtil.dp2px(72f)
                            ).toFloat()
                        }
                    }

                    // Each holder inflates the item layout. The layout must contain all six ids
                    // that NobleBarrageViewHolder looks up, because its fields are non-null and a
                    // missing id fails construction.
                    override fun onCreateViewHolder(viewType: Int): NobleBarrageViewHolder {
                        val view = View.inflate(
                            this@XYZNobleBarrageComponent.context,
                            R.layout.live_item_noble_barrage,
                            null
                        )
                        return NobleBarrageViewHolder(view)
                    }

                    // Fills a holder from the item's tags. Visibility and padding are set in both
                    // branches, and the label view is hidden when there is no label bitmap. This
                    // way a holder never keeps the layout state of an earlier item.
                    override fun onBindViewHolder(
                        viewType: Int,
                        viewHolder: NobleBarrageViewHolder?,
                        danmaku: BaseDanmaku,
                        config: AndroidDisplayer.DisplayerConfig?,
                        paint: TextPaint?
                    ) {
                        //房间信息
                        if (danmaku.getTag(BARRAGE_TAG_MESSAGE) is CRoomTextMessage) {
                            val message = danmaku.getTag(BARRAGE_TAG_MESSAGE) as CRoomTextMessage
                            viewHolder?.nickNameView?.apply {
                                // This if both picks the nickname text and switches the layout.
                                // Sticker messages hide the text, show the sticker, pad 17dp on
                                // the right and append " : " to the name. Other messages show
                                // barrageText with 32dp of right padding.
                                text = if (message.msgType == 1) {
                                    viewHolder.contentView?.visibility = View.GONE
                                    viewHolder.emoticonView?.visibility = View.VISIBLE
                                    //贴纸加载
                                    if (danmaku.getTag(EMOTICON_TAG) is Drawable) {
                                        val background = danmaku.getTag(EMOTICON_TAG) as Drawable
                                        viewHolder.emoticonView?.setImageDrawable(background)
                                    }
                                    viewHolder.rootLayout?.setPadding(
                                        0,
                                        0,
                                        LuxScreenUtil.dp2px(17f),
                                        0
                                    )
                                    message.username + " : "
                                } else {
                                    viewHolder.emoticonView?.visibility = View.GONE
                                    viewHolder.contentView?.visibility = View.VISIBLE
                                    viewHolder.contentView?.text = message.barrageText
                                    viewHolder.rootLayout?.setPadding(
                                        0,
                                        0,
                                        LuxScreenUtil.dp2px(32f),
                                        0
                                    )
                                    message.username
                                }
                            }

                        }
                        //头像
                        if (danmaku.getTag(BARRAGE_TAG_AVATAR) is Bitmap) {
                            viewHolder?.avatarView?.apply {
                                val bitmap = danmaku.getTag(BARRAGE_TAG_AVATAR) as Bitmap
                                setImageBitmap(bitmap)
                            }
                        }
                        //背景
                        if (danmaku.getTag(BARRAGE_TAG_BG) is Drawable) {
                            viewHolder?.rootLayout?.apply {
                                val background = danmaku.getTag(BARRAGE_TAG_BG) as Drawable
                                this.background = (background)
                            }
                        }
                        //爵位
                        if (danmaku.getTag(BARRAGE_TAG_LABEL) is Bitmap) {
                            viewHolder?.tagView?.apply {
                                visibility = View.VISIBLE
                            }
                            viewHolder?.tagView?.apply {
                                val bitmapTag = danmaku.getTag(BARRAGE_TAG_LABEL) as Bitmap
                                setImageBitmap(bitmapTag)
                            }
                        } else {
                            viewHolder?.tagView?.apply { visibility = View.GONE }
                        }
                    }


                    // Stops the sticker animation that the zip callbacks started, before the
                    // library releases the item.
                    override fun releaseResource(danmaku: BaseDanmaku?) {
                        val animate = danmaku?.getTag(EMOTICON_TAG) as? Drawable
                        CommonUtils.stopAnimation(animate)
                        super.releaseResource(danmaku)
                    }
                }, null)
            mDanmakuContext = context
            // Playback begins only in prepared(), which is called back once prepare has finished.
            mDanmakuView?.setCallback(object : DrawHandler.Callback {
                override fun updateTimer(timer: DanmakuTimer) {

                }

                override fun danmakuShown(danmaku: BaseDanmaku) {
                    Log.i("XYZNobleBarrage", "danmakuShown: ")
                }

                override fun drawingFinished() {

                }

                override fun prepared() {
                    mDanmakuView?.start()
                }
            })
            // Drawing cache is off. The parser yields an empty set, so every item arrives live
            // through addDanmaku.
            mDanmakuView?.enableDanmakuDrawingCache(false)
            mDanmakuView?.prepare(createParser(), context)
        }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.SwitchNobleBarrageEvent -> {
                // Hiding the view also makes onReceiveMsg drop new messages, because it only adds
                // items while the view is VISIBLE.
                mDanmakuView?.visibility = if (event.enable) View.VISIBLE else View.GONE
            }
            is LiveEvent.EffectRectChangeEvent -> {
                nobleTopMargin = event.nobleEffectTopMargin
                // Applies the new margin at once for the current orientation.
                changeNobleBarragePosition(isVertical)
            }
            is LiveEvent.ChatTranslationYChangeEvent -> {
                mDanmakuView?.translationY = event.translationY.toFloat()
            }
        }
    }

    /**
     * Messages that arrive before initBarrage, or while the view is hidden, are discarded rather
     * than queued.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is CRoomTextMessage && message.isNobleType) {
            if (mDanmakuView?.visibility == View.VISIBLE) {
                addDanmaku(message)
            }
        }
    }

    /**
     * A message needs either text or a sticker image; one with neither is dropped. The item also
     * returns silently if the context or its factory is null.
     */
    private fun addDanmaku(message: CRoomTextMessage) {
        if (mDanmakuView == null) return
        if (TextUtils.isEmpty(message.barrageText) && TextUtils.isEmpty(message.bigImage)) {
            return
        }
        val danmaku = mDanmakuContext?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL) ?: return
        // Timing the item at the view's current time makes it enter now. 1200 is used only if the
        // view reference is gone by this point.
        danmaku.setTime(mDanmakuView?.currentTime ?: 1200L)
        danmaku.priority = 0
        danmaku.isLive = true
        danmaku.setTag(BARRAGE_TAG_MESSAGE, message)
        // The item is not added here. downRes adds it after its images have loaded.
        downRes(danmaku)
    }

    /**
     * Loads the background drawable sized to 94x44dp and passes 2dp to setStretchX in the builder.
     */
    private fun getDownLoadBitmapFlowableAsDrawable(imageUrl: String?): Flowable<Drawable> {
        return ImageLoaderNew.displayPoint9Drawable(
            imageUrl,
            function = {
                it.override(
                    LuxScreenUtil.dp2px(94f),
                    LuxScreenUtil.dp2px(44f)
                )
            }
        ) { _, builder ->
            builder.setStretchX(LuxScreenUtil.dp2px(2f))
        }
    }

    /**
     * Type 1 loads a 28dp circle-cropped avatar. Any other value loads a 52x12dp centre-inside
     * label image.
     */
    private fun getDownLoadBitmapFlowable(imageUrl: String?, type: Int): Flowable<Bitmap> {
        return if (type != 1) {
            ImageLoaderNew.loadBitmap(imageUrl, function = {
                it.override(LuxScreenUtil.dp2px(52f), LuxScreenUtil.dp2px(12f))
                it.centerInside()
            })
        } else {
            ImageLoaderNew.loadBitmap(imageUrl, function = {
                it.override(LuxScreenUtil.dp2px(28f), LuxScreenUtil.dp2px(28f))
                it.circleCrop()
            })
        }
    }

    private fun getEmoticonFlowable(uri: String?): Flowable<Drawable> {
        return ImageLoaderNew.loadDrawable(uri)
    }

    /**
     * Picks the background URL, builds one Flowable per image, and zips the ones present into a
     * single Flowable that emits the item with its tags set. Avatar and background are required;
     * label and sticker are optional, which gives four zip shapes. zip emits only after every
     * source has emitted, so if any download fails, onError runs and the item is never shown.
     */
    private fun downRes(danmaku: BaseDanmaku) {
        if (this.mDanmakuView == null || danmaku.getTag(BARRAGE_TAG_MESSAGE) !is CRoomTextMessage) {
            return
        }
        val message = danmaku.getTag(BARRAGE_TAG_MESSAGE) as CRoomTextMessage
        // Writes the chosen URL back onto the message itself: the self background when
        // needBarrageBorder() is true, otherwise the normal one.
        message.nobleBarrageBgUrl = if (message.needBarrageBorder()) {
            message.nobleBarrageSelfBg
        } else {
            message.nobleBarrageBg
        }

        val avatarFlowable = if (message.avatar != null) {
            getDownLoadBitmapFlowable(message.avatar, 1)
        } else null
        val backgroundFlowable = if (message.nobleBarrageBgUrl != null) {
            getDownLoadBitmapFlowableAsDrawable(message.nobleBarrageBgUrl)
        } else null

        // A message without an avatar or background URL is not shown.
        if (avatarFlowable == null || backgroundFlowable == null) return

        // The label URL comes from the last label with type 11 in the list, because forEach keeps
        // overwriting it. A null or empty result skips the label download.
        var imgUrl: String? = ""
        message.labelList?.forEach {
            if (it.type == 11) {
                imgUrl = it.param?.url
            }
        }
        val downLoadNobleTagBitmapFlowable = if (!TextUtils.isEmpty(imgUrl)) {
            getDownLoadBitmapFlowable(imgUrl, 2)
        } else null

        val emoticonFlowable = if (!TextUtils.isEmpty(message.bigImage)) {
            getEmoticonFlowable(message.bigImage)
        } else null

        //有爵位图 ？ （有贴纸 ？ 执行四个解析 ： 执行三个解析） ： （有贴纸 ？ 执行三个解析 ： 执行两个解析）
        val subscriber: Disposable = (if (downLoadNobleTagBitmapFlowable == null) {
            if (emoticonFlowable != null) {
                Flowable.zip(
                    avatarFlowable,
                    backgroundFlowable,
                    emoticonFlowable,
                    Function3<Bitmap, Drawable, Drawable, BaseDanmaku> { t1, t2, t3 ->
                        danmaku.setTag(BARRAGE_TAG_AVATAR, t1)
                        danmaku.setTag(BARRAGE_TAG_BG, t2)
                        danmaku.setTag(EMOTICON_TAG, t3)
                        // The sticker animation starts as soon as all images are ready, and
                        // releaseResource stops it when the item is freed.
                        CommonUtils.startAnimation(t3)
                        return@Function3 danmaku
                    }
                )
            } else {
                Flowable.zip(
                    avatarFlowable,
                    backgroundFlowable,
                    BiFunction<Bitmap, Drawable, BaseDanmaku> { t1, t2 ->
                        danmaku.setTag(BARRAGE_TAG_AVATAR, t1)
                        danmaku.setTag(BARRAGE_TAG_BG, t2)
                        return@BiFunction danmaku
                    }
                )
            }
        } else {
            if (emoticonFlowable != null) {
                Flowable.zip(
                    avatarFlowable,
                    backgroundFlowable,
                    downLoadNobleTagBitmapFlowable,
                    emoticonFlowable,
                    Function4<Bitmap, Drawable, Bitmap, Drawable, BaseDanmaku> { t1, t2, t3, t4 ->
                        danmaku.setTag(BARRAGE_TAG_AVATAR, t1)
                        danmaku.setTag(BARRAGE_TAG_BG, t2)
                        danmaku.setTag(BARRAGE_TAG_LABEL, t3)
                        danmaku.setTag(EMOTICON_TAG, t4)
                        CommonUtils.startAnimation(t4)
                        return@Function4 danmaku
                    }
                )
            } else {
                Flowable.zip(
                    avatarFlowable,
                    backgroundFlowable,
                    downLoadNobleTagBitmapFlowable,
                    Function3<Bitmap, Drawable, Bitmap, BaseDanmaku> { t1, t2, t3 ->
                        danmaku.setTag(BARRAGE_TAG_AVATAR, t1)
                        danmaku.setTag(BARRAGE_TAG_BG, t2)
                        danmaku.setTag(BARRAGE_TAG_LABEL, t3)
                        return@Function3 danmaku
                    }
                )
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSubscriber<BaseDanmaku>() {
                override fun onNext(item: BaseDanmaku?) {
                    // Runs on the main thread because of observeOn. If onDestroy has already
                    // cleared the view, nothing is added.
                    this@XYZNobleBarrageComponent.mDanmakuView?.addDanmaku(item)
                }

                override fun onError(t: Throwable?) {
                    Log.i("XYZNobleBarrage", "onError: ${t?.message}")
                }

                override fun onComplete() {
                    Log.i("XYZNobleBarrage", "onComplete: ")
                }
            })
        // Kept in the component's composite so it can be disposed together with the component's
        // other subscriptions.
        addToComposite(subscriber)

    }


    /**
     * The parser returns an empty Danmakus, so the view starts with no preloaded items.
     */
    private fun createParser(): BaseDanmakuParser {
        return object : BaseDanmakuParser() {
            override fun parse(): IDanmakus {
                return createDanmakus()
            }

            fun createDanmakus(): Danmakus {
                return Danmakus()
            }
        }
    }

    class NobleBarrageViewHolder(itemView: View) :
        ViewCacheStuffer.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.clBarrageRoot)
        val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tagView: ImageView = itemView.findViewById(R.id.ivTag)
        val nickNameView: TextView = itemView.findViewById(R.id.tvNickName)
        val contentView: TextView = itemView.findViewById(R.id.tvBarrageContent)
        val emoticonView: ImageView = itemView.findViewById(R.id.yEmoticon)
        /**
         * Exceptions from measuring are printed and swallowed, so one failing item does not abort
         * the caller.
         */
        override fun measure(w: Int, h: Int) {
            try {
                super.measure(w, h)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            // Only INIT and RESTORE build the view; other refresh types leave it unchanged.
            RefreshType.INIT, RefreshType.RESTORE -> {
                initBarrage()
            }
            else -> {

            }
        }
    }

    /**
     * Clears the items and the vertical offsets but keeps the view and context for the next room.
     * The margin reset takes effect at the next position change.
     */
    override fun onRoomExit(type: WhereType) {
        nobleTopMargin = 0
        mDanmakuView?.clearDanmakusOnScreen()
        mDanmakuView?.translationY = 0F
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        // Items on screen are cleared before the view moves, and then the margin for the new
        // orientation is applied.
        mDanmakuView?.clearDanmakusOnScreen()
        changeNobleBarragePosition(isVertical)
    }

    /**
     * Portrait uses nobleTopMargin and landscape uses a fixed 113dp. The view is left unchanged
     * unless its params are ConstraintLayout params. Assigning layoutParams back makes the new
     * margin take effect.
     */
    private fun changeNobleBarragePosition(isVertical: Boolean) {
        if (mDanmakuView?.layoutParams is ConstraintLayout.LayoutParams) {
            val layoutParams = mDanmakuView?.layoutParams as ConstraintLayout.LayoutParams
            if (isVertical) {
                layoutParams.topMargin = nobleTopMargin
            } else {
                layoutParams.topMargin = QMUIDisplayHelper.dpToPx(113)
            }
            mDanmakuView?.layoutParams = layoutParams
        }
    }

    /**
     * Releases the library's resources and drops both references. Download results that arrive
     * later find a null view in onNext and add nothing.
     */
    override fun onDestroy() {
        mDanmakuView?.release()
        mDanmakuView = null
        mDanmakuContext = null
        super.onDestroy()
    }

    /**
     * Nothing to do here; setup happens in onRoomRefresh.
     */
    override fun onRoomReset(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {
    }
}
