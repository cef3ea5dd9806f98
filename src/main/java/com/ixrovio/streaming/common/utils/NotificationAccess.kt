/*
 * Reports whether the app may show notifications, both overall and on the two channels named in
 * NotificationChannelEum, and it also creates channels and opens the system notification settings.
 * Both public state getters go through getChannelState. That method checks the app-wide switch
 * first and then, from Android O on, the channel's importance. Every check gets its context from
 * the EnvironmentService singleton rather than from a caller.
 */
package com.ixrovio.streaming.common.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

object NotificationAccess {

  /**
   * 获取消息渠道的通知状态。<br></br>
   * 0：已开启 1：没开启 2：开启了通知栏权限，但没开启渠道
   */
  fun getHelperMessageState(): Int {
    AppMethodBeat.i(22525);
    // Each call logs the state it read.
    val helperMessageState = getChannelState(NotificationChannelEum.helperMessageChannelId);
    LogUtil.log("[LiveRoom][Push] otherpush msg state$helperMessageState");
    AppMethodBeat.o(22525);
    return helperMessageState
  }

  /**
   * 获取保活渠道的通知状态。<br></br>
   * 0：已开启 1：没开启 2：开启了通知栏权限，但没开启渠道
   */
  fun getKeepAppAliveState(): Int {
    AppMethodBeat.i(22526);
    val helperMessageState = getChannelState(NotificationChannelEum.keepAppAliveChannelId);
    AppMethodBeat.o(22526);
    return helperMessageState
  }

  /**
   * 是否开启了通知栏权限
   */
  fun areNotificationsEnabled(): Boolean {
    AppMethodBeat.i(22527);
    val env = EnvironmentService.getInstance();
    val notification = NotificationManagerCompat.from(env.context);
    val areEnabled = notification.areNotificationsEnabled();
    AppMethodBeat.o(22527);
    return areEnabled
  }

  /**
   * 0：已开启 1：没开启 2：开启了通知栏权限，但没开启渠道
   */
  private fun getChannelState(channelId: String): Int {
    AppMethodBeat.i(22528);
    // If the app-wide switch is off, the result is 1 whatever the channel's own setting is.
    if (!areNotificationsEnabled()) {
      AppMethodBeat.o(22528);
      return 1
    }
    // The state starts at 2 and stays there when the channel is not registered or its importance
    // is IMPORTANCE_NONE. For example, a channel at IMPORTANCE_DEFAULT gives 0, one the user
    // blocked gives 2, and a missing one gives 2.
    var state = 2
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val env = EnvironmentService.getInstance();
      val notification = NotificationManagerCompat.from(env.context);
      val channel = notification.getNotificationChannel(channelId)
      if (channel != null) {
        //渠道重要程度大于0，渠道状态为开启
        state = if (channel.getImportance() > NotificationManager.IMPORTANCE_NONE) 0 else state
      }
    } else {
      // Before Android O there are no channels, so an enabled app-wide switch alone gives 0.
      state = 0
    }
    AppMethodBeat.o(22528);
    return state
  }

  /**
   * NotificationChannel exists only from API 26 and there is no version check here, so callers
   * must only call this on Android O or later. Creating a channel id that already exists goes to
   * the platform's createNotificationChannel.
   */
  fun createChannel(channelId: String, name: String, desc: String, importance: Int, notificationManager: NotificationManagerCompat) {
    AppMethodBeat.i(22529);
    val notificationChannel = NotificationChannel(channelId, name, importance)
    notificationChannel.setDescription(desc)
    notificationManager.createNotificationChannel(notificationChannel)
    AppMethodBeat.o(22529);
  }

  /**
   * 此方法用于打开通知栏权限设置页
   *
   * @param requestCode 跳转设置页后返回权限结果
   */
  fun openNotificationSettings(fragment: Fragment, requestCode: Int?) {
    AppMethodBeat.i(22530);
    try {
      // requireContext throws IllegalStateException when the fragment is not attached; the catch
      // below swallows it and no screen opens.
      val context = fragment.requireContext();
      if (context != null) {
        val intent = Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
          intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
          intent.putExtra("app_package", context.packageName)
          intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
          // On even older versions, the code falls back to the app's details page, opened in a new
          // task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
          intent.setData(Uri.fromParts("package", context.packageName, null))
        }
        // A null requestCode starts the screen with no result callback. Otherwise the fragment's
        // onActivityResult receives the given requestCode when the user returns.
        if (requestCode == null) {
          fragment.startActivity(intent);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      }
    } catch (e: Exception) {
      e.printStackTrace();
    }
    AppMethodBeat.o(22530);

  }
}
