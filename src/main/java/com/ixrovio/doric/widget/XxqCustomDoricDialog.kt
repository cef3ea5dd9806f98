/*
 * Hosts a Doric page inside a full-screen dialog fragment whose look comes from a
 * DialogLayoutConfig and whose closing is driven by EventBus events. newInstance packs the bundle
 * name, args, source URL and config into the fragment arguments. initView then reads the config,
 * hands those arguments to a navigation graph inside the dialog, hooks the back key and attaches a
 * keyboard listener, and onStart sizes and animates the window. A keyboard-will-show DoricEvent
 * translates the content wrapper by a configured offset, and the keyboard callback slides it back
 * when the keyboard hides. The fragment stays registered with EventBus from construction until
 * onDestroy.
 */
package com.ixrovio.doric.widget

import android.animation.Animator
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.alibaba.fastjson.JSONObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.doric.R
import com.ixrovio.doric.event.DialogDismissEvent
import com.ixrovio.doric.event.DialogPopEvent
import com.ixrovio.doric.util.XxqDialogHelper
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxViews
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XxqCustomDoricDialog : BaseDialogFragment() {

  companion object {
    private const val isDialogKey = "isDialog"
    private const val layoutConfigKey = "layout_config"

    const val bundleKey = "bundle"
    const val sourceKey = "source"
    const val argsKey = "args"
    const val pushPageKey = "push_page"

    fun newInstance(doricBundle: String, isDialog: Boolean, args: String?, dialogLayoutConfig: DialogLayoutConfig): XxqCustomDoricDialog {
      val dialog = XxqCustomDoricDialog()
      val args2 = Bundle().apply {
        putString(bundleKey, doricBundle)
        putBoolean(isDialogKey, isDialog)
        putString(argsKey, args)
        putString(sourceKey, "bundle://$doricBundle")
        putParcelable(layoutConfigKey, dialogLayoutConfig)
      }
      dialog.arguments = args2
      return dialog
    }
  }

  /**
   * 弹窗的layout config配置
   */
  private var layoutConfig: DialogLayoutConfig? = null

  /**
   * 键盘的offset
   */
  private var keyboardOffset = 0

  /**
   * 用于添加监听键盘变化
   */
  private val dialogHelper = XxqDialogHelper()

  /* 注册 EventBus */
  init {
    // Registration happens at construction, not in a lifecycle callback, so the instance can
    // receive pop, dismiss and keyboard events as soon as it exists. The isRegistered check avoids
    // registering a second time.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  /**
   * 监听键盘变化
   */
  private val keyBoardBlock: ((Boolean) -> Unit) = block@{ isKeyboardVisible ->
    if (!isKeyboardVisible) {
      // Acts only when the keyboard becomes hidden: any pending animation on the wrapper is
      // cleared and the wrapper slides back to zero translation over 200 ms.
      val viewWrapper = rootView.findViewById<FrameLayout>(R.id.flDoricWrapper)
      viewWrapper?.clearAnimation()
      viewWrapper?.animate()?.translationY(0f)?.setDuration(200)?.setListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
        }

        // The spacer view is collapsed to zero height and hidden only after the slide ends. The
        // listener is then removed, so later animations on the wrapper don't collapse the spacer
        // again.
        override fun onAnimationEnd(animation: Animator?) {
          val v = rootView.findViewById<View>(R.id.viewEmpty)
          v?.layoutParams?.height = 0
          v?.visibility = View.GONE
          viewWrapper.animate().setListener(null)
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

      })?.start()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.xxq_doric_custom_dialog
  }

  override fun onDestroy() {
    // Unregistering before super.onDestroy stops events from reaching a destroyed fragment. The
    // keyboard callback is detached here as well, because attachKeyboard was given this fragment
    // and keyBoardBlock.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    /*  反注册键盘回调 */
    dialogHelper.detachKeyboard()
    super.onDestroy()
  }

  override fun initView() {
    // The config must be read here, before onStart uses it in applyWindowConfig. If the argument
    // is missing, layoutConfig stays null and the window falls back to its defaults, including
    // zero content width and height.
    layoutConfig = arguments?.getParcelable(layoutConfigKey)
    findNavController()?.let {
      // The graph receives this fragment's full arguments, so its start destination sees the
      // bundle, source and args keys set by newInstance.
      val navAnchorGraph = it.navInflater.inflate(R.xml.xxq_doric_navigation)
      it.setGraph(navAnchorGraph, arguments)
    }
    /*屏幕返回键监听*/
    requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        /*关闭 */
        this@XxqCustomDoricDialog.dismiss()
      }
    })
    /* 监听键盘变化 */
    setupKeyboardListener()
  }

  /**
   * 关闭弹窗
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun receivePopEvent(event: DialogPopEvent) {
    dismiss()
  }

  /**
   * 关闭属于自己的弹窗
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun receiveDismissEvent(event: DialogDismissEvent) {
    // A null or empty alias closes every open instance. Otherwise only the dialog whose bundle
    // name equals the alias closes; for example, alias "home" closes a dialog built with
    // newInstance("home", ...).
    val usedAlia = arguments?.getString(bundleKey)
    if (TextUtils.isEmpty(event.alias) || event.alias == usedAlia) {
      dismiss()
    }
  }

  /**
   * 键盘即将弹出时，按 adaptOffsetY 上移弹窗内容
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun receiveEditTextAnimEvent(event: LiveEvent.DoricEvent) {
    // Only the keyboard-will-show event is handled; all other DoricEvents are ignored.
    if (event.key != "XYZLiveDoricDialogKeyboardWillShowEvent") {
      return
    }
    try {
      // adaptOffsetY is read in dp from the event's JSON data and converted to px. For example,
      // 100 dp at density 2 gives 200 px, so the spacer gets height -200 and the wrapper is
      // translated by 200 px over 200 ms. If parsing fails, the exception is swallowed and the
      // layout is left unchanged.
      keyboardOffset = QMUIDisplayHelper.dpToPx(JSONObject.parseObject(event.data).getIntValue("adaptOffsetY"))
      val view = rootView.findViewById<View>(R.id.viewEmpty)
      view?.layoutParams?.height = -keyboardOffset
      view?.visibility = View.VISIBLE
      val viewById = rootView.findViewById<FrameLayout>(R.id.flDoricWrapper)
      viewById?.animate()?.translationY(keyboardOffset.toFloat())?.setDuration(200)?.start()
    } catch (e: Exception) {
    }
  }


  private fun findNavController(): NavController? {
    return (childFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
  }

  override fun onStart() {
    super.onStart()
    // Window setup runs before makeFullScreen and is repeated each time the fragment starts.
    applyWindowConfig()
    dialogHelper.makeFullScreen(dialog)
  }


  private fun setupKeyboardListener() {
    // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning for the keyboard. Offset
    // handling is left to the keyboard event and the callback.
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    dialogHelper.attachKeyboard(this, this.keyBoardBlock)
  }


  private fun applyWindowConfig() {
    dialog?.window?.run {
      layoutConfig?.let {
        setDimAmount(it.bgAlpha)
      }
      val isDialog = arguments?.getBoolean(isDialogKey)
      // The bottom animation is the default, and a style is chosen only for the listed enter/exit
      // pairs. For example, enter 0 with exit 1 gives the top animation, while enter 0 with exit 3
      // matches no branch and keeps the bottom one.
      var windowAnimations = R.style.XxqDoricDialogBottomAnimation
      layoutConfig?.run {
        when {
          animEnterType == 2 && animOutType == 3 -> windowAnimations = R.style.XxqDoricDialogBottomAnimation
          animEnterType == 0 && animOutType == 1 -> windowAnimations = R.style.XxqDoricDialogTopAnimation
          animEnterType == 6 && animOutType == 7 -> windowAnimations = R.style.XxqDoricDialogRightAnimation
          animEnterType == 4 && animOutType == 5 -> windowAnimations = R.style.XxqDoricDialogCenterAnimation
        }

      }
      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
      setWindowAnimations(windowAnimations)
      // Touching outside cancels only when a config exists and isModals is false; with no config
      // it does not cancel.
      dialog?.setCanceledOnTouchOutside(layoutConfig?.isModals == false)
      val layoutParams = attributes
      // Only the height is forced to the screen height; the window keeps whatever width it already
      // has.
      layoutParams.height = LuxScreenUtil.getScreenHeight()
      attributes = layoutParams
      val flContainer = rootView.findViewById<FrameLayout>(R.id.flDoricContainer)
      // On a non-modal dialog, a tap on the backdrop container hides the keyboard if it is
      // showing, and only a tap made while no keyboard is showing dismisses.
      flContainer?.setOnClickListener {
        if (layoutConfig?.isModals.booleanOrFalse().not()) {
          if (activity?.let { LuxViews.isKeyboardVisible(it) } == true) {
            KeyboardUtil.hideSoftInput(flContainer)
          } else {
            this@XxqCustomDoricDialog.dismiss()
          }
        }
      }
      val flDoricWrapper = rootView.findViewById<FrameLayout>(R.id.flDoricWrapper)
      if (flDoricWrapper != null) {
        // When isDialog is true the content is centred; when it is false or missing, the content
        // sits at the bottom.
        if (isDialog == true) {
          (flDoricWrapper.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        } else {
          (flDoricWrapper.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        }
        // contentWidth and contentHeight are in dp and are converted to px; without a config both
        // become 0.
        flDoricWrapper.layoutParams.width = layoutConfig?.run { LuxScreenUtil.dp2px(contentWidth) } ?: 0
        flDoricWrapper.layoutParams.height = layoutConfig?.run { LuxScreenUtil.dp2px(contentHeight) } ?: 0
      }

    }
  }

}
