/*
 * Draws the rebroadcast pendant: a ConstraintLayout that inflates its own layout and fills it from
 * a ReBroadcastInfo. showInfo sets the texts, the animated icon, the avatar and the button. It
 * then starts two image loads whose results are cropped or scaled before display, and re-registers
 * click handlers bound to that info. Pending loads live in one CompositeDisposable that showInfo
 * clears before adding new ones. hide and onDetachedFromWindow stop the icon animation, while
 * setShown only changes visibility.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.rebroadcast.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.model.ReBroadcastInfo
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.utils.BitmapTools
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.img.NinePatchBuilder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import org.json.JSONObject

/**
 * 转播信息挂件
 */
class RebroadcastView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(49920)
        // Inflates into this view itself, so the child ids looked up below belong to that layout.
        LayoutInflater.from(context).inflate(R.layout.live_view_rebroadcast, this)
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvArrowRight))
        AppMethodBeat.o(49920)
    }

    /**
     * Holds the pending bitmap loads for the info currently shown.
     */
    private val disposables = CompositeDisposable()

    fun showInfo(info: ReBroadcastInfo) {
        AppMethodBeat.i(49912)
        // Visibility is set first, so showInfo also undoes an earlier hide or setShown(false).
        visibleOrGone(true)
        findViewById<TextView>(R.id.tvRebroadcastName).text = resources
                .getString(R.string.live_rebroadcast_game_ing, info.game?.gameName)
        findViewById<TextView>(R.id.tvRebroadcastUserName).text = info.broadcastUsername
        findViewById<YppImageView>(R.id.ivRebroadcastIcon)
                .setImageDrawable(APNGDrawable.fromResource(context, R.raw.live_rebroadcast_icon).also {
                    it.setLoopLimit(0)
                })
        findViewById<YppImageView>(R.id.ivRebroadcastAvatar).loadUrl(info.broadcastAvatar)
        ImageLoaderNew.displayPoint9Drawable("",
                findViewById<LinearLayout>(R.id.llRebroadcastBtn),
                R.drawable.live_rebroadcast_btn_icon)
        // Must run before the two loads below, because clearing afterwards would cancel the new
        // loads as well.
        disposables.clear()
        loadBackground(info)
        loadGameIcon(info)
        // Listeners are set again on each call, so clicks use this info and not an earlier one.
        registerClick(info)
        AppMethodBeat.o(49912)
    }

    fun setShown(shown: Boolean) {
        AppMethodBeat.i(49913)
        // Only visibility changes here; the animation and images stay as they are.
        visibleOrGone(shown)
        AppMethodBeat.o(49913)
    }

    fun hide() {
        AppMethodBeat.i(49914)
        stopIconAnimation()
        visibleOrGone(false)
        AppMethodBeat.o(49914)
    }

    private fun stopIconAnimation() {
        AppMethodBeat.i(49915)
        // Nothing happens unless the icon holds an APNGDrawable. Only in that case is the game
        // icon cleared as well.
        findViewById<YppImageView>(R.id.ivRebroadcastIcon)
                ?.drawable
                ?.let { dr ->
                    if (dr is APNGDrawable) {
                        dr.stop()
                        findViewById<YppImageView>(R.id.ivRebroadcastGameIcon).setImageDrawable(null)
                    }
                }
        AppMethodBeat.o(49915)
    }

    private fun registerClick(info: ReBroadcastInfo) {
        AppMethodBeat.i(49916)
        findViewById<LinearLayout>(R.id.llRebroadcast)
                .setOnClickListener {
                    AppMethodBeat.i(49910)
                    val jsonObject = JSONObject()
                    // JSONObject.put with a null value removes the key, so with no game the event
                    // args are {}. With a game named X they are {"title":"X"}.
                    jsonObject.put("title", info.game?.gameName)
                    val eventArgs = jsonObject.toString()
                    LiveHelper.postEvent(LiveEvent
                            .DoricEvent("show_doric_noncontractual_recommend_half_container", eventArgs))
                    AutoTrackerHelper.trackViewOnClick(it)
                    AppMethodBeat.o(49910)
                }
        findViewById<ConstraintLayout>(R.id.clAnchor)
                .setOnClickListener {
                    AppMethodBeat.i(49911)
                    // Opens a route that carries broadcastLiveRoomId as its liveRoomId query
                    // parameter.
                    RouterUtils.navigateToUri(Uri.parse("xiaoxingqiu://plugin/LivePlugin" +
                            "?liveRoomId=" +
                            info.broadcastLiveRoomId))
                    AutoTrackerHelper.trackViewOnClick(it)
                    AppMethodBeat.o(49911)
                }
        AppMethodBeat.o(49916)
    }

    /**
     * Each showInfo adds a new load. Loads from an earlier call are cancelled first, so they
     * cannot set their own image.
     */
    private fun loadGameIcon(info: ReBroadcastInfo) {
        AppMethodBeat.i(49917)
        disposables.add(ImageLoaderNew
                .loadBitmap(info.game?.appIcon, context)
                .subscribe(Consumer<Bitmap> {
                    AppMethodBeat.i(49908)
                    handleBitmap(it)
                    AppMethodBeat.o(49908)
                }))
        AppMethodBeat.o(49917)
    }

    private fun loadBackground(info: ReBroadcastInfo) {
        AppMethodBeat.i(49918)
        disposables.add(ImageLoaderNew
                .loadBitmap(info.game?.appRelayBackground, context)
                .subscribe(Consumer<Bitmap> {
                    AppMethodBeat.i(49906)
                    handleBackground(it)
                    AppMethodBeat.o(49906)
                }))
        AppMethodBeat.o(49918)
    }

    private fun handleBackground(bitmap: Bitmap) {
        AppMethodBeat.i(49907)
        // Scales the bitmap so its height becomes 44dp. At 3x density that is 132 px, so a 264 px
        // tall bitmap gets ratio 0.5 and a 1000 px wide one becomes 500 px wide.
        val height = LuxScreenUtil.dp2pxFloat(44f)
        val ratio = height / bitmap.height
        BitmapTools.scaleBitmap(bitmap, ratio)?.let { bitmap ->
            if (bitmap.width >= LuxScreenUtil.getScreenWidth()) {
                findViewById<YppImageView>(R.id.ivRebroadcastBg)
                        .apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                        .setImageBitmap(bitmap)
            } else {
                findViewById<YppImageView>(R.id.ivRebroadcastBg)
                        .apply {
                            background = NinePatchBuilder(EnvironmentService
                                    .getInstance()
                                    .context
                                    .resources,
                                    bitmap)
                                    .also { it.setStretchX(1); it.setStretchY(1) }
                                    .build()
                        }
            }
        }
        AppMethodBeat.o(49907)
    }

    private fun handleBitmap(bitmap: Bitmap) {
        AppMethodBeat.i(49909)
        val widthRatio = 0.85f
        val heightRatio = 0.85f
        // Keeps 85% of each side and uses the removed part as the offsets. A 200x100 bitmap gives
        // a size of 170x85 at x 30, y 15.
        val targetWidth = (bitmap.width * widthRatio).toInt()
        val targetHeight = (bitmap.height * heightRatio).toInt()
        val x = bitmap.width - targetWidth
        val y = bitmap.height - targetHeight
        BitmapTools.cropBitmap(bitmap, x, y, targetWidth, targetHeight)?.let {
            // Only a successful crop and fade reach the game icon. If either returns null, the
            // icon keeps its previous content.
            BitmapTools.applyFadeGradient(it)?.let { bitmap ->
                findViewById<YppImageView>(R.id.ivRebroadcastGameIcon).setImageBitmap(bitmap)
            }
        }
        AppMethodBeat.o(49909)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(49919)
        super.onDetachedFromWindow()
        // Stops the APNG animation once the view leaves the window.
        stopIconAnimation()
        AppMethodBeat.o(49919)
    }

}
