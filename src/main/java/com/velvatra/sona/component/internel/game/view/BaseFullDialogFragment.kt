/*
 * Gives subclasses a dialog that fills the screen, draws under the status bar and enters with a
 * bottom animation. onCreate picks the transparent style, and onCreateView removes the title and
 * inflates the subclass layout. onStart then sizes the window to match its parent and sets the
 * status bar flags by API level. show and dismiss wrap the framework calls and ignore failures.
 */
package com.velvatra.sona.component.internel.game.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.velvatra.sona.component.internel.game.R

abstract class BaseFullDialogFragment : DialogFragment() {


  /**
   * Subclasses must override this, since inflating resource id 0 fails.
   */
  protected open fun getLayoutResId(): Int = 0
  protected open fun initView() {}
  protected open fun isCancelableOnTouchOutside(): Boolean {
    return true
  }

  protected lateinit var mRootView: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style must be set before the dialog is created, which happens after onCreate.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialogStyle)
  }

  override fun onStart() {
    super.onStart()
    dialog?.setCanceledOnTouchOutside(isCancelableOnTouchOutside())
    //监听key事件
    dialog?.setOnKeyListener { _, keyCode, _ ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Consuming the back key when outside touches cannot cancel keeps both ways of closing in
        // step.
        return@setOnKeyListener !isCancelableOnTouchOutside()
      }
      return@setOnKeyListener false
    }

    // Throws if the fragment has no dialog.
    dialog!!.apply {

      window?.apply {
        val attrs = attributes
        applyCutoutMode(attrs)
        val decorView = decorView
        val flags =
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Lets content lay out behind the status bar instead of below it.
        decorView.systemUiVisibility = flags
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(R.color.sona_transparent)


        // API 23+ gets a transparent bar with dark icons, API 21–22 a black bar, and older
        // versions a translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          decorView.systemUiVisibility = decorView.systemUiVisibility
            .or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

          window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
          window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
          window?.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
          window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
          window?.statusBarColor = Color.BLACK
        } else {
          window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Writing attrs back makes the cutout mode set earlier take effect.
        setAttributes(attrs)
      }

      window?.setWindowAnimations(R.style.BottomEnterAnimation)
    }

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {


    dialog!!.apply {
      // A window feature can only be requested before content is added, so it comes before
      // inflation.
      requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    mRootView = inflater.inflate(getLayoutResId(), container, true)

    initView()
    return mRootView
  }


  open fun show(manager: FragmentManager?) {
    manager?.let {
      try {
        // Shows only when neither added nor visible, so repeated calls don't stack dialogs; a null
        // manager does nothing.
        if (!isAdded && !isVisible) {
          show(manager, javaClass.simpleName)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun dismiss() {
    if (activity == null) {
      return
    }
    val activity = activity!!
    if (!activity.isFinishing()) {
      try {
        super@BaseFullDialogFragment.dismiss()
      } catch (e: Exception) {

      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }


  private fun applyCutoutMode(attrs: WindowManager.LayoutParams) {
    // Cutout modes start at API 28; below that the params are left alone.
    if (Build.VERSION.SDK_INT < 28) {
      return
    }
    try {
      attrs.layoutInDisplayCutoutMode =
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    } catch (e: Throwable) {
    }
  }
}
