/*
 * Shows a queued promotion dialog that renders an ActiveInfo either as an embedded H5 page or as a
 * tappable image. newInstance stores the ActiveInfo in the fragment arguments. initView reads it
 * back, registers for EventBus events, builds one of the two branches and wires the close button.
 * A WebDialogCloseEvent from the web page can close the dialog and optionally route to a scheme.
 * The EventBus registration is released in onDestroy, outside taps never dismiss, and the
 * background is dimmed to 0.7.
 */
package com.ixrovio.live.pages.common.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.lego.dialog.BaseQueueDialogFragment
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.pages.api.bean.res.ActiveInfo
import com.mivomex.common.util.ActivityUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.android.h5container.H5HalfFragment
import com.velvatra.android.h5container.plugin.page.WebDialogCloseEvent
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 活动弹窗
 */
class ActivityDialog : BaseQueueDialogFragment() {

    companion object {
        private const val KEY_ACTIVE_INFO = "activeInfo"
        /**
         * Only this factory puts the ActiveInfo into the arguments, and initView requires it, so
         * instances must be created here rather than with the bare constructor.
         */
        fun newInstance(activeInfo: ActiveInfo): BaseQueueDialogFragment {
            val dialog = ActivityDialog()
            Bundle().apply {
                putParcelable(KEY_ACTIVE_INFO, activeInfo)
                dialog.arguments = this
            }
            return dialog
        }
    }

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var activeInfo: ActiveInfo


    override fun getLayoutId(): Int {
        return R.layout.live_bixin_dialog_activity
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initView() {
        // Registration lets closeDialog receive WebDialogCloseEvent posts; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        // The !! throws if the arguments lack the parcel, for example when the dialog was not
        // built through newInstance.
        activeInfo = requireArguments().getParcelable(KEY_ACTIVE_INFO)!!
        // A type of 1 selects the H5 branch; any other value, including unknown ones, falls back
        // to the image branch.
        if (activeInfo.type == 1) {
            showH5Activity()
        } else {
            showImageActivity()
        }
        requireView().findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    override fun getDimAmount(): Float {
        return 0.7f
    }

    /**
     * Shows the web container and hides the image, then adds an H5HalfFragment to flContent
     * through the child fragment manager. The fragment uses ActiveDialogH5ViewPage in half mode
     * without refresh and the dialog plugin factory, and receives the URL and a custom height.
     */
    private fun showH5Activity() {
        requireView().findViewById<RelativeLayout>(R.id.rlContent).visibility = View.VISIBLE
        requireView().findViewById<YppImageView>(R.id.ivActivityView).visibility = View.GONE
        H5HalfFragment().apply {
            setViewPage(ActiveDialogH5ViewPage(true, false))
            setPluginFactory(DialogPluginFactory())
            arguments = Bundle().also {
                it.putString("url", activeInfo.activityUrl)
                // Height handed to the H5 fragment matches the container height below: screen
                // width divided by aspectRatio, e.g. 1080 / 0.75 = 1440.
                it.putFloat(
                    "CUSTOM_HEIGHT",
                    ScreenUtil.getScreenWidth().toFloat() / if (activeInfo.aspectRatio == 0F) 1F else activeInfo.aspectRatio
                )
            }
            ActivityUtils.addFragment(this@ActivityDialog.childFragmentManager, this, R.id.flContent)
        }
        // Sizes the container to the full screen width with a height of width divided by
        // aspectRatio. An aspectRatio of 0 is treated as 1 to avoid dividing by zero, so a 1080 px
        // wide screen then gets a 1080 px square.
        requireView().findViewById<FrameLayout>(R.id.flContent).layoutParams.let {
            it.height = (ScreenUtil.getScreenWidth().toFloat() / if (activeInfo.aspectRatio == 0F) 1F else activeInfo.aspectRatio).toInt()
            it.width = ScreenUtil.getScreenWidth()
        }
    }

    /**
     * Image branch: hides the web container and loads activityImage into the image view.
     */
    private fun showImageActivity() {
        requireView().findViewById<RelativeLayout>(R.id.rlContent).visibility = View.GONE
        requireView().findViewById<YppImageView>(R.id.ivActivityView).visibility = View.VISIBLE
        requireView().findViewById<YppImageView>(R.id.ivActivityView).loadUrl(activeInfo.activityImage)
        requireView().findViewById<YppImageView>(R.id.ivActivityView).setOnClickListener {
            // A tap opens activityUrl through RouterUtils, dismisses the dialog and records the
            // tap for tracking.
            RouterUtils.navigateOrOpenWebPage(activeInfo.activityUrl)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }
    }


    /**
     * Delivered on the main thread so dismiss can touch the UI. A null event is ignored. A
     * non-empty scheme is navigated with ARouter before dismissing, while an empty or null scheme
     * only dismisses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeDialog(event: WebDialogCloseEvent?) {
        event?.let {
            val scheme = it.scheme
            if (!TextUtils.isEmpty(scheme)) {
                ARouter.getInstance().build(scheme).navigation()
            }
            dismiss()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so EventBus stops holding this destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //点击dialog外部，不消失
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }
}
