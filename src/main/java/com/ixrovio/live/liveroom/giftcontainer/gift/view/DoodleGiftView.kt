/*
 * Plays a doodle gift: it reads a route of points and a map of image ids to URLs from a
 * GiftSpecialPlay, downloads and scales every image, then reveals the route one point at a time by
 * stamping each point's bitmap centred on its position. After the last point it holds the drawing
 * for 2 s, runs a 200 ms grow-and-fade animation, clears the board and calls the caller's finish
 * callback. graffitiPoints holds the whole route, points the revealed part that onDraw reads, and
 * bitmaps the decoded images by id. All Rx work shares one CompositeDisposable, which
 * stopDoodleGift and detaching clear.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.effect.view.GiftSpecialPlay
import com.ixrovio.live.liveroom.giftcontainer.gift.GraffitiGiftDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GraffitiImage
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.LoadGiftSubscriber
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.mivomex.common.util.RxSchedulers
import com.velvatra.lux.utils.LuxScreenUtil

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class DoodleGiftView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Only its alpha changes, set from flashAlpha before each bitmap is drawn.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds downloads, the reveal ticker and the hide timer so one clear() cancels them all;
     * clear() leaves it usable for the next gift.
     */
    private val disposables = CompositeDisposable()
    /**
     * Kept so stopDoodleGift can cancel a running end animation.
     */
    private var redrawAnim: AnimatorSet? = null
    /**
     * Full route copied from the gift data; points are taken from it by tick index.
     */
    private var graffitiPoints: MutableList<GiftRewardMessage.GraffitiGiftPoint> = mutableListOf()
    private var points: MutableList<GiftRewardMessage.GraffitiGiftPoint> = mutableListOf()
    /**
     * Keyed by image id; onDraw looks up with the point id's toString(), so a point without a
     * matching key is simply not drawn.
     */
    private var bitmaps: MutableMap<String, Bitmap> = mutableMapOf()
    /**
     * Only changes when the route has an originWidth; otherwise it keeps its previous value.
     */
    private var pixelScale: Float = 1f
    /**
     * flashScale and flashAlpha are driven by the end animation through the setters below and
     * return to 1 in resetFlash.
     */
    private var flashScale: Float = 1f
    private var flashAlpha: Float = 1f

    /**
     * Ignores the measure specs: width is the screen width and height is 1.78 times it, so 1080
     * gives 1922.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(47958)
        val screenWidth = LuxScreenUtil.getScreenWidth()
        val screenHeight = (screenWidth * 1.78f).toInt()
        setMeasuredDimension(screenWidth, screenHeight)
        AppMethodBeat.o(47958)
    }

    /**
     * Clears the lists and cancels Rx work; the end animation is left running, but its listener
     * returns early once detached, so no cleanup runs and finish is not invoked.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(47959)
        super.onDetachedFromWindow()
        graffitiPoints.clear()
        points.clear()
        disposables.clear()
        bitmaps.clear()
        AppMethodBeat.o(47959)

    }

    /**
     * Calls finish at once when the route or the image list is empty; otherwise finish runs after
     * the end animation or on a download error.
     */
    fun showDoodleGift(giftSpecialPlay: GiftSpecialPlay, finish: () -> Unit) {
        AppMethodBeat.i(47960)
        if (!parseGraffitiData(giftSpecialPlay)) {
            finish.invoke()
            AppMethodBeat.o(47960)
            return
        }
        val graffitiImages = transGraffitiImages(giftSpecialPlay)
        if (graffitiImages.isEmpty()) {
            finish.invoke()
            AppMethodBeat.o(47960)
            return
        }
        // Passed to every monitor log and report event for this gift.
        val traceId: String = giftSpecialPlay.reportInfo?.title?.toString().orEmpty()
        // flatMap starts all image loads together; doOnComplete fires only after every image has
        // emitted, so all bitmaps are stored before drawing starts. The empty error consumer keeps
        // the failure from going unhandled, since doOnError already calls finish and logs it.
        Flowable.fromIterable(graffitiImages)
                .flatMap { loadImage(it, traceId) }
                .compose(RxSchedulers.getSchedulersTransformer())
                .doOnSubscribe { LiveGiftMonitor.logGraffitiDownloadStart(traceId) }
                .doOnError { finish.invoke().apply { LiveGiftMonitor.logGraffitiDownloadFailed(traceId) } }
                .doOnComplete {
                    LiveGiftMonitor.logGraffitiDownloadSuccess(traceId)
                    drawDoodleGift(finish, traceId)
                }
                .subscribe({
                    // An image that arrives without a bitmap is not stored, and its points are
                    // skipped in onDraw.
                    it.bitmap?.let { bitmap -> bitmaps[it.id] = bitmap }
                }, { })
                .addTo(disposables)
        AppMethodBeat.o(47960)
    }

    /**
     * Each map entry becomes one GraffitiImage from its key and value; missing graffitiInfo or
     * images give an empty list.
     */
    private fun transGraffitiImages(play: GiftSpecialPlay): MutableList<GraffitiImage> {
        AppMethodBeat.i(47961)
        val imageList = mutableListOf<GraffitiImage>()
        play.graffitiInfo?.graffitiImages?.forEach {
            imageList.add(GraffitiImage(it.key, it.value))
        }
        AppMethodBeat.o(47961)
        return imageList
    }

    /**
     * Returns false when graffitiInfo, the route or its points are null or empty; otherwise sets
     * pixelScale and keeps a copy of the points.
     */
    private fun parseGraffitiData(giftSpecialPlay: GiftSpecialPlay): Boolean {
        AppMethodBeat.i(47962)
        // Inside run, this.points is the route's list, not the view's field, and return false
        // leaves parseGraffitiData itself.
        val points = giftSpecialPlay.graffitiInfo?.graffitiRoute?.run {
            if (this.points.isNullOrEmpty()) {
                AppMethodBeat.o(47962)
                return false
            }
            updatePixelScale(this)
            this.points
        } ?: run {
            AppMethodBeat.o(47962)
            return false
        }
        graffitiPoints = points.toMutableList()
        AppMethodBeat.o(47962)
        return true
    }

    /**
     * A bitmap already in the map is emitted at once; otherwise it is downloaded. subscribeOn runs
     * the create body, including the attach check, on the main thread.
     */
    private fun loadImage(graffitiImage: GraffitiImage, traceId: String): Flowable<GraffitiImage> {
        AppMethodBeat.i(47963)
        val flowable = Flowable.create(
                FlowableOnSubscribe<GraffitiImage> { emitter ->
                    AppMethodBeat.i(47946)
                    bitmaps[graffitiImage.id]?.let {
                        graffitiImage.bitmap = it
                        emitter.onNext(graffitiImage)
                        emitter.onComplete()
                    } ?: loadImage(graffitiImage, emitter, traceId)
                    AppMethodBeat.o(47946)
                },
                BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread())
        AppMethodBeat.o(47963)
        return flowable
    }


    private fun loadImage(graffitiImage: GraffitiImage, emitter: FlowableEmitter<GraffitiImage>,
                          traceId: String) {
        AppMethodBeat.i(47964)
        // When detached it returns without calling the emitter.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(47964)
            return
        }
        val reportEvent = buildReportEvent(traceId, graffitiImage.url)
        EffectHelper.loadBannerSourceAndRetry(reportEvent)
                .subscribeWith(object : LoadGiftSubscriber(reportEvent) {

                    override fun onDownloaded(path: String) {
                        AppMethodBeat.i(47947)
                        // A null decode errors this image, which ends the whole load in
                        // showDoodleGift.
                        val bitmap = BitmapFactory.decodeFile(path)
                        if (bitmap == null)
                            emitter.onError(Throwable("decodeFile error"))
                        else {
                            val maxWidth = GraffitiGiftDialog.getGiftImageSize(context)
                            graffitiImage.bitmap = scaleBitmap(BitmapFactory.decodeFile(path), maxWidth)
                            emitter.onNext(graffitiImage)
                            emitter.onComplete()
                        }
                        AppMethodBeat.o(47947)
                    }

                    // Lets LoadGiftSubscriber handle the error first, then forwards a new
                    // Throwable without the original cause.
                    override fun onError(e: Throwable) {
                        AppMethodBeat.i(47948)
                        super.onError(e)
                        emitter.onError(Throwable())
                        AppMethodBeat.o(47948)
                    }
                }).addTo(disposables)
        AppMethodBeat.o(47964)
    }

    private fun buildReportEvent(traceId: String, url: String?): ReportEvent {
        AppMethodBeat.i(47965)
        val reportEvent = ReportEvent.Builder()
                .setEventType("graffiti")
                .setTitle(traceId)
                .setBizTag(url)
                .build()
        AppMethodBeat.o(47965)
        return reportEvent
    }

    /**
     * Scales both axes by maxWidth / width, keeping the aspect ratio: 200x100 with maxWidth 80
     * gives scale 0.4 and an 80x40 bitmap. Smaller images are scaled up.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxWidth: Int): Bitmap {
        AppMethodBeat.i(47966)
        val matrix = Matrix()
        val width = bitmap.width
        val height = bitmap.height
        val scale = maxWidth * 1f / bitmap.width
        matrix.postScale(scale, scale)
        val scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        AppMethodBeat.o(47966)
        return scaleBitmap
    }

    // Reveals one point of the route every 40 ms.
    private fun drawDoodleGift(stopFlash: () -> Unit, traceId: String) {
        AppMethodBeat.i(47967)
        // Ticks 0 to size−1, the first without delay: 50 points end at 49 × 40 = 1960 ms, and
        // completion then starts the 2 s hold.
        Flowable.intervalRange(0, graffitiPoints.size.toLong(), 0L, 40L,
                TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getSchedulersTransformer())
                .doOnSubscribe { LiveGiftMonitor.logGraffitiDrawStart(traceId) }
                .doOnComplete { hideAfterDelay(stopFlash, traceId).apply { LiveGiftMonitor.logGraffitiDrawFinish(traceId) } }
                .doOnError { stopFlash().apply { LiveGiftMonitor.logGraffitiDrawError(traceId) } }
                .subscribe {
                    // Skips ticks whose index is past the route, as the list can have shrunk since
                    // the range was fixed.
                    if (it < graffitiPoints.size) {
                        points.add(graffitiPoints[it.toInt()])
                        invalidate()
                    }
                }.addTo(disposables)
        AppMethodBeat.o(47967)
    }

    private fun hideAfterDelay(stopFlash: () -> Unit, traceId: String) {
        AppMethodBeat.i(47968)
        Flowable.timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getSchedulersTransformer())
                .subscribe {
                    playEndAnim(stopFlash)
                    LiveGiftMonitor.logGraffitiExitDone(traceId)
                }.addTo(disposables)
        AppMethodBeat.o(47968)
    }

    /**
     * ObjectAnimator reaches these setters by reflection from the property names "bitmapAlpha" and
     * "bitmapScale", so the names must stay as they are.
     */
    @Suppress("unused")
    fun setBitmapAlpha(value: Float) {
        AppMethodBeat.i(47969)
        flashAlpha = value
        invalidate()
        AppMethodBeat.o(47969)
    }

    @Suppress("unused")
    fun setBitmapScale(value: Float) {
        AppMethodBeat.i(47970)
        flashScale = value
        invalidate()
        AppMethodBeat.o(47970)
    }

    /**
     * Scale goes 1 to 1.6 and alpha 1 to 0 together over 200 ms.
     */
    private fun playEndAnim(stopFlash: () -> Unit) {
        AppMethodBeat.i(47971)
        AnimatorSet().apply {
            this@DoodleGiftView.redrawAnim = this
            val scaleAnim = ObjectAnimator.ofFloat(this@DoodleGiftView, "bitmapScale", 1f, 1.6f)
            val alphaAnim = ObjectAnimator.ofFloat(this@DoodleGiftView, "bitmapAlpha", 1f, 0f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(47945)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(47945)
                        return
                    }
                    // Flash values are reset before clearing so the next gift starts at full size
                    // and opacity.
                    resetFlash()
                    clearPoints()
                    stopFlash.invoke()
                    AppMethodBeat.o(47945)
                }
            })
            playTogether(scaleAnim, alphaAnim)
            duration = 200
            start()
        }
        AppMethodBeat.o(47971)
    }

    private fun resetFlash() {
        flashAlpha = 1f
        flashScale = 1f
    }

    /**
     * Resets the board from outside without calling the finish callback. Cancelling a running
     * AnimatorSet also delivers onAnimationEnd, which, while attached, runs the cleanup and
     * stopFlash.
     */
    fun stopDoodleGift(source: String) {
        AppMethodBeat.i(47972)
        LiveGiftMonitor.logGraffitiBoardReset(source)
        resetFlash()
        disposables.clear()
        redrawAnim?.let {
            if (it.isRunning) {
                it.cancel()
                redrawAnim = null
            }
        }
        clearPoints()
        AppMethodBeat.o(47972)
    }

    /**
     * Emptying both lists and invalidating makes onDraw draw nothing.
     */
    private fun clearPoints() {
        AppMethodBeat.i(47973)
        points.clear()
        graffitiPoints.clear()
        invalidate()
        AppMethodBeat.o(47973)
    }


    // Maps the sender's canvas width onto this screen's width in dp.
    private fun updatePixelScale(graffitiPoints: GiftRewardMessage.GraffitiGiftData) {
        // widthPixels / (densityDpi / 160) is the screen width in dp: 1080 px at 480 dpi is 360
        // dp, so originWidth 720 gives 0.5.
        AppMethodBeat.i(47974)
        graffitiPoints.originWidth?.let {
            val metrics = resources.displayMetrics
            pixelScale = (metrics.widthPixels / (metrics.densityDpi / 160.0) / it).toFloat()
        }
        AppMethodBeat.o(47974)
    }

    /**
     * Each revealed point stamps its bitmap centred on the point, scaled about that centre by
     * flashScale with alpha flashAlpha.
     */
    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(47975)
        super.onDraw(canvas)
        if (points.isEmpty()) {
            // A transparent colour in the default blend mode leaves the canvas unchanged.
            canvas.drawColor(Color.TRANSPARENT)
            AppMethodBeat.o(47975)
            return
        }
        points.forEach {
            val bitmap = bitmaps[it.id.toString()] ?: return@forEach
            canvas.save()
            val x = pointX(it, bitmap)
            val y = pointY(it, bitmap)
            paint.alpha = (flashAlpha * 255).toInt()
            // bitmap.width / 2 is integer division, so odd sizes lose half a pixel.
            canvas.scale(flashScale, flashScale, x + bitmap.width / 2, y + bitmap.height / 2)
            canvas.drawBitmap(bitmap, x, y, paint)
            canvas.restore()
        }
        AppMethodBeat.o(47975)
    }

    private fun pointX(point: GiftRewardMessage.GraffitiGiftPoint, bitmap: Bitmap): Float {
        AppMethodBeat.i(47976)
        // The point's x times pixelScale gives dp, dp2px turns it into pixels, and half the bitmap
        // width is subtracted to centre it: x 100, scale 0.5 and density 3 give 150 px, minus 40
        // for an 80-wide bitmap.
        val x = LuxScreenUtil.dp2px(point.x * pixelScale).toFloat() - bitmap.width / 2
        AppMethodBeat.o(47976)
        return x
    }

    private fun pointY(point: GiftRewardMessage.GraffitiGiftPoint, bitmap: Bitmap): Float {
        AppMethodBeat.i(47977)
        // Uses the same width-based pixelScale for y, so the route keeps its proportions.
        val y = LuxScreenUtil.dp2px(point.y * pixelScale).toFloat() - bitmap.height / 2
        AppMethodBeat.o(47977)
        return y
    }

}
