/*
 * Holds the notification ids and channel ids used for the helper message and keep-alive
 * notifications.
 */
package com.ixrovio.streaming.common.utils

object NotificationChannelEum {

  const val helperMessageNotificationId = 1011;
  const val helperMessageChannelId = "helper_message";

  // 保活服务
  const val keepAppAliveNotificationId = 1012;
  const val keepAppAliveChannelId = "com.ixrovio.helper.keepAppAliveId";
}
