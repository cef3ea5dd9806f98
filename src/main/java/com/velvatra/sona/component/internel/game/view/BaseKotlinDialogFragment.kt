/*
 * Gives subclasses a centered dialog whose dim, gravity, size mode and outside-touch cancelling
 * come from overridable hooks. onCreateView inflates the subclass layout and calls initView.
 * onStart then applies the hooks to the window and gives it a transparent background. show and
 * dismiss wrap the framework calls and ignore failures.
 */
package com.velvatra.sona.component.internel.game.view

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.velvatra.sona.component.internel.game.R

abstract class BaseKotlinDialogFragment : DialogFragment() {
  companion object {
    /**
     * Returned by getLayoutMode; only the first three change the window size.
     */
    const val MODE_BOTH = 0
    const val MODE_WIDTH = 1
    const val MODE_HEIGHT = 2
    const val MODE_DEFAULT = 4
  }

  /**
   * Subclasses must return a real layout, since inflating id 0 fails.
   */
  protected open fun getLayoutResId() = 0
  protected open fun initView() {}

  protected lateinit var mRootView: View

  protected open fun getLayoutMode(): Int {
    return MODE_DEFAULT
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
        // Back is consumed, and so blocked, exactly when outside touches cannot cancel.
        return@setOnKeyListener !isCancelableOnTouchOutside()
      }
      return@setOnKeyListener false
    }

    dialog?.apply {

      window?.apply {
        val attributes = attributes
        attributes.dimAmount = getDimAmount()

        window?.setGravity(getGravity())
        window?.decorView?.setPadding(0, 0, 0, 0)
        // With MODE_DEFAULT no case matches, so both dimensions stay as they were; MODE_BOTH sets
        // both to MATCH_PARENT.
        when (getLayoutMode()) {
          MODE_BOTH -> {
            window?.attributes?.apply {
              width = getFullSize()
            }
            window?.attributes?.apply {
              height = getFullSize()
            }
          }
          MODE_WIDTH -> {
            window?.attributes?.apply {
              width = getFullSize()
            }
          }
          MODE_HEIGHT -> {
            window?.attributes?.apply {
              height = getFullSize()
            }
          }
        }

        window?.setBackgroundDrawableResource(R.color.sona_transparent)
        // Writing the params back applies the dim amount and any size change.
        window?.attributes = attributes
      }
    }

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    this.mRootView = inflater.inflate(getLayoutResId(), container, true)
    this@BaseKotlinDialogFragment.initView()
    return mRootView
  }


  open fun show(manager: FragmentManager?) {
    manager?.let {
      try {
        // Skipped when already added or visible; a null manager does nothing, and exceptions are
        // printed rather than thrown.
        if (!isAdded && !isVisible) {
          show(manager, javaClass.simpleName)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun dismiss() {
    // Dismissal is skipped when detached or when the activity is finishing.
    if (activity == null) {
      return
    }
    val activity = activity!!
    if (!activity.isFinishing()) {
      try {
        super@BaseKotlinDialogFragment.dismiss()
      } catch (e: Exception) {

      }
    }
  }

  private fun getFullSize(): Int {
    return ViewGroup.LayoutParams.MATCH_PARENT
  }



  override fun onDestroyView() {
    super.onDestroyView()
  }
}
