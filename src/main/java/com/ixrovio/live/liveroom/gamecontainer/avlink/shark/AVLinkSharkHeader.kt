/*
 * Drives the header of a shark-tooth game that runs during an audio/video link, moving through
 * invite (0), playing (1) and ended (2) stages held in mState. State arrives from three sources: a
 * server snapshot fetched in show, room messages that start or end the game, and SEI frames
 * carried in the stream. All three write into the shared mTeeth list, whose index order matches
 * both the tooth views built by showGame and the per-tooth array in SEI frames. Subclasses supply
 * the layout, the teeth background, turn display and result display; footer and popup must be set
 * before show for rank and countdown updates to appear.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.AVLinkSharkLocalMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkStartMessage
import com.ixrovio.baselive.im.msg.AVLinkStreamEndMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.SharkGiftInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveEvent.SharkToothResultEvent
import com.ixrovio.baselive.livebus.LiveEvent.SharkToothSafeEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.baselive.sei.SEIData.SharkData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkSharkData
import com.ixrovio.live.liveroom.common.data.bean.Tooth
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

import io.reactivex.disposables.CompositeDisposable

import kotlin.math.min

/**
 * Abstract base; concrete subclasses decide how a turn and the final result look, while this class
 * owns the game state and the tooth row.
 */
abstract class AVLinkSharkHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    private var mAVLinkData: AVLinkData? = null
    private var mAVLinkExtraData: AVLinkExtraData? = null
    private val mDisposables = CompositeDisposable()
    /**
     * Set to 0 by show(true), to the server value by show(false), to 1 by the start message and to
     * the frame state by accepted SEI frames.
     */
    private var mState = 0 //0为邀请，1为开始掀开阶段，2为结束阶段
    /**
     * Position i must stay aligned with child i of llTeeth and with entry i of an SEI teeth array.
     */
    private val mTeeth = ArrayList<Tooth>(16)
    private var mCurrentTurn: SEIData.SharkData.SharkTurn? = null //不为null展示当前轮数据
    private var mGiftInfo: SharkGiftInfo? = null
    /**
     * Set true only by showGame and never reset, so SEI frames are ignored until the tooth row has
     * been built once.
     */
    private var mShow = false

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_av_link_shark_header, this, true)
    }

    private var mFragmentManagerProvider: (() -> FragmentManager?)? = null
    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
        mFragmentManagerProvider = provider
    }

    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        this.mAVLinkData = data
        this.mAVLinkExtraData = extraData
    }

    override fun show(isFromDrawGame: Boolean) {
        if (!isAttachedToWindow) {
            return
        }
        findViewById<FrameLayout>(R.id.flTeethGroup).run {
            val layoutParams = layoutParams
            // Integer division happens first: a 1080 px wide screen gives 1080 / 15 * 2 = 144 px.
            layoutParams.height = LuxScreenUtil.getScreenWidth() / 15 * 2
            this.layoutParams = layoutParams
        }
        if (isFromDrawGame) {
            mState = 0
        } else {
            LiveRepository.getInstance().liveRoomId.let {
                // The subscription is added to mDisposables, so detaching the view cancels a
                // pending fetch.
                LiveApi.getAVLinkSharkData(it).subscribeWith(object : ApiSubscriber<AVLinkSharkData>() {
                    override fun onData(data: AVLinkSharkData?) {
                        data ?: return
                        mGiftInfo = data.perspectiveGift
                        //显示游戏数据
                        mTeeth.clear()
                        mTeeth.addAll(data.toothList)
                        mState = data.state
                        if (mState == 1) {
                            showGame()
                            // A turn already delivered by an SEI frame is kept; only when none
                            // exists is the last SharkData cached in Provider used.
                            if (mCurrentTurn == null) {
                                mCurrentTurn = Provider.INSTANCE.acquire(SharkData::class.java)?.currentTurn
                                mCurrentTurn?.let {
                                    bindTurn(it)
                                }
                            }
                        } else if (mState == 2) {
                            findViewById<ImageView>(R.id.ivTitle)
                                    .setImageResource(R.drawable.live_icon_shark_game_end_title)
                            findViewById<LinearLayout>(R.id.llResultGroup).run {
                                visibility = View.VISIBLE
                                removeAllViews()
                            }
                            // Passes false because this result is restored from a snapshot, unlike
                            // the live end transition in handleTurn, which passes true.
                            showResult(data.result, false)
                        }
                        if (data.ourSideRank != null || data.otherSideRank != null) {
                            footer?.updateRankUsers(data.ourSideRank, data.otherSideRank, data.perspectiveGift.url)
                        }
                        if (data.state == 0) {
                            // 连麦开始后的剩余倒计时秒数，最多10秒
                            val countDown = min(10L, 11 - (System.currentTimeMillis() - data.linkStartTime) / 1000)
                            if (countDown in 1L..10L) {
                                popup?.updateInitiate(countDown, data.biscuitGift)
                            }
                        }
                    }
                })
            }.addTo(mDisposables)
        }
    }

    override fun hide() {
        // Only the X-ray dialog and guide are closed; game state, tooth views and any pending
        // fetch are left as they are.
        mXRayDialog?.dismiss()
        mXRayGuidePopup?.dismiss()
        mXRayDialog = null
        mXRayGuidePopup = null
    }

    private var mXRayDialog: SharkGameXRayDialog? = null
    private var mXRayGuidePopup: SharkXRayGuidePopup? = null
    /**
     * Rebuilds the tooth row from scratch on each call, so calling it again after a restart
     * replaces the old views rather than adding to them.
     */
    private fun showGame() {
        mShow = true
        if (!LiveRepository.getInstance().isSelfAnchor()) {
            findViewById<YppImageView>(R.id.ivXRayGift).run {
                visibility = View.VISIBLE
                loadUrl(mGiftInfo?.url)
                setOnClickListener {
                    val gift = mGiftInfo ?: return@setOnClickListener
                    val fragmentManager = mFragmentManagerProvider?.invoke() ?: return@setOnClickListener
                    // The dialog gets the count of teeth still unknown: with 16 teeth, 3 bad and 2
                    // opened, it receives 11.
                    mXRayDialog = SharkGameXRayDialog.newInstance(mTeeth.filter {
                        it.state == 0 && !it.isOpen
                    }.size, gift).apply {
                        show(fragmentManager)
                    }
                    mXRayGuidePopup?.dismiss()
                    mXRayGuidePopup = null
                }
            }
            if (LivePreference.getInstance().shouldShowSharkXRayGuide()) {
                mXRayGuidePopup = SharkXRayGuidePopup(context)
                // Deferred with post so the guide is placed against the gift icon after it has
                // been made visible and laid out.
                post {
                    mXRayGuidePopup?.showAt(findViewById<YppImageView>(R.id.ivXRayGift))
                }
            }
        }
        setupGameLayout()
        //创建牙齿
        findViewById<FrameLayout>(R.id.flTeethGroup).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTeethGroup).setImageResource(teethBackground)
        findViewById<LinearLayout>(R.id.llTeeth).removeAllViews()
        mTeeth.forEach { tooth ->
            findViewById<LinearLayout>(R.id.llTeeth).addView(createTooth(tooth.toothNo),
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                        topMargin = LuxScreenUtil.dp2px(1f)
                    })
        }
        refreshTeeth()
    }

    /**
     * lastState is the stage before the current frame was applied, so the end-screen branch runs
     * only on the 1 to 2 change; a later frame that is still at state 2 changes nothing here.
     */
    private fun handleTurn(lastState: Int, data: SharkData) {
        if (data.state == 1) {
            refreshTeeth()
            mCurrentTurn = data.currentTurn
            mCurrentTurn?.let {
                bindTurn(it)
            }
        } else if (lastState == 1 && data.state == 2) {
            findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.live_icon_shark_game_end_title)
            findViewById<YppImageView>(R.id.ivXRayGift).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.flTeethGroup).visibility = View.INVISIBLE
            //隐藏透视类界面
            mXRayDialog?.dismiss()
            mXRayGuidePopup?.dismiss()
            mXRayDialog = null
            mXRayGuidePopup = null

            mCurrentTurn = data.currentTurn
            mCurrentTurn?.let {
                bindTurn(it)
            }
            findViewById<LinearLayout>(R.id.llResultGroup).run {
                visibility = View.VISIBLE
                removeAllViews()
            }
            showResult(data.gameResult, true)
            if (data.hasRedPacket) { //若有红包则显示
                popup?.showRedPacket()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshTeeth() {
        // Reads child views by position as built in createTooth: 0 is the tooth image and 2 is the
        // safe label. A bad tooth wins over an opened one, and teeth in neither case are left as
        // they are rather than reset.
        mTeeth.forEachIndexed { i, tooth ->
            val childAt = findViewById<LinearLayout>(R.id.llTeeth).getChildAt(i) as FrameLayout?
            childAt?.let {
                if (tooth.state == 1) { //坏牙
                    (it.getChildAt(0) as ImageView?)?.setImageResource(R.drawable.live_icon_shark_game_tooth)
                    it.getChildAt(2)?.visibility = View.INVISIBLE
                    it.alpha = 0.4f
                } else if (tooth.isOpen) {//安全的牙
                    (it.getChildAt(0) as ImageView?)?.setImageResource(R.drawable.live_icon_shark_game_tooth_safe)
                    it.getChildAt(2)?.visibility = View.VISIBLE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    private fun createTooth(number: Int): View {
        // The order of the three addView calls fixes the child positions that refreshTeeth relies
        // on.
        val teethContainer = FrameLayout(context)
        //background
        val ivTooth = ImageView(teethContainer.context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.live_icon_shark_game_tooth)
        }
        teethContainer.addView(ivTooth, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        //number
        val tvIndex = TextView(teethContainer.context).apply {
            setTextColor(Color.parseColor("#876EEA"))
            includeFontPadding = false
            typeface = Typeface.DEFAULT_BOLD
            textSize = 10f
            gravity = Gravity.CENTER
            text = number.toString()
            DinFontUtils.applyAlternateTypeface(this)
        }
        teethContainer.addView(tvIndex, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        //open tv
        val tvOpen = TextView(teethContainer.context).apply {
            setBackgroundResource(R.drawable.live_bg_shark_game_tooth_safe)
            setTextColor(Color.parseColor("#FFFFFF"))
            includeFontPadding = false
            textSize = 7f
            gravity = Gravity.CENTER
            text = "安全"
            visibility = View.INVISIBLE
        }
        teethContainer.addView(tvOpen, FrameLayout.LayoutParams(LuxScreenUtil.dp2px(20f),
                LuxScreenUtil.dp2px(10f), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            topMargin = LuxScreenUtil.dp2px(2f)
        })
        return teethContainer
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes the pending fetches but keeps the container usable if the view is
        // attached again.
        mDisposables.clear()
    }

    private var lastSeiData: SEIData? = null

    override fun dispatchLiveEvent(event: LiveEvent) {
        when (event) {
            is SharkToothSafeEvent -> {
                // The tooth number also goes into the local chat message, so it must match a
                // Tooth.toothNo for the row to show the change.
                IMSdk.getInstance().addLocalMessage(AVLinkSharkLocalMessage(event.toothNo))
                //刷新牙齿状态
                mTeeth.forEach {
                    if (it.toothNo == event.toothNo) {
                        it.isOpen = true
                    }
                }
                // Outside the playing stage the flag is still recorded and shows up at the next
                // refresh.
                if (mState == 1) {
                    refreshTeeth()
                }
            }
        }
    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        when (message) {
            is AVLinkSharkStartMessage -> {
                // The gift is stored at once, while the tooth list and views are changed on the UI
                // thread.
                mGiftInfo = message.perspectiveGift
                runOnUiThread {
                    mTeeth.clear()
                    // A new game always starts with 16 closed, undecided teeth numbered 1 to 16.
                    for (i in 1..16) {
                        mTeeth.add(Tooth(i, 0, false))
                    }
                    mState = 1
                    showGame()
                }
            }
            is AVLinkStreamEndMessage -> {
                // A stream that ends before the game has reached its end stage publishes the
                // result from the message as an event instead.
                if (mState < 2 && message.gameCode == "SHARK") {
                    LiveHelper.postEvent(SharkToothResultEvent(message.result))
                }
            }
        }
    }

    override fun dispatchSeiData(data: SEIData) {
        if (data !is SharkData) {
            return
        }
        // Repeats are found through equals against the last accepted frame only, so a frame that
        // returns after a different one is processed again.
        if (data == lastSeiData || !mShow) { //如果收到重复的序列帧，则需丢弃
            return
        }
        //状态分析，只能接收大于或者等于当前状态的数据
        if (data.state !in 1..2 || (mState !in 1..data.state)) {
            return
        }
        lastSeiData = data
        if (data.state == 1) {
            //游戏阶段需要刷新牙齿状态
            data.teeth?.forEachIndexed { i, teethState ->
                if (mTeeth[i].state < teethState) {
                    mTeeth[i].state = teethState
                }
            }
        }
        val lastState = mState //事先保存状态，因为后续判断需要用
        mState = data.state
        handleTurn(lastState, data)
    }

    /**
     * Called by showGame before the tooth row is built.
     */
    abstract fun setupGameLayout()

    /**
     * Drawable resource id shown behind the tooth row.
     */
    abstract val teethBackground: Int

    /**
     * Receives each turn from a playing frame, the turn on the end transition, and a cached turn
     * after a server reload.
     */
    abstract fun bindTurn(currentTurn: SharkData.SharkTurn)

    /**
     * isShout is true for the live end transition and false when the result is rebuilt from the
     * server snapshot.
     */
    abstract fun showResult(isSelfWin: Boolean, isShout: Boolean)

    /**
     * While null, the rank updates from the server snapshot are skipped.
     */
    private var footer: AVLinkSharkFooter? = null

    fun setFooter(footer: AVLinkSharkFooter) {
        this.footer = footer
    }

    /**
     * While null, the invite countdown and red packet are not shown.
     */
    private var popup: AVLinkSharkPopup? = null
    fun setPopup(popup: AVLinkSharkPopup) {
        this.popup = popup
    }
}
