/*
 * Shows a looping preview of a custom gift in a GiftPlayerView that sits over a rounded gradient
 * background, as a tab. attachContainer finds and styles the views, lets the player fetch bitmaps
 * through Glide, and subscribes to gift-info and preview-status changes; release undoes all of it.
 * A gift change or an EXPAND status slides the background back to its place and downloads the gift
 * resource, then replays the player with a config built from the current gift info. FOLD stops
 * playback and slides the background down by its own height.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.preview

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.ixrovio.baselive.extension.easyRoundView
import com.ixrovio.baselive.extension.gradientsBackground
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.PreviewState
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.PreviewStatus
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.BaseTab
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.monitor.LoadGiftSubscriber
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.mivomex.common.util.ResourceUtil
import com.velvatra.giftplayer.GiftPlayerView
import com.velvatra.giftplayer.PlayerConfig
import com.velvatra.pattern.IObserver
import io.reactivex.disposables.Disposable

class PreviewLayout: BaseTab() {

    private var playerView: GiftPlayerView? = null
    private var backgroundView: View? = null
    private var subscription: Disposable? = null
    /**
     * Starts at EXPAND, which matches translation 0, so a first EXPAND request skips the
     * animation; release resets it to this value.
     */
    private var state = PreviewState.EXPAND


    private val giftObserver = object : IObserver<CustomGiftInfo> {
        override fun onChanged(t: CustomGiftInfo?) {
            animateState(PreviewState.EXPAND)
            loadGift()
        }
    }

    private val statusObserver = object : IObserver<PreviewStatus> {
        override fun onChanged(t: PreviewStatus?) {
            val previewStatus = t!!
            when (previewStatus.status) {
                PreviewState.EXPAND -> {
                    animateState(PreviewState.EXPAND)
                    loadGift()
                }
                PreviewState.FOLD -> {
                    playerView?.stop()
                    animateState(PreviewState.FOLD)
                }
            }
        }
    }


    // Lets the player fetch the bitmaps it asks for through Glide.
    private fun fetchAnchorBlock() {
        playerView?.apply {
            setFetchResourceListener {
                // The listener returns the bitmap by waiting on submit().get(), which blocks the
                // calling thread until Glide finishes loading.
                Glide.with(context).asBitmap().load(it).submit().get()
            }
        }
    }

    private fun loadGift() {
        val cover = getGiftInfo().cover
        val event = ReportEvent.Builder().setBizTag(cover).setEventType("custom").build()
        // Disposing the earlier load first keeps a download still in flight from calling
        // starPreview after a newer gift was chosen.
        subscription?.dispose()
        subscription = EffectHelper.loadSpecialSourceAndRetry(event).subscribeWith(
            object : LoadGiftSubscriber(event) {
                override fun onDownloaded(path: String) {
                    starPreview(path)
                }
            }
        )
    }

    private fun starPreview(path: String) {
        // The new config is played from stop's callback, after the current playback has stopped,
        // and the gift info is read at that moment.
        playerView?.stop{
            val info = getGiftInfo()
            // The downloaded path becomes the player URL, the gift's tag the image1 entry and its
            // url the text1 entry.
            val config = createPlayerConfig(info.tag, path, info.url)
            playerView?.play(config)
        }
    }

    private fun createPlayerConfig(image: String, url: String, text: String): PlayerConfig {
        val builder = PlayerConfig.Builder(0)
        val extraInfo = HashMap<String, String>()
        if(!TextUtils.isEmpty(image)) {
            extraInfo.put("image1",image)
        }
        if(!TextUtils.isEmpty(text)) {
            extraInfo.put("text1", text)
        }
        // Extra info is set only if at least one entry exists; an empty tag and an empty url leave
        // it unset.
        if(!extraInfo.isNullOrEmpty()) {
            builder.setExtraInfo(extraInfo)
        }
        // Int.MAX_VALUE repeats keep the preview looping until stop or release.
        return builder.setUrl(url).setRepeat(Int.MAX_VALUE).build()
    }

    private fun setupBackground() {
        val radius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_16).toFloat()
        val colors = IntArray(3).apply {
            this[0] = getDimension(R.color.live_502C47)
            this[1] = getDimension(R.color.live_2F1C40)
            this[2] = getDimension(R.color.live_2F1C40)
        }
        // The pairs give the top-left and top-right corners the 16px radius and leave both bottom
        // corners square.
        val radii = floatArrayOf(radius,radius, radius,radius, 0f,0f, 0f, 0f)
        backgroundView?.let {
            it.gradientsBackground(radii, colors, GradientDrawable.Orientation.TOP_BOTTOM)
        }
        playerView?.let {
            it.easyRoundView(R.dimen.qb_px_16)
        }
    }

    private fun animateState(newState: PreviewState) {
        // State changes only when backgroundView exists, so with no view a later request still
        // counts as a change.
        if(state == newState) return
        backgroundView?.let {
            val targetTranslation = when(newState) {
                PreviewState.EXPAND -> 0F
                // A 300px tall view moves to translationY 300, which shifts it down by its full
                // height.
                PreviewState.FOLD -> it.measuredHeight.toFloat()
            }
            it.animate()?.translationY(targetTranslation)?.start()
            state = newState
        }
    }



    /**
     * Observers are removed so later gift or status changes no longer reach a tab whose views are
     * gone.
     */
    override fun release() {
        super.release()
        playerView?.stop()
        playerView?.release()
        playerView = null
        backgroundView = null
        subscription?.dispose()
        subscription = null
        state = PreviewState.EXPAND
        observe(CustomGiftInfo::class.java).removeObserver(giftObserver)
        observe(PreviewStatus::class.java).removeObserver(statusObserver)
    }

    override fun attachContainer(container: ViewGroup) {
        super.attachContainer(container)
        // The views are found before setupBackground and fetchAnchorBlock run, since both do
        // nothing while the views are null.
        playerView = findView(R.id.giftPlayerView) as GiftPlayerView?
        backgroundView = findView(R.id.backgroundView)
        setupBackground()
        fetchAnchorBlock()
        observe(CustomGiftInfo::class.java).addObserver(giftObserver)
        observe(PreviewStatus::class.java).addObserver(statusObserver)
    }
}
