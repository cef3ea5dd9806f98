/*
 * Shows the detail panel for one selected gift. bindGift records a tracking event, makes the panel
 * visible, and fills the background, icons, description and an optional link button from a
 * GiftDepict. The link button and the graffiti icon both forward throttled clicks to the single
 * NavigationListener, so clicks do nothing until one is set. Box-type gifts replace the
 * description and main icon with a horizontal image list fed through boxAdapter. All Rx
 * subscriptions share one CompositeDisposable, which is cleared when the view leaves the window.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.MarqueeRichView
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.live.liveroom.giftcontainer.gift.adapter.BoxImageAdapter
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDepict
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * @Description 礼物详情
 */
public class GiftDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily, attached to rvBoxImg once in initBoxList, and afterwards only given new data
     * by bindGift.
     */
    private val boxAdapter by lazy { BoxImageAdapter() }
    private var navigationListener: NavigationListener? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the pending link background load so the next bindLinkButton can cancel it before
     * starting another.
     */
    private var linkBgDisposable: Disposable? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.live_gift_detail_layout, this)
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap navigates only once.
        RxView.clicks(findViewById<View>(R.id.btnGiftLink))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                navigationListener?.onNavigate()
            }.addTo(disposables)
        RxView.clicks(findViewById<YppImageView>(R.id.ivGraffitiIcon))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                navigationListener?.onNavigate()
            }.addTo(disposables)
        // Must come after inflate, because it looks up rvBoxImg in the inflated layout.
        initBoxList()
    }

    fun setNavigationListener(listener: NavigationListener) {
        navigationListener = listener
    }

    /**
     * giftType drives both the tracking event and the layout: 5 shows the box title and image list
     * and hides the description and main icon, while any other value hides the box views and shows
     * the description.
     */
    public fun bindGift(giftDepict: GiftDepict, giftType: Int, giftId: String) {
        trackGift(giftType, giftId)
        show()
        ImageLoaderNew.displayPoint9Drawable(
            giftDepict.bgImg,
            findViewById<View>(R.id.ivGiftActBg),
            R.drawable.live_black_trans_radius
        )
        bindLinkButton(giftDepict)
        setIcon(giftDepict.icon)
        setGraffitiIcon(giftDepict.dynamicIcon)
        if (giftType != 5) {
            findViewById<TextView>(R.id.tvBox).visibleOrGone(false)
            findViewById<RecyclerView>(R.id.rvBoxImg).visibleOrGone(false)
            setGiftDesc(giftDepict.depict)
            setIcon(giftDepict.icon)
        } else {
            findViewById<TextView>(R.id.tvBox).visibleOrGone(true)
            findViewById<RecyclerView>(R.id.rvBoxImg).visibleOrGone(true)
            boxAdapter.setNewData(giftDepict.boxGiftImgs)
            // Sets empty text so the previous gift's description does not stay on screen.
            setGiftDesc("")
            findViewById<View>(R.id.ivIcon).visibleOrGone(false)
        }
    }

    private fun setGraffitiIcon(url: String?) {
        // Visibility follows whether url is null or empty, and loadUrl still receives that value
        // in either case.
        findViewById<View>(R.id.ivGraffitiIcon).goneOrVisible(url.isNullOrEmpty())
        findViewById<YppImageView>(R.id.ivGraffitiIcon).loadUrl(url)
    }

    private fun setIcon(url: String?) {
        findViewById<View>(R.id.ivIcon).goneOrVisible(url.isNullOrEmpty())
        findViewById<YppImageView>(R.id.ivIcon).loadUrl(url)
    }

    private fun initBoxList() {
        val linearLayoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.rvBoxImg).apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = boxAdapter
        }

    }

    private fun setGiftDesc(depict: String?) {
        // A null depict becomes empty text.
        findViewById<MarqueeRichView>(R.id.rcGiftDesc).setText(depict ?: "")
    }


    /**
     * Type 3 and every unlisted type go through LiveTraceUtil with different second arguments,
     * while type 60 sends a page event carrying the gift id instead.
     */
    private fun trackGift(giftType: Int, giftId: String) {
        when(giftType) {
            3 -> LiveTraceUtil.trackGiftReceive(giftId, "2")
            60 -> YppTracker.trackPage("ElementId-D69D866A", "PageId-H89A69BG", mapOf("gift_id" to giftId))
            else -> LiveTraceUtil.trackGiftReceive(giftId, "1")
        }
    }

    interface NavigationListener {
        fun onNavigate()
    }

    private fun bindLinkButton(giftDepict: GiftDepict) {
        // The button is hidden only when both linkBgImg and linkTitle are empty. For example,
        // linkBgImg "a.png", bgImg "" and linkTitle "" give enabled, image background and no
        // arrow. linkBgImg "", bgImg "" and title "Go" give enabled, orange background and the
        // arrow. When both linkBgImg and bgImg are set, neither background branch applies and the
        // background is set to null.
        val navigationEnable = !(TextUtils.isEmpty(giftDepict.linkBgImg) && TextUtils.isEmpty(giftDepict.linkTitle))
        val navigationUseImage = !TextUtils.isEmpty(giftDepict.linkBgImg) && TextUtils.isEmpty(giftDepict.bgImg)
        val navigationUseColor = (TextUtils.isEmpty(giftDepict.linkBgImg) && TextUtils.isEmpty(giftDepict.bgImg))
        val linkTextMargin = TextUtils.isEmpty(giftDepict.linkBgImg)
        val linkBtnView = findViewById<View>(R.id.btnGiftLink).also {
            it.visibleOrGone(navigationEnable)
        }
        // CompositeDisposable.remove also disposes the removed load, so a slow load for the
        // previous gift cannot put its image on this gift's button.
        linkBgDisposable?.let { disposables.remove(it) }
        linkBgDisposable = null
        if (navigationUseImage) {
            linkBgDisposable = ImageLoaderNew
                .loadDrawable(giftDepict.linkBgImg, requireWidth = LuxScreenUtil.dp2px(80f), requireHeight = LuxScreenUtil.dp2px(36f))
                .subscribe { bgDrawable ->
                    linkBtnView.background = bgDrawable
                }
            linkBgDisposable?.addTo(disposables)
        }
        // Runs in every case. It sets the orange drawable only when neither linkBgImg nor bgImg is
        // set, and null otherwise. In the image case, the loaded drawable comes from the
        // subscription above.
        linkBtnView.background = navigationUseColor.select(
            trueValue = ResourceUtil.getDrawable(R.drawable.live_orange_radius),
            falseValue = null)

        findViewById<TextView>(R.id.tvLinkText).also { linkText ->
            linkText.visibleOrGone(navigationEnable)
            val goInView = linkTextMargin.select(
                trueValue = R.drawable.live_white_goin,
                falseValue = 0)
            linkText.text = giftDepict.linkTitle
            // The arrow sits at the end of the text only when linkBgImg is empty, and 0 means no
            // drawable.
            linkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, goInView, 0)
        }
    }

    public fun hide() {
        // The early return stops repeated hide calls from clearing the graffiti icon again.
        if (visibility == View.GONE) return
        this.visibleOrGone(false)
        clearGraffitiIcon()
    }

    private fun clearGraffitiIcon() {
        val graffitiIcon = findViewById<YppImageView>(R.id.ivGraffitiIcon)
        (graffitiIcon.drawable as? APNGDrawable)?.stop()
        findViewById<YppImageView>(R.id.ivGraffitiIcon).setImageDrawable(null)
    }

    public fun show() {
        if (visibility == View.VISIBLE) return
        this.visibleOrGone(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes the click subscriptions made in init along with any pending link background
        // load.
        disposables.clear()
    }
}
