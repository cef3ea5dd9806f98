/*
 * Keeps the bridge's GameConfig in step with the game activity's lifecycle. register reads the
 * activity from the current GameConfig, remembers its class name and hooks callbacks onto its
 * Application, so a GameConfig must already be provided before it is called. When an activity of
 * that class is destroyed, the config is removed and its enabled flag is kept in autoRestore. When
 * an activity of that class is created again, a fresh config carrying that flag is provided.
 */
package com.velvatra.sona.component.internel.game

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import com.velvatra.sona.plugin.config.GameConfig

class GameLifeCycle(val bridge: GameComponentBridge) {

    private var activityClassName: String? = ""
    private var autoRestore: Boolean? = false
    private var registeredApplication: Application? = null

    // Drops the config when the game activity is destroyed and provides a new one when that activity is created again
    private val gameActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        // Matching is by class name, not instance, so any destroyed activity of the game's class
        // drops the config; enabled is saved first because the config is gone afterwards.
        override fun onActivityDestroyed(activity: Activity?) {
            if (bridge.acquire(GameConfig::class.java)?.activity?.javaClass?.name == activity?.javaClass?.name) {
                autoRestore = bridge.acquire(GameConfig::class.java)?.enabled
                bridge.remove(GameConfig::class.java)
            }
        }

        // The null check stops a second activity of the same class from replacing a config that is
        // still present; a missing saved flag falls back to false.
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (!TextUtils.isEmpty(activityClassName)) {
                if (activityClassName == activity?.javaClass?.name && bridge.acquire(GameConfig::class.java) == null) {
                    val config = GameConfig(activity!!)
                    config.enabled = autoRestore ?: false
                    bridge.provide(config)
                }
            }
        }

        override fun onActivityPaused(activity: Activity?) {}

        override fun onActivityResumed(activity: Activity?) {}

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

        override fun onActivityStarted(activity: Activity?) {}

        override fun onActivityStopped(activity: Activity?) {}
    }

    /**
     * With no GameConfig, activityClassName becomes null and nothing is registered, so neither
     * callback ever fires.
     */
    fun register() {
        activityClassName = bridge.acquire(GameConfig::class.java)?.activity?.javaClass?.name
        bridge.acquire(GameConfig::class.java)?.activity?.application?.apply {
            registeredApplication = this
            this.registerActivityLifecycleCallbacks(gameActivityLifecycleCallbacks)
        }
    }

    fun unregister() {
        // Only takes effect when register found a GameConfig.
        registeredApplication?.apply {
            this.unregisterActivityLifecycleCallbacks(gameActivityLifecycleCallbacks)
        }
        registeredApplication = null
    }

}
