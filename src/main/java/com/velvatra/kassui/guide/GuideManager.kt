/*
 * Builds a full-screen mask with bright rectangles and positioned component views, attaches it to
 * an activity's decor view or a fragment's view (or a dialog fragment's window), and removes it
 * again. Callers set configuration and brightInfo before showing, and createMaskView reads both to
 * build the mask. createComponentView lays out each component relative to its bright rectangle.
 * Clicks on a component's close view, or on the mask when isNeedClose is set, go to dismissMask,
 * which may run the exit animation, notifies the show-off listener and then calls reset. reset
 * clears all shared state, so a new configuration and brightInfo must be set before the next show.
 */
package com.velvatra.kassui.guide

import android.app.Activity
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class GuideManager {

    /**
     * Returns null when configuration is null; otherwise each non-null component in
     * brightComponentMap gets a view anchored to its key's brightRect.
     */
    private fun createMaskView(activity: Activity): MaskBrightView? {
        var rootView: MaskBrightView? = null
        AppMethodBeat.i(34114);
        configuration?.run run@{
            // The map's keys become the bright rectangles drawn into the mask; this is null when
            // brightInfo or its map is null.
            val brightRectSet = brightInfo?.brightComponentMap?.keys
            rootView = MaskBrightView(activity).apply {
                setFullColor(this@run.maskColor)
                setFullAlpha(this@run.maskAlpha)
                setBrightRectSet(brightRectSet)
                brightInfo?.brightComponentMap?.entries?.forEach { entry ->
                    entry.value.forEach {
                        if(null != it){
                            val componentView = createComponentView(activity, it, entry!!.key.brightRect)
                            addView(componentView)
                            // A value of -1 means the component has no close view; otherwise the
                            // child with that id dismisses the mask when clicked.
                            if (it.getCloseViewId() != -1) {
                                val childView = componentView.findViewById<View>(it.getCloseViewId())
                                childView?.setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        AppMethodBeat.i(34097);
                                        this@GuideManager.dismissMask()
                                        AutoTrackerHelper.trackViewSelected(v)
                                        AppMethodBeat.o(34097);
                                    }

                                })
                            }
                        }
                    }
                }
                // Clicks on the mask itself dismiss only when isNeedClose is true, but they are
                // tracked either way.
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        AppMethodBeat.i(34098);
                        if (this@run.isNeedClose) {
                            this@GuideManager.dismissMask()
                        }
                        AutoTrackerHelper.trackViewSelected(v)
                        AppMethodBeat.o(34098);
                    }
                })
            }
        }
        AppMethodBeat.o(34114)

        return rootView
    }

    /**
     * Read when building the mask, animating and dismissing; null again after reset.
     */
    var configuration: GuideConfiguration? = null
    var brightInfo: GuideBrightInfo? = null
    /**
     * Holds the mask currently shown, shared by the show methods, dismissMask and reset.
     */
    private var maskView: MaskBrightView? = null


    fun showInActivity(activity: Activity) {
        AppMethodBeat.i(34116);
        // A mask still attached to a parent is reused; a detached or missing one is rebuilt from
        // the current configuration.
        maskView = maskView?.takeIf { it.parent != null } ?: createMaskView(activity)
        var decorView = activity.window.decorView as ViewGroup
        // A reused mask already has a parent, so it is not added twice; nothing is shown when the
        // map is empty or absent.
        if (maskView != null && maskView?.parent == null
            && brightInfo?.brightComponentMap?.isNotEmpty() == true
        ) {
            decorView.addView(maskView)
            configuration?.run {
                // With enterAnimationId -1, onShow fires at once; otherwise it fires only when the
                // enter animation ends.
                if(enterAnimationId!= -1){
                    AnimationUtils.loadAnimation(activity,enterAnimationId).apply {
                        setAnimationListener(object : Animation.AnimationListener{
                            override fun onAnimationRepeat(animation: Animation) {
                                AppMethodBeat.i(34109);
                                AppMethodBeat.o(34109);
                            }

                            override fun onAnimationEnd(animation: Animation) {
                                AppMethodBeat.i(34108);
                                this@GuideManager.configuration?.let {
                                    it.mShowOffListener?.onShow()
                                }
                                AppMethodBeat.o(34108);
                            }

                            override fun onAnimationStart(animation: Animation) {
                                AppMethodBeat.i(34106);
                                AppMethodBeat.o(34106);
                            }

                        })
                        maskView?.startAnimation(this)
                    }
                }else configuration?.let {
                    it.mShowOffListener?.onShow()
                }

            }


        }
        AppMethodBeat.o(34116);
    }

    fun showInFragment(fragment: Fragment) {
        AppMethodBeat.i(34118);
        val activity = fragment.activity as Activity
        // Unlike showInActivity, a new mask is always built here, and onShow is never called.
        maskView = createMaskView(activity)
        val view = fragment.view
        // Null when the fragment has no view or its root is not a ViewGroup, in which case the
        // non-dialog branch adds nothing.
        val decorView: ViewGroup? = view as? ViewGroup
        if (maskView?.parent == null
            && brightInfo?.brightComponentMap?.isNotEmpty() == true
        ) {
            // A dialog fragment shows the mask over its dialog's window
            if (fragment is DialogFragment) {
                var decorView: ViewGroup? = fragment.dialog?.window?.decorView as? ViewGroup
                decorView?.addView(maskView)
            } else {
                decorView?.addView(maskView)
            }
        }
        AppMethodBeat.o(34118);
    }

    private fun createComponentView(
        activity: Activity,
        maskComponent: MaskComponent,
        anchor: RectF
    ): View {
        AppMethodBeat.i(34119);
        val componentView = maskComponent.getView(activity.layoutInflater)
        // Offsets are given in dp and converted to pixels, and the anchor rectangle ties the
        // component to its bright area.
        MaskBrightView.MaskLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            offsetX = ScreenUtil.dpToPx(maskComponent.getXOffset().toFloat())
            offsetY = ScreenUtil.dpToPx(maskComponent.getYOffset().toFloat())
            side = maskComponent.getSide()
            gravity = maskComponent.getGravity()
            anchorRect = anchor
            componentView.layoutParams = this
        }
        AppMethodBeat.o(34119);
        return componentView
    }

    /**
     * Only a mask attached to a parent is removed and reported through onDismiss; in the other
     * paths shown, the manager is reset either immediately or after the exit animation.
     */
    private fun dismissMask() {
        AppMethodBeat.i(34120);
        maskView?.run {
            if (parent != null) {
                configuration?.run {
                    if (exitAnimationId != -1) {
                        // Without a context the exit animation cannot be loaded, so the manager
                        // resets without removing the mask or calling onDismiss.
                        if (maskView?.context == null) {
                            reset()
                            // The matching o call has to run before this early return, as it does
                            // at every exit of the method.
                            AppMethodBeat.o(34120);
                            return
                        }
                        AnimationUtils.loadAnimation(maskView?.context, exitAnimationId).apply {
                            setAnimationListener(object : Animation.AnimationListener{
                                override fun onAnimationRepeat(animation: Animation?) {

                                }

                                // Removal, onDismiss and reset run only after the exit animation
                                // finishes, so the mask stays visible while the animation plays.
                                override fun onAnimationEnd(animation: Animation?) {
                                    AppMethodBeat.i(34103);
                                    (maskView?.parent as? ViewGroup)?.removeView(maskView)
                                    configuration?.let {
                                        it.mShowOffListener?.onDismiss()
                                    }
                                    reset()
                                    AppMethodBeat.o(34103);
                                }

                                override fun onAnimationStart(animation: Animation?) {

                                }

                            })
                            maskView?.startAnimation(this)
                        }
                    } else {
                        (maskView?.parent as? ViewGroup)?.removeView(maskView)
                        configuration?.let {
                            it.mShowOffListener?.onDismiss()
                        }
                        reset()
                    }

                }
                // This return keeps the reset below from running before the exit animation has
                // ended.
                AppMethodBeat.o(34120);
                return
            }
        }
        // Reached when there is no mask or the mask has no parent; the state is still cleared.
        reset()
        AppMethodBeat.o(34120);
    }

    /**
     * Clears the map itself, not just the reference, so a GuideBrightInfo that is still held
     * elsewhere is emptied too. It removes the mask's children but does not detach the mask from
     * its parent.
     */
    fun reset() {
        AppMethodBeat.i(34122);
        configuration?.mShowOffListener = null
        brightInfo?.brightComponentMap?.clear()
        configuration = null
        brightInfo = null
        maskView?.removeAllViews()
        maskView = null
        AppMethodBeat.o(34122);
    }
}
