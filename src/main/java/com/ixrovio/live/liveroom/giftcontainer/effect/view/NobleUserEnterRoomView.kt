/*
 * Shows a noble user's room-entry banner: three images (a nine-patch background and two APNG
 * animations) are loaded in parallel, and the banner is only bound, sized and slid in once all
 * three have finished. Each load callback writes its drawable into the shared enterRoomInfo, which
 * the overridden hooks onShowStart, stayTime and onHideFinished read later to start the
 * animations, time the stay and clear state. If the message has no noble special data, or any load
 * fails, nextAction runs at once so whatever queues these banners can move on. playEnterAnimation
 * is the only entry point and must be called for each message.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.longOrDefault
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.velvatra.util.base.rx.SimpleObserver
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.log.LogUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.live_noble_user_enter_room_layout.view.*

import kotlin.math.min

class NobleUserEnterRoomView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LiveUserEnterView(context, attrs, defStyleAttr) {

    /**
     * One instance is reused for every banner: fillEnterRoomInfo and the load callbacks fill it,
     * bindEnterInfo and the overrides read it, and cancelAnimation resets it.
     */
    private var enterRoomInfo = EnterRoomInfo()

    init {
        inflate(context, R.layout.live_noble_user_enter_room_layout, this)
    }

    fun playEnterAnimation(enterMessage: CRoomEnterMessage, nextAction: () -> Unit) {
        // Stored before the null check so the early exit and the error path both invoke the same
        // callback.
        this.nextAction = nextAction
        // Without noble special data there is nothing to show, so the banner is skipped.
        val nobleEnterSpecial = enterMessage.nobleEnterSpecial ?: let {
            this.nextAction?.invoke()
            return
        }
        fillEnterRoomInfo(enterMessage)
        // Collects one source per image; each source completes without emitting, so the merge
        // below acts as a join.
        val semaphore = mutableListOf<ObservableSource<Any>>()
        val baseImg = nobleEnterSpecial.baseImg.orEmptyString()
        loadBaseImage(semaphore, baseImg, enterRoomInfo)

        val leftImg = nobleEnterSpecial.leftImg.orEmptyString()
        loadLeftImage(semaphore, leftImg, enterRoomInfo)

        val rightImg = nobleEnterSpecial.rightImg.orEmptyString()
        loadRightImage(semaphore, rightImg, enterRoomInfo)

        // mergeDelayError subscribes to all three sources and holds any error until the others
        // finish. So when, for example, only the left APNG fails, icon and nobleAnimation are
        // still set and logLoadError lists only leftImg.
        Observable
                .mergeDelayError(semaphore)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        object : SimpleObserver<Any>() {

                            // Runs on the main thread after all three sources complete, so every
                            // drawable is already in enterRoomInfo.
                            override fun onComplete() {
                                logLoadSuccess(enterMessage)
                                bindEnterInfo(enterRoomInfo)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                logLoadError(enterRoomInfo, enterMessage)
                                // Resets enterRoomInfo before moving on so drawables from a
                                // half-finished load are not kept.
                                cancelAnimation()
                                nextAction()
                            }
                        }
                )
                .addTo(disposable)
    }

    private fun fillEnterRoomInfo(message: CRoomEnterMessage) {
        // Falls back to 1000 ms when the message gives no stay time.
        enterRoomInfo.durationMs = message.nobleEnterSpecial?.stayTime.longOrDefault(1000)
        enterRoomInfo.avatar = message.avatar
        enterRoomInfo.username = message.username
        enterRoomInfo.userLabels = message.labelList
        enterRoomInfo.uid = message.uid
    }

    /**
     * 绑定图片对象到控件
     * @param enterRoomInfo 入场横幅动画数据
     */
    private fun bindEnterInfo(enterRoomInfo: EnterRoomInfo) {
        tvEnterRoomNoble.text = enterRoomInfo.username.orEmptyString()
        tvEnterRoomNobleContent.text = ResourceUtil.getString(R.string.live_noble_enter_room_coming)
        // 0.5 dp converted to pixels for the avatar border.
        val avatarDimension = LuxScreenUtil.dp2px(0.5f)
        avatar.setBorderWidth(avatarDimension)
        avatar.setAvatar(enterRoomInfo.avatar)
        // Uses the first label whose type is 11; if none matches or it has no extraIcon,
        // ivNobleIcon is left unchanged.
        val noblePrivilege = enterRoomInfo.userLabels?.find {
            it.type == 11
        }
        noblePrivilege?.param?.extraIcon?.let { extraIcon ->
            ivNobleIcon.loadUrl(extraIcon)
        }
        // measure(0, 0) measures with UNSPECIFIED specs, giving the text panel's natural width
        // before layout so it can size the pieces below.
        tvEnterRoomPanelNoblePanel.measure(0, 0)
        //设置背景框大小
        val backgroundLayoutParams = tvEnterRoomNineNoble.layoutParams
        // Background width = panel width + qb_px_68; e.g. a 300 px panel with the dimension at 136
        // px gives 436 px.
        backgroundLayoutParams.width = tvEnterRoomPanelNoblePanel.measuredWidth + ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_68)
        tvEnterRoomNineNoble.layoutParams = backgroundLayoutParams
        tvEnterRoomNineNoble.background = enterRoomInfo.icon

        //设置右侧动画位置
        val rightImgSpaceWidth = tvEnterRoomPanelNoblePanel.measuredWidth + ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_4)
        val rightImgLayoutParams = ivRightAnim.layoutParams
        // Copies the current params so only the left margin changes; panel width + qb_px_4 places
        // the right APNG just past the text.
        val rightImgLayoutParamsNew = RelativeLayout.LayoutParams(rightImgLayoutParams)
        rightImgLayoutParamsNew.setMargins(rightImgSpaceWidth, 0, 0, 0)
        ivRightAnim.layoutParams = rightImgLayoutParamsNew

        // Widens the whole view to the shorter screen side and clears translationX, so slideIn
        // always starts from the same position.
        val layoutParams = layoutParams
        layoutParams.width = translationXOffset
        this.layoutParams = layoutParams
        translationX = 0f
        slideIn()
    }

    /**
     * qb_px_6 plus the shorter screen side; e.g. a 1080x2340 screen with qb_px_6 at 12 px gives
     * 1092f.
     */
    override val enterTranslation get() = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_6).toFloat() + translationXOffset

    override fun onShowStart() {
        // Both APNGs were loaded before bindEnterInfo ran, so on the success path neither is null
        // here.
        EffectHelper.startApng(ivLeftAnim, enterRoomInfo.enterAnimation)
        EffectHelper.startApng(ivRightAnim, enterRoomInfo.nobleAnimation)
    }

    /**
     * Clears every image view and resets enterRoomInfo so the next banner starts empty.
     */
    override fun onHideFinished() {
        tvEnterRoomNineNoble.setImageDrawable(null)
        ivLeftAnim.setImageDrawable(null)
        (ivLeftAnim.drawable as? APNGDrawable)?.stop()

        ivRightAnim.setImageDrawable(null)
        (ivRightAnim.drawable as? APNGDrawable)?.stop()

        cancelAnimation()
    }

    /**
     * Comes from the message via fillEnterRoomInfo, 1000 ms by default.
     */
    override val stayTime get() = enterRoomInfo.durationMs

    override val exitTranslation: Float get() {
        return 0f
    }

    private fun cancelAnimation() {
        enterRoomInfo.reset()
    }

    private fun loadRightImage(semaphore: MutableList<ObservableSource<Any>>, rightImg: String, enterRoomInfo: EnterRoomInfo) {
        val loadImageObservable = loadApngDrawable(rightImg) {
            enterRoomInfo.nobleAnimation = it
        }
        semaphore.add(loadImageObservable)
    }

    private fun loadLeftImage(semaphore: MutableList<ObservableSource<Any>>, leftImg: String, enterRoomInfo: EnterRoomInfo) {
        val loadImageObservable = loadApngDrawable(leftImg) {
            enterRoomInfo.enterAnimation = it
        }
        semaphore.add(loadImageObservable)
    }

    private fun loadBaseImage(semaphore: MutableList<ObservableSource<Any>>, baseImg: String, enterRoomInfo: EnterRoomInfo) {
        val loadImageObservable = loadPoint9Source(baseImg) {
            enterRoomInfo.icon = it
        }
        semaphore.add(loadImageObservable)
    }

    /**
     * Wraps the callback-based loadPoint9Drawable in an Observable that only completes or errors;
     * a failed load or a null drawable becomes onError with a bare Throwable. subscribeOn(io) runs
     * the create block on an IO thread.
     */
    private fun loadPoint9Source(uri: String, onDrawableLoadFinish: (drawable: Drawable) -> Unit): ObservableSource<Any> {
        return Observable.create<Any>(
                ObservableOnSubscribe { emitter ->
                    // base class helper loads the nine-patch and keeps the subscription in its disposables
                    loadPoint9Drawable(uri) { succeed, drawable ->
                        if (succeed && drawable != null) {
                            onDrawableLoadFinish(drawable)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable())
                        }
                    }
                }
        ).subscribeOn(
                Schedulers.io()
        )
    }

    /**
     * Same wrapping for APNGs; any drawable that is not an APNGDrawable, such as a static image,
     * counts as a failure.
     */
    private fun loadApngDrawable(uri: String, onDrawableLoadFinish: (drawable: APNGDrawable) -> Unit): ObservableSource<Any> {
        return Observable.create<Any>(
                ObservableOnSubscribe { emitter ->
                    ImageLoaderNew.loadDrawable(uri, context).subscribeWith(object : SimpleSubscriber<Drawable>() {
                        override fun onResult(succeed: Boolean, drawable: Drawable?) {
                            if (succeed && drawable != null && drawable is APNGDrawable) {
                                onDrawableLoadFinish(drawable)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable())
                            }
                        }
                    })
                }
        ).subscribeOn(
                Schedulers.io()
        )
    }

    private val translationXOffset: Int
        get() {
            // The shorter side, so the value is the same in portrait and landscape.
            return min(LuxScreenUtil.getScreenWidth(), LuxScreenUtil.getScreenHeight())
        }

    /**
     * Lists only the images whose field in enterRoomInfo is still null, then adds username and
     * uid.
     */
    private fun logLoadError(enterRoomInfo: EnterRoomInfo, message: CRoomEnterMessage) {
        val paramsMap = mutableMapOf<String, String>()
        if (null == enterRoomInfo.icon) {
            paramsMap["baseImg"] = "loadError:${message.nobleEnterSpecial?.baseImg.orEmptyString()}"
        }
        if (null == enterRoomInfo.enterAnimation) {
            paramsMap["leftImg"] = "loadError:${message.nobleEnterSpecial?.leftImg.orEmptyString()}"
        }
        if (null == enterRoomInfo.nobleAnimation) {
            paramsMap["rightImg"] = "loadError:${message.nobleEnterSpecial?.rightImg.orEmptyString()}"
        }
        paramsMap["username"] = enterRoomInfo.username.orEmptyString()
        paramsMap["uid"] = enterRoomInfo.uid.orEmptyString()
        LogUtil.e("[NobleUserEnterRoomView][loadSourceError]：$paramsMap")
    }

    /**
     * Records all three image URLs with the user's name and uid after a complete load.
     */
    private fun logLoadSuccess(message: CRoomEnterMessage) {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["baseImg"] = message.nobleEnterSpecial?.baseImg.orEmptyString()
        paramsMap["leftImg"] = message.nobleEnterSpecial?.leftImg.orEmptyString()
        paramsMap["rightImg"] = message.nobleEnterSpecial?.rightImg.orEmptyString()
        paramsMap["username"] = message.username.orEmptyString()
        paramsMap["uid"] = message.uid.orEmptyString()
        LogUtil.e("[NobleUserEnterRoomView][loadSourceSuccess]：$paramsMap")
    }

}
