/*
 * Serves as the app's single entry point for monitoring: init records the application and source,
 * hooks app and component lifecycle callbacks so queued events are flushed on background, exit or
 * low memory, then starts startup tracing. The logging entry points add level codes and hand
 * everything to SorakaEventDelegate, and each one is @Synchronized on this object, so calls from
 * different threads run one at a time. initSoraka must run before applicationContext or
 * sorakaSource is read. Until then, those lateinit properties throw
 * UninitializedPropertyAccessException.
 */
package com.bx.soraka

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.bx.soraka.soraka.SorakaEventDelegate
import com.bx.soraka.storage.LocalDataSaver
import com.bx.soraka.storage.Saver
import com.bx.soraka.trace.config.TraceConfig
import com.bx.soraka.trace.tracer.StartUpTracer
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.app.AppLifecycleManager
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object Soraka {

    private const val TEST_APM_URL = "https://test-mat-broker.example/log/apm"
    private const val TEST_CONTENT_URL = "https://test-mat-broker.example/log/content"

    private const val APM_URL = "https://mat-broker.example/log/apm"
    private const val CONTENT_URL = "https://mat-broker.example/log/content"

    /**
     * Set only by initInner, because the setter is private.
     */
    internal lateinit var applicationContext: Application
        private set
    lateinit var sorakaSource: String
        private set
    /**
     * Defaults to 30. setSampleRateIfValid screens out negatives, but assigning this property
     * directly skips that check.
     */
    var sampleRate = 30
    var userId: String? = null
    var saver: Saver = LocalDataSaver
    var isEnabled = false
    const val TAG = "Soraka"

    fun getCurrentSampleRate() = sampleRate

    /**
     * A negative rate is ignored and the old one kept, so -5 leaves 30 in place. Zero and anything
     * above it are stored, so 50 becomes 50.
     */
    fun setSampleRateIfValid(sampleRate: Int) {
        if (sampleRate < 0) {
            return
        }
        this.sampleRate = sampleRate
    }

    @Deprecated("use initSoraka(Application, String)")
    @JvmStatic
    fun initSorakaLegacy(
        applicationContext: Application,
        @SorakaType.SourceType sorakaSource: String
    ) {
        initInner(applicationContext, sorakaSource)
    }

    @JvmStatic
    fun initSoraka(applicationContext: Application, sorakaSource: String) {
        initInner(applicationContext, sorakaSource)
    }

    /**
     * Each call adds another lifecycle listener and component callback and starts another
     * StartUpTracer, so every extra call stacks more flush triggers.
     */
    private fun initInner(context: Application, sorakaSource: String) {
        applicationContext = context
        this.sorakaSource = sorakaSource


        // Background and exit both trigger the same background flush. onForeground goes to a proxy
        // whose methods do nothing.
        AppLifecycleManager.getInstance().addAppStatusListener(object : AppLifecycleManager.AppStatusListener {
            private val delegate: AppLifecycleManager.AppStatusListener =
                noOpDelegate<AppLifecycleManager.AppStatusListener>()

            override fun onBackground() {
                flushOnBackground()
            }

            override fun onForeground() {
                delegate.onForeground()
            }

            override fun onExit() {
                flushOnBackground()
            }
        })

        // Only onLowMemory flushes. Configuration changes go to the do-nothing proxy.
        val delegate: ComponentCallbacks = noOpDelegate<ComponentCallbacks>()
        context.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onLowMemory() {
                flushOnBackground()
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
                delegate.onConfigurationChanged(newConfig)
            }
        })

        // Startup tracing is switched on here whatever isEnabled holds.
        val config = TraceConfig.Builder()
            .setTraceEnabled(true)
            .build()
        StartUpTracer(config).start()
    }

    interface Logger{
        fun log(message: String, error: Throwable?)
    }

    @JvmStatic
    fun setLogger(logger: Logger){
        SorakaLog.setLogger(logger)
    }

    /**
     * getActivityWhitelist hands out this same list, so a later setActivityWhitelist changes what
     * earlier callers hold.
     */
    private val activityWhitelist = ArrayList<String>()
    @JvmStatic
    fun setActivityWhitelist(activities: List<String>) {
        // Clearing first makes this a full replacement, and passing an empty list empties the
        // whitelist.
        activityWhitelist.clear()
        activityWhitelist.addAll(activities)
    }

    @JvmStatic
    fun getActivityWhitelist(): List<String> = activityWhitelist



    data class LogData(val message: String, val e: Throwable?)

    @JvmStatic
    fun getLogs(): ArrayList<LogData> {
        /**
         * Returns SorakaLog's live history list itself, which keeps growing while the default
         * logger is in use.
         */
        return SorakaLog.getHistory()
    }

    fun getApmUrl(): String {
        val env = EnvironmentService.getInstance()
        // Release mode selects the production endpoint, and anything else selects the test one.
        // getContentUrl uses the same rule.
        return if (env.isReleaseMode) {
            APM_URL
        } else {
            TEST_APM_URL
        }
    }

    fun getContentUrl(): String {
        val env = EnvironmentService.getInstance()
        return if (env.isReleaseMode) {
            CONTENT_URL
        } else {
            TEST_CONTENT_URL
        }
    }


    const val EVENT_COLD_LAUNCH = "AppColdLaunch" //app冷启耗时埋点

    const val EVENT_COLD_LAUNCH_RESTED = "AppColdLaunchRested"

    const val EVENT_COLD_LAUNCH_PULLED = "AppColdLaunchPulled"

    const val EVENT_COLD_LAUNCH_FROM_BG = "AppColdLaunchFromBG"





    @Synchronized
    fun logMonitor(any: Any, monitorType: MonitorType, typeName: String) {
        SorakaEventDelegate.addEvent(any, monitorType, typeName)
    }

    @Synchronized
    @JvmOverloads
    fun logMonitor(
        any: Any,
        monitorType: MonitorType,
        typeName: String,
        monitorSubType: MonitorSubType,
        subTypeName: String,
        intEvent: Boolean = false,
        logcatInfo: Map<String, String>? = null
    ) {
        SorakaEventDelegate.addEvent(
            any,
            monitorType,
            typeName,
            monitorSubType,
            subTypeName,
            intEvent,
            logcatInfo
        )
    }

    /// Public API. Call this to upload a cost time for specific scene and event.
    @Synchronized
    @JvmOverloads
    fun logTiming(
        scene: String,
        event: String,
        millisecond: Long,
        info: Map<String, String>? = null
    ) {
        SorakaEventDelegate.uploadCostEvent(scene, event, millisecond, info)
    }


    /// Public API. Call this to upload info log for specific scene and event.
    @Synchronized
    @JvmOverloads
    fun logInfo(
        scene: String, event: String,
        reason: String,
        info: String? = null,
        stack: String? = null,
        extraInfo: Map<String, String>? = null
    ) {
        // The string parameter goes in the slot that logError calls extraInfo and the map in its
        // info slot, so the positions match even though the names are swapped.
        SorakaEventDelegate.uploadEvent("I", scene, event, reason, info, stack, extraInfo)
    }

    @Synchronized
    @JvmOverloads
    fun logInfoWithoutStack(
        scene: String,
        event: String,
        reason: String,
        info: String? = null,
        extraInfo: Map<String, String>? = null
    ) {
        // The WithoutStack variants always pass a null stack. Otherwise they match the full overloads.
        SorakaEventDelegate.uploadEvent("I", scene, event, reason, info, null, extraInfo)
    }

    /// Public API. Call this to upload error log for specific scene and event.
    @Synchronized
    @JvmOverloads
    fun logError(
        scene: String,
        event: String,
        reason: String,
        extraInfo: String? = null,
        stack: String? = null,
        info: Map<String, String>? = null
    ) {
        SorakaEventDelegate.uploadEvent("E", scene, event, reason, extraInfo, stack, info)
    }

    @Synchronized
    @JvmOverloads
    fun logErrorWithoutStack(
        scene: String,
        event: String,
        reason: String,
        info: String? = null,
        extraInfo: Map<String, String>? = null
    ) {
        SorakaEventDelegate.uploadEvent("E", scene, event, reason, info, null, extraInfo)
    }

    /// Public API. Call this to upload warning log for specific scene and event.
    @Synchronized
    @JvmOverloads
    fun logWarning(
        scene: String,
        event: String,
        reason: String,
        extraInfo: String? = null,
        stack: String? = null,
        info: Map<String, String>? = null
    ) {
        SorakaEventDelegate.uploadEvent("W", scene, event, reason, extraInfo, stack, info)
    }

    @Synchronized
    @JvmOverloads
    fun logWarningWithoutStack(
        scene: String,
        event: String,
        reason: String,
        info: String? = null,
        extraInfo: Map<String, String>? = null
    ) {
        SorakaEventDelegate.uploadEvent("W", scene, event, reason, info, null, extraInfo)
    }

    /**
     * 立刻上报
     */
    @Synchronized
    fun flushNow() {
        // Passes true as the second flag. flushOnBackground instead passes false plus a third
        // true; SorakaEventDelegate decides what each flag means.
        SorakaEventDelegate.addTask(null, true)
    }

    /**
     * 应用退到后台、退出或内存不足时调用
     */
    @Synchronized
    fun flushOnBackground() {
        SorakaEventDelegate.addTask(null, false, true)
    }

    // Creates a proxy of T whose methods do nothing.
    inline fun <reified T : Any> noOpDelegate() : T {
        // Every call on the proxy runs this handler, which ignores the proxy, method and
        // arguments. Proxy.newProxyInstance throws IllegalArgumentException if T is not an
        // interface.
        val noOpHandler = InvocationHandler { _, _, _ -> }
        return Proxy.newProxyInstance(
                T::class.java.getClassLoader(), arrayOf<Class<*>>(T::class.java),
                noOpHandler
        ) as T
    }
}
