/*
 * Gives the seven lifecycle callbacks empty bodies. A subclass registered with the Application
 * then overrides only the callbacks it needs, and the rest do nothing. The class is abstract only
 * so that it is subclassed; it declares no abstract member.
 */
package com.velvatra.android.h5container.preload.download

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Activity callbacks that do nothing, for overriding the ones needed. */
abstract class H5ActivityLifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
