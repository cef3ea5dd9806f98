/*
 * Hosts the live-room screen by handing the root layout to the shared ScreenRoomDriver and
 * creating its containers. It then makes sure IM is logged in, either directly or through an
 * auto-login service found via the router, and enters the chat room for SonaSingleton.sonaRoom. On
 * success it may show a popup passed in through newInstance. Any login or entry failure shows a
 * toast, writes a log line and posts a close event. onDestroyView leaves the room and destroys the
 * containers.
 */
package com.ixrovio.streaming.room

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.PopupData
import com.ixrovio.streaming.dialog.WarnLiveHostDialog
import com.ixrovio.streaming.event.ScreenCloseEvent
import com.ixrovio.streaming.im.ChatRoomHelper
import com.elralix.ui.base.BaseFragment
import com.velvatra.imservice.AutoLoginService
import com.velvatra.imservice.login.LoginCallBack
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.nimlib.IMUtil
import com.velvatra.util.log.LogUtil

import org.greenrobot.eventbus.EventBus

class ScreenFragment : BaseFragment() {
    /**
     * Driver singleton, fetched on first use; the fragment sets up its containers and tears them
     * down again in onDestroyView.
     */
    private val driver: ScreenRoomDriver by lazy {
        ScreenRoomDriver.getInstance()
    }

    companion object {
        fun newInstance(beginPopupData: PopupData? = null): ScreenFragment {
            return ScreenFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("beginShowDialog", beginPopupData)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_fragment_streaming
    }

    override fun initView() {
        super.initView()
        // The root layout must be handed over before createContainers builds into it.
        driver.setupContainers(requireView().findViewById<ConstraintLayout>(R.id.root))
        driver.createContainers()
        // Room entry waits for the login result; a failure at either step goes to
        // showImConnectError.
        checkIMLoginState {
            if (it) {
                ChatRoomHelper.enterRoom(SonaSingleton.sonaRoom, { success: Boolean ->
                    if (success) {
                        // The popup stored by newInstance is read only after entry succeeds, and a
                        // missing title or content is shown as empty text.
                        var popupData: PopupData? = null
                        arguments?.run {
                            popupData = getParcelable<PopupData?>("beginShowDialog")
                        }
                        popupData?.apply {
                            WarnLiveHostDialog.newInstance(
                                title ?: "",
                                content ?: "",
                                2
                            ).show(parentFragmentManager)
                        }

                    } else {
                        showImConnectError()
                        return@enterRoom
                    }
                })
            } else {
                showImConnectError()
            }
        }
    }


    /**
     * After the toast and the log line, posts ScreenCloseEvent with code 7 so that a listener can
     * close the screen.
     */
    private fun showImConnectError() {
        LuxToast.show("IM连接失败")
        LogUtil.log("[LiveRoom][Push] other im connect error ")
        EventBus.getDefault().post(ScreenCloseEvent(7))
    }

    /**
     * Calls back true at once if IM is already logged in. Otherwise it tries the auto-login
     * service found through the router, and calls back false when that service is missing or the
     * login fails.
     */
    private fun checkIMLoginState(callback: (Boolean) -> Unit) {
        if (IMUtil.isLoggedIn()) {
            callback(true)
            return
        }
        //IM直接登陆
        val service = ARouter.getInstance().build("/autoLoginXXQ/service").navigation() as? AutoLoginService
        if (service != null) {
            service.autoLoginWithCallback(object :
                LoginCallBack {
                override fun onSuccess() {
                    callback(true)
                }

                override fun onFailure(e: Exception) {
                    LogUtil.log("[LiveRoom][Push] other im login err" + e.message)
                    callback(false)
                }
            })
        } else {
            callback(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaves the chat room first, then destroys the containers built in initView.
        ChatRoomHelper.exitRoom()
        driver.destroyContainers()
    }
}
