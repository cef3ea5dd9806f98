/*
 * Internal helpers for the game component. They fetch the host activity from the provided
 * GameConfig, map a player's numeric identity to a GameRole and decide whether a running game has
 * enough data to start.
 */
package com.velvatra.sona.component.internel.game

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.velvatra.sona.component.internel.game.data.GameRole
import com.velvatra.sona.component.internel.game.data.GameStyle
import com.velvatra.sona.component.internel.game.data.Player
import com.velvatra.sona.component.internel.game.data.RunningGameData
import com.velvatra.sona.component.internel.game.helper.ToastHelper
import com.velvatra.sona.plugin.config.GameConfig

internal fun showToast(message: Any) {
    ToastHelper.show(message)
}

/**
 * Null when no GameConfig is provided, or when its activity is not a FragmentActivity, since null
 * also falls to the else branch.
 */
internal fun GameComponent.getFragmentManager(): FragmentManager? {
    return acquire(GameConfig::class.java)?.activity.let {
        when (it) {
            is FragmentActivity -> {
                it.supportFragmentManager
            }
            else -> {
                null
            }
        }
    }
}

internal fun GameComponent.getContext(): Context? {
    return acquire(GameConfig::class.java)?.activity
}

/**
 * Identity 1, 2 and 3 map to USER, HOST and VIRTUAL; any other value, such as 0, also yields
 * VIRTUAL.
 */
internal fun Player.toGameRole() = when (identity) {
    1 -> GameRole.USER
    2 -> GameRole.HOST
    3 -> GameRole.VIRTUAL
    else -> GameRole.VIRTUAL
}

/**
 * A WEB game with a null or empty gameUrl returns false; NATIVE and every other style always
 * return true.
 */
internal fun RunningGameData.isLaunchable(): Boolean {
    return when {
        this.gameStyle == GameStyle.WEB -> {
            return !TextUtils.isEmpty(gameUrl)
        }
        this.gameStyle == GameStyle.NATIVE -> {
            return true
        }
        else -> true
    }
}
