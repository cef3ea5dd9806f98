package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

/** Answer to a robot-battle request: "200" started, "401" needs the user's confirmation. */
class RobotResp(var code: String? = null, var msg: String? = null) : Serializable
