/*
 * Renders the no-contract play panel: a game header with background and logo, a row of seat views,
 * a mic-price label, a rebroadcast entry and an end button. Five nullable callbacks are assigned
 * by the caller, and the click listeners bound once in init read them at click time, so the order
 * of setup does not matter. bindPanelInfo starts two image-load subscriptions kept in disposables,
 * which are cleared when the view leaves the window. setSeats rebuilds the seat row and tags each
 * seat view with its seatId, and updateSeat and resetSeatStates find views by that tag, so they
 * reach only seats made by the latest setSeats call.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.easyRoundView
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.entity.NoContractGameState
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.pendantcontainer.playwith.view.NotContractSeatView
import com.ixrovio.live.utils.BitmapTools
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.UnContractRebroadcastInfo
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.img.NinePatchBuilder
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.stm_view_un_contract.view.*

/**
 * 未订立陪玩合约，座子、结束陪玩UI区
 */
class UnContractView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Every bindPanelInfo call adds two subscriptions here; they stay held until
    // onDetachedFromWindow clears them, which stops their callbacks from touching views once the
    // view is detached.
    private val disposables: CompositeDisposable = CompositeDisposable()

    // Every block is null until set, and a click on its area then only reports to the tracker; the
    // JvmName renames prevent JVM signature clashes with the explicit setX functions below.
    @set:JvmName("assignOpenAccompanySetBlock") var openAccompanySetBlock: (() -> Unit)? = null
    @set:JvmName("assignEndingAccompanyBlock") var endingAccompanyBlock: (() -> Unit)? = null
    @set:JvmName("assignSeatClickBlock") var seatClickBlock: ((seatId: String?) -> Unit)? = null
    @set:JvmName("assignRebroadcastBlock") var rebroadcastBlock: (() -> Unit)? = null
    @set:JvmName("assignMicPriceOperationBlock") var micPriceOperationBlock: (() -> Unit)? = null

    init {
        AppMethodBeat.i(45522)
        inflate(context, R.layout.stm_view_un_contract, this)
        // The listeners are bound straight after inflation because they need the inflated
        // children, while the callbacks they call are read only when a click happens.
        bindClickListeners()

        this.easyRoundView(R.dimen.qb_px_16, 0)
        IconFontUtils.applyIconFontWithResId(tvPlaySetIcon, R.string.stm_play_set_icon)
        AppMethodBeat.o(45522)
    }

    fun setMicPriceOperationBlock(block: () -> Unit) {
        AppMethodBeat.i(45454)
        micPriceOperationBlock = block
        AppMethodBeat.o(45454)
    }

    /**
     * 重播区域点击事件
     */
    fun setRebroadcastBlock(block: () -> Unit) {
        AppMethodBeat.i(45455)
        rebroadcastBlock = block
        AppMethodBeat.o(45455)
    }

    /**
     * 打开陪玩设置区
     */
    fun setOpenAccompanySetBlock(block: () -> Unit) {
        AppMethodBeat.i(45456)
        openAccompanySetBlock = block
        AppMethodBeat.o(45456)
    }

    /**
     * 结束陪玩点击事件
     */
    fun setEndingAccompanyBlock(block: () -> Unit) {
        AppMethodBeat.i(45457)
        endingAccompanyBlock = block
        AppMethodBeat.o(45457)
    }

    /**
     * 座子点击事件
     */
    fun setSeatClickBlock(block: (seatId: String?) -> Unit) {
        AppMethodBeat.i(45458)
        seatClickBlock = block
        AppMethodBeat.o(45458)
    }

    /**
     * 根据游戏下发信息，渲染 UI
     */
    fun bindPanelInfo(panelInfo: NonContractPanelInfo) {
        AppMethodBeat.i(45460)
        // 加载游戏背景图
        disposables.add(ImageLoaderNew.loadBitmap(panelInfo.gameBg, context).subscribe { bitmap ->

            AppMethodBeat.i(45450)
            bitmap.apply {
                // 按高度 152 dp 缩放，可用宽度为屏幕宽度 - 24 dp
                val sizeScale = LuxScreenUtil.dp2pxFloat(152F) / height
                val newBitmap = BitmapTools.scaleBitmap(bitmap, sizeScale)
                newBitmap?.apply {
                    // On a 1080 px wide density-3 screen the usable width is 1080 - 72 = 1008 px.
                    val screenSafeWidth = LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(24F)
                    // A scaled width of at least the usable width fills the view by center crop; a
                    // narrower one is turned into a stretchable background with stretch column 1
                    // instead of being set as the image.
                    if (width >= screenSafeWidth) {
                        // 如果缩放后的 bitmap 宽度大于等于可用宽度，直接居中裁剪
                        ivGameBg.scaleType = ImageView.ScaleType.CENTER_CROP
                        ivGameBg.setImageBitmap(this)
                    } else {
                        // 否则，通过 NinePatchBuilder 处理为拉伸效果
                        val context = EnvironmentService.getInstance().context
                        val builder = NinePatchBuilder(context.resources, this)
                        builder.setStretchX(1)
                        ivGameBg.background = builder.build()
                    }
                }
            }
            AppMethodBeat.o(45450)
        })

        // 加载游戏 logo，并处理渐变效果
        disposables.add(ImageLoaderNew.loadBitmap(panelInfo.gameIcon, context).subscribe { bitmap ->

            AppMethodBeat.i(45452)
            bitmap.apply {
                // With a 200×200 icon, cropWidth and cropHeight are both 170 and the crop call
                // gets 0 and 30 as its offsets.
                val cropWidth = (width * 0.85F).toInt()
                val cropHeight = (height * 0.85F).toInt()
                BitmapTools.cropBitmap(this, 0, height - cropHeight, cropWidth, cropHeight)
                    ?.apply {
                        // Either step can return null, and then the logo is left unchanged.
                        val newBitmap = BitmapTools.applyFadeGradient(this, GradientDrawable.Orientation.TR_BL)
                        newBitmap?.apply { ivGameLogo.setImageBitmap(this) }
                    }
            }
            AppMethodBeat.o(45452)
        })

        tvGameName.text = panelInfo.gameName
        // Any seatPrice above 0 shows the paid label, and 0 or a negative price shows the free
        // one.
        tvMicPriceDesc.text = (if ((panelInfo.seatPrice > 0)) "上麦付费" else "上麦免费")

        llMicPay.easyBackground(LuxScreenUtil.dp2pxFloat(10F), R.color.stm_0FFFFFFF)
        IconFontUtils.applyIconFont(tvSeatPriceIcon)
        AppMethodBeat.o(45460)
    }

    /**
     * 更新座子
     */
    fun updateSeat(seatInfo: SeatInfo) {
        AppMethodBeat.i(45461)
        // viewMicState is copied from micState before the seat view reads it, the same as in
        // setSeats.
        seatInfo.viewMicState = seatInfo.micState
        // The lookup is by the seatId tag set in setSeats; an id with no matching view is skipped
        // silently.
        val view = llMicSeat.findViewWithTag<NotContractSeatView>(seatInfo.seatId)
        view?.setSeatInfo(seatInfo)
        AppMethodBeat.o(45461)
    }

    /**
     * 设置座位信息
     */
    fun setSeats(seatArray: ArrayList<SeatInfo>) {
        AppMethodBeat.i(45462)
        this.visibleOrGone(true)
        // Clearing first drops views from earlier calls, so old tags can no longer be found; an
        // empty list leaves an empty row that is still visible.
        llMicSeat.removeAllViews()
        seatArray.forEach { seatInfo ->
            seatInfo.viewMicState = seatInfo.micState
            val view = NotContractSeatView(context).apply {
                // Every seat view is fixed at 52×60 dp.
                val width = LuxScreenUtil.dp2px(52F)
                val height = LuxScreenUtil.dp2px(60F)
                val params = LinearLayout.LayoutParams(width, height)

                setSeatInfo(seatInfo)
                // The tag is the seatId that the click handler passes back and that updateSeat and
                // resetSeatStates search for; if the tag is not a String, the click passes null.
                tag = seatInfo.seatId
                layoutParams = params
                setOnClickListener {
                    AppMethodBeat.i(45449)
                    seatClickBlock?.invoke(it.tag as? String)
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(45449)
                }
            }
            llMicSeat.addView(view)
        }
        AppMethodBeat.o(45462)
    }

    /**
     * 更新陪玩状态：设置游戏简介，调整结束陪玩的可见性
     */
    fun bindGameState(gameState: NoContractGameState) {
        AppMethodBeat.i(45464)

        tvPlayDesc.text = gameState.gameDesc
        // The end button is visible only while playing and is gone otherwise.
        tvEndingAccompany.visibleOrGone(gameState.isPlaying)
        AppMethodBeat.o(45464)
    }

    /**
     * 对 seatIds 对应的座位执行 playVoice
     */
    fun resetSeatStates(seatIds: Array<String>) {
        AppMethodBeat.i(45515)
        // Ids with no seat view in the current row are skipped.
        seatIds.forEach {
            val view = llMicSeat.findViewWithTag<NotContractSeatView>(it)
            view?.playVoice()
        }
        AppMethodBeat.o(45515)
    }


    /**
     * 绑定重播信息
     */
    fun bindRebroadcastInfo(info: UnContractRebroadcastInfo) {
        AppMethodBeat.i(45518)
        // With a positive count the count text and the avatar are shown in a circle with a 1 dp
        // white stroke; a count of 0 or less shows the placeholder text and the default icon.
        if (info.count > 0) {
            tvRebroadcastCount.text = resources.getString(R.string.stm_rebroadcast_count, info.count.toString())
            ivRebroadcastIcon.setStrokeColor(Color.WHITE)
                .setCircleType(1)
                .setStrokeWidth(LuxScreenUtil.dp2px(1F))
                .loadUrl(info.avatar)
        } else {
            tvRebroadcastCount.text = resources.getString(R.string.stm_rebroadcast_seat)
            ivRebroadcastIcon.setImageResource(R.drawable.stm_accompany_rebroadcast_icon)
        }
        AppMethodBeat.o(45518)
    }

    private fun bindClickListeners() {
        AppMethodBeat.i(45519)
        findViewById<View>(R.id.settingView)
            .setOnClickListener {
                AppMethodBeat.i(45445)
                openAccompanySetBlock?.invoke()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(45445)
            }

        tvEndingAccompany.setOnClickListener {
            AppMethodBeat.i(45446)
            endingAccompanyBlock?.invoke()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(45446)
        }

        clRebroadcast.setOnClickListener {
            AppMethodBeat.i(45447)
            rebroadcastBlock?.invoke()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(45447)
        }

        llMicPay.setOnClickListener {
            AppMethodBeat.i(45448)
            micPriceOperationBlock?.invoke()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(45448)
        }
        AppMethodBeat.o(45519)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(45520)
        super.onDetachedFromWindow()
        // clear() disposes pending image loads but leaves the composite usable, so a view that is
        // attached again can still bind new panel info.
        disposables.clear()
        AppMethodBeat.o(45520)
    }
}
