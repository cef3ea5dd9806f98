/*
 * EventBus message from PartsView: action 1 on reset, 2 with host uid.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

data class UpdateH5 constructor(var action: Int = 0, var url: String?)
