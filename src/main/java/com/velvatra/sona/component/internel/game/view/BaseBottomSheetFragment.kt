/*
 * Gives subclasses a bottom-sheet dialog; they supply a layout id and bind views in initView.
 * onCreateView inflates the layout, and onActivityCreated stores the sheet's behavior. onStart
 * runs after both and applies the cancel rules, dim, gravity and size from the overridable hooks.
 * show and dismiss wrap the framework calls and swallow their exceptions.
 */
package com.velvatra.sona.component.internel.game.view

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {
  companion object {
    /**
     * Values for getLayoutMode; any other value, MODE_DEFAULT included, leaves the window size
     * unchanged in onStart.
     */
    const val MODE_BOTH = 0
    const val MODE_WIDTH = 1
    const val MODE_HEIGHT = 2
    const val MODE_DEFAULT = 4
  }

  protected abstract fun getLayoutResId(): Int
  protected abstract fun initView()
  protected lateinit var mRootView: View

  /**
   * Assigned in onActivityCreated and read by onStart and the drag callback; null before that.
   */
  protected var bottomSheetBehavior: BottomSheetBehavior<*>? = null

  protected open fun getLayoutMode(): Int {
    return MODE_DEFAULT
  }

  protected open fun shouldAddBottomSheetCallback(): Boolean {
    return false
  }

  protected open fun getGravity(): Int {
    return Gravity.CENTER
  }

  protected open fun getDimAmount(): Float {
    return 0.2f
  }

  protected open fun isCancelableOnTouchOutside(): Boolean {
    return true
  }

  override fun onStart() {
    super.onStart()
    dialog?.setCanceledOnTouchOutside(isCancelableOnTouchOutside())
    //监听key事件
    dialog?.setOnKeyListener { _, keyCode, _ ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Returning true consumes the back key, so back closes the dialog only when outside
        // touches may close it too.
        return@setOnKeyListener !isCancelableOnTouchOutside()
      }
      return@setOnKeyListener false
    }

    // onStart follows onActivityCreated, so the behavior is normally set; while it is null this
    // call is skipped.
    bottomSheetBehavior?.setState(3)
    dialog?.apply {

      window?.apply {
        val attributes = attributes
        attributes.dimAmount = getDimAmount()
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(getGravity())
        // Example: MODE_WIDTH sets only the width to MATCH_PARENT and keeps the current height.
        when (getLayoutMode()) {
          MODE_BOTH -> {
            window?.attributes?.apply {
              width = getMatchParentSize()
            }
            window?.attributes?.apply {
              height = getMatchParentSize()
            }
          }
          MODE_WIDTH -> {
            window?.attributes?.apply {
              width = getMatchParentSize()
            }
          }
          MODE_HEIGHT -> {
            window?.attributes?.apply {
              height = getMatchParentSize()
            }
          }
        }
        window?.attributes = attributes
      }
    }


  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    mRootView = inflater.inflate(getLayoutResId(), container, true)
    dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // Runs after mRootView is assigned, so subclasses can look up their views in it.
    initView()
    return mRootView
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The fragment view's parent is the sheet container; the cast throws if the view or its parent
    // is null.
    val bottomSheet = view?.parent as View
    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
    bottomSheet.setBackgroundColor(resources.getColor(android.R.color.transparent))

    if (shouldAddBottomSheetCallback())
      bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
  }

  private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(view: View, slideOffset: Float) {}
    override fun onStateChanged(view: View, newState: Int) {
      // Any drag is pushed back to expanded, so the user cannot drag the sheet down to hide it.
      if (newState == BottomSheetBehavior.STATE_DRAGGING)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
  }

  private fun getMatchParentSize(): Int {
    return ViewGroup.LayoutParams.MATCH_PARENT
  }

  fun show(fragmentManager: FragmentManager) {
    val ft = fragmentManager.beginTransaction()
    // Adds under the simple class name only once; if the fragment is already added, an empty
    // transaction is committed.
    if (!isAdded()) {
      ft.add(
        this@BaseBottomSheetFragment,
        this@BaseBottomSheetFragment.javaClass.getSimpleName()
      )
    }
    try {
      ft.commitAllowingStateLoss()
    } catch (e: Exception) {

    }

  }

  override fun dismiss() {
    // Nothing happens when detached or when the activity is finishing, and any exception from the
    // dismissal is ignored.
    if (activity == null) {
      return
    }
    val activity = activity!!
    if (!activity.isFinishing()) {
      try {
        super@BaseBottomSheetFragment.dismiss()
      } catch (e: Exception) {

      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
