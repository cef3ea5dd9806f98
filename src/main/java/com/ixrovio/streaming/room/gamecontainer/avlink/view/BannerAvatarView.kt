/*
 * Shows a match banner: the user's own avatar beside a waiting placeholder with a loading
 * animation, then an animated switch to the matched avatar. showMatching loads the images and
 * resets all four views. showMatchResult chains animations: the loading view fades out in 100 ms,
 * then the match avatar grows in while the wait avatar fades out, and each step ends by enlarging
 * and shifting one avatar 22 dp. It also posts a 1.6 s callback that notifies onIndexSelect and
 * hides the banner. The handler and each view's animator are shared state that cancelAnimations
 * clears so a stale chain cannot continue.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView

/**
 * All three constructors do the same setup, so a change to one must be copied to the others.
 */
class BannerAvatarView : RelativeLayout {

  constructor(context: Context) : super(context) {
    AppMethodBeat.i(40848)
    handler = Handler()
    // Inflated with a null root and then added, so the layout root's own layout_ attributes are
    // ignored and it gets RelativeLayout's default wrap-content params.
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_av_link_panel_avatar_view, null)
    addView(contentView)
    // Runs after addView because findViewById only finds children already attached to this layout.
    initViews(context)
    AppMethodBeat.o(40848)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    AppMethodBeat.i(40849)
    // A Handler built without arguments uses the calling thread's Looper, so this view must be
    // created on a thread that has one.
    handler = Handler()
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_av_link_panel_avatar_view, null)
    addView(contentView)
    initViews(context)
    AppMethodBeat.o(40849)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    AppMethodBeat.i(40851)
    handler = Handler()
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_av_link_panel_avatar_view, null)
    addView(contentView)
    initViews(context)
    AppMethodBeat.o(40851)
  }

  /**
   * Kotlin runs this null initializer before the secondary constructor bodies, so the assignment
   * made in each constructor is the value that remains.
   */
  private var contentView: View? = null

  interface OnIndexSelect {
    fun onSelected()
  }

  var onIndexSelect: OnIndexSelect? = null

  // UI components
  private var matchAvatarView: LuxAvatarView? = null
  private var loadingView : YppImageView? = null
  private var waitAvatarView : LuxAvatarView? = null
  private var mySelfView : LuxAvatarView? = null
  private var handler: Handler

  /**
   * Undoes whatever an animation left behind: alpha is set to 0 or 1, and translation and scale go
   * back to neutral.
   */
  private fun resetViewState(view: View?, isInvisible: Boolean) {
    AppMethodBeat.i(40832)
    if (isInvisible) {
      view?.alpha =  0f
    } else {
      view?.alpha =  1f
    }
    view?.translationX = 0f
    view?.scaleX = 1f
    view?.scaleY = 1f
    AppMethodBeat.o(40832)
  }

  /**
   * The match avatar starts hidden while the others start visible; this is needed because
   * showMatchResult leaves views faded, scaled and shifted.
   */
  fun resetAvatars() {
    AppMethodBeat.i(40835)
    resetViewState(mySelfView, false)
    resetViewState(waitAvatarView, false)
    resetViewState(matchAvatarView, true)
    resetViewState(loadingView, false)
    AppMethodBeat.o(40835)
  }

  private fun initViews(context: Context) {
    AppMethodBeat.i(40838)
    mySelfView = findViewById(R.id.mySelf)
    waitAvatarView = findViewById(R.id.waitAvatar)
    matchAvatarView = findViewById(R.id.matchAvatar)
    loadingView = findViewById(R.id.loading)

    // set outer border colors
    mySelfView?.let {
      it.getImageView(1)
        ?.setStroke(LuxScreenUtil.dpToPx(1f),R.color.white)
    }

    waitAvatarView?.let {
      it.getImageView(1)
        ?.setStroke(LuxScreenUtil.dpToPx(1f),R.color.white)
    }

    matchAvatarView?.let {
      it.getImageView(1)?.setStroke(LuxScreenUtil.dpToPx(1f),R.color.white)
    }
    AppMethodBeat.o(40838)
  }

  /**
   * The images load before the reset, and the banner's alpha is restored last because hideAvatars
   * leaves the whole banner at 0.
   */
  fun showMatching(){
    AppMethodBeat.i(40840)
    mySelfView?.loadAvatar(LiveRepository.getInstance().anchorAvatar)
    waitAvatarView?.loadAvatar(R.drawable.icon_topic_head)

    // Load loading animation
    loadingView?.loadResource(R.raw.stm_icon_matching_loading)

    resetAvatars()

    // make banner visible
    this@BannerAvatarView.alpha = 1f
    AppMethodBeat.o(40840)
  }

  fun showMatchResult(headAvatar: String?) {
    AppMethodBeat.i(40841)
    matchAvatarView?.loadAvatar(headAvatar)

    // step 1: loading -> matching animation
    matchAvatarView?.scaleX= 1f / 34f
    matchAvatarView?.scaleY= 1f / 34f

    // The listener stays attached to this view's animator after the fade ends. When the fade
    // finishes, the match avatar entrance and the wait avatar fade start together. When the wait
    // fade ends, the user's own avatar shifts 22 dp to the right.
    loadingView?.animate()
      ?.alpha(0f)
      ?.setInterpolator(AccelerateDecelerateInterpolator())
      ?.setDuration(100L)
      ?.setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
          AppMethodBeat.i(40829)
          super.onAnimationEnd(animation)
          playMatchEntrance(this@BannerAvatarView)
          waitAvatarView?.animate()?.alpha(0F)?.setInterpolator(AccelerateDecelerateInterpolator())?.setDuration(200L)
            ?.setListener(object : AnimatorListenerAdapter() {
              override fun onAnimationEnd(animation: Animator?) {
                AppMethodBeat.i(40826)
                super.onAnimationEnd(animation)
                scaleAndShiftView(this@BannerAvatarView, getMySelfView(this@BannerAvatarView), LuxScreenUtil.dpToPx(22f).toFloat())
                AppMethodBeat.o(40826)
              }
            })?.start()
          AppMethodBeat.o(40829)
        }
      })
      ?.start()

    // step 2: notify and hide the view after 1.6 seconds
    handler?.removeCallbacksAndMessages(null)
    // After 1600 ms the listener is told first, then hideAvatars cancels whatever animation is
    // still running.
    handler?.postDelayed(Runnable {
      AppMethodBeat.i(40830)
      onIndexSelect?.onSelected()
      hideAvatars()
      AppMethodBeat.o(40830)
    }, 1600)
    AppMethodBeat.o(40841)
  }

  /**
   * Alpha is forced to 1 because resetAvatars left this view invisible. When scaling ends, the
   * match avatar moves 22 dp left, mirroring the user's own avatar moving right.
   */
  private fun animateMatchAvatarIn() {
    AppMethodBeat.i(40842)
    matchAvatarView?.alpha = 1f
    matchAvatarView?.animate()
      ?.scaleX(1f)
      ?.scaleY(1f)
      ?.setInterpolator(AccelerateDecelerateInterpolator())
      ?.setDuration(200L)
      ?.setListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator?) {
          AppMethodBeat.i(40825)
          super.onAnimationEnd(animation)
          scaleAndShiftView(this@BannerAvatarView, getMatchAvatarView(this@BannerAvatarView), -LuxScreenUtil.dpToPx(22f).toFloat())
          AppMethodBeat.o(40825)
        }
      })
      ?.start()
    AppMethodBeat.o(40842)
  }

  /**
   * 1/0.85 is about 1.18, so a 68 px avatar grows to about 80 px. translationX is an absolute
   * target, so repeated calls do not add up.
   */
  private fun scaleAndShift(view: View?, translationX: Float) {
    AppMethodBeat.i(40843)
    view?.animate()?.scaleX(1f / 0.85f)
      ?.scaleY(1f / 0.85f)
      ?.translationX(translationX)
      ?.setInterpolator(AccelerateDecelerateInterpolator())
      ?.setDuration(200)
      ?.start()
    AppMethodBeat.o(40843)
  }

  /**
   * Hides the banner by alpha alone, so it keeps its layout space.
   */
  fun hideAvatars(){
    AppMethodBeat.i(40845)
    cancelAnimations()
    this@BannerAvatarView.alpha = 0f
    AppMethodBeat.o(40845)
  }

  /**
   * Listeners are cleared before cancel because cancelling a view animation still delivers
   * onAnimationEnd; without clearing, cancelling the loading fade would start the next steps of
   * the chain.
   */
  fun cancelAnimations() {
    AppMethodBeat.i(40846)
    handler?.removeCallbacksAndMessages(null)

    mySelfView?.animate()?.setListener(null)?.cancel()
    waitAvatarView?.animate()?.setListener(null)?.cancel()
    matchAvatarView?.animate()?.setListener(null)?.cancel()
    loadingView?.animate()?.setListener(null)?.cancel()
    AppMethodBeat.o(40846)
  }

  /**
   * These helpers let the anonymous animation listeners reach this view's private members.
   */
  companion object {
    private fun playMatchEntrance(view: BannerAvatarView) {
      AppMethodBeat.i(40852)
      view.animateMatchAvatarIn()
      AppMethodBeat.o(40852)
    }

    private fun scaleAndShiftView(view: BannerAvatarView, targetView: View?, dx: Float) {
      AppMethodBeat.i(40854)
      view.scaleAndShift(targetView, dx)
      AppMethodBeat.o(40854)
    }

    private fun setWaitAvatarView(view: BannerAvatarView, avatarView: LuxAvatarView?) {
      view.waitAvatarView = avatarView
    }

    private fun getWaitAvatarView(view: BannerAvatarView): LuxAvatarView? {
      return view.waitAvatarView
    }

    private fun setMySelfView(view: BannerAvatarView, avatarView: LuxAvatarView?) {
      view.mySelfView = avatarView
    }

    private fun getMySelfView(view: BannerAvatarView): LuxAvatarView? {
      return view.mySelfView
    }

    private fun setMatchAvatarView(view: BannerAvatarView, avatarView: LuxAvatarView?) {
      view.matchAvatarView = avatarView
    }

    private fun getMatchAvatarView(view: BannerAvatarView): LuxAvatarView? {
      return view.matchAvatarView
    }
  }

  /**
   * Memoizes findViewById by id in the same way as the other views in this package; a null result
   * is looked up again on the next call.
   */
  private var viewCache: HashMap<Int, View?>? = null

  fun getCachedView(resId: Int): View? {
    AppMethodBeat.i(40857)
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!![resId]
    if (view == null) {
      view = this.findViewById(resId)
      viewCache!![resId] = view
    }
    AppMethodBeat.o(40857)
    return view
  }

  fun clearCache() {
    AppMethodBeat.i(40859)
    viewCache?.clear()
    AppMethodBeat.o(40859)
  }
}
