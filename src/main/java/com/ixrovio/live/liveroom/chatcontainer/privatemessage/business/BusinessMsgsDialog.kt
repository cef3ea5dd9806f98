/*
 * Hosts a bottom-aligned dialog whose inner navigation graph switches between business message
 * screens in response to EventBus events. initView registers the dialog with EventBus and looks up
 * the NavController. A ChatEvent then opens a peer-to-peer chat or an official notice screen,
 * passing the message as an argument. A BackPressEvent pops back one screen, and a DismissEvent
 * closes the dialog. All handlers run on the main thread, and the registration is removed in
 * onDestroyView.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessMsgsDialog : ManagedDialogFragment() {
    private var navController: NavController? = null

    override fun getLayoutId() = R.layout.live_dialog_im_msgs_business

    override fun initView() {
        // This registration is paired with the unregister in onDestroyView; registering the same
        // instance twice makes EventBus throw.
        EventBus.getDefault().register(this)
        // Stays null until initView runs, and the handlers use safe calls, so an event that
        // arrives earlier is ignored.
        navController =
                Navigation.findNavController(rootView.findViewById<View>(R.id.hostBusinessFragment))
        // A tap on root_content closes the whole dialog, not just the current screen.
        requireView().findViewById<RelativeLayout>(R.id.root_content).setOnClickListener {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(chat: ChatEvent) {
        val bundle = Bundle()
        // The message travels to the destination screen as a navigation argument under this key.
        bundle.putParcelable("Business_Message", chat.message)
        val navOptions =
                NavOptions.Builder().setEnterAnim(R.anim.slide_in_right).setExitAnim(R.anim.slide_out_left)
                        .setPopEnterAnim(R.anim.slide_in_left).setPopExitAnim(R.anim.slide_out_right).build()
        //消息类型: 1点对点消息(业务消息) 2系统通知
        when {
            // A messageType other than 1 or 2 matches no branch, so no navigation happens.
            chat.message.messageType == 1 -> {
                navController?.navigate(R.id.businessP2pChat, bundle, navOptions)
            }
            chat.message.messageType == 2 -> {
                navController?.navigate(R.id.businessOfficialNotify, bundle, navOptions)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackPress(message: BackPressEvent) {
        // navigateUp returns false and does nothing when the graph is already at its start
        // destination.
        navController?.navigateUp()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismiss(message: DismissEvent) {
        dismiss()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog unregisters after super so that no more events are delivered once its view is
        // gone.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance() = BusinessMsgsDialog()
    }
}
