/*
 * Finds the name of the current process in stages. On Android P and later it uses the platform
 * API, and below P it reflects into ActivityThread. If neither gives a non-empty name, it polls
 * ActivityManager's running process list until it finds an entry for this pid.
 */
package com.bx.soraka.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils

object ProcessUtil {
  /**
   * Get current process name.
   */
  @JvmStatic
  fun getCurrentProcessName(context: Application): String {
    var processName: String? = null
    try {
      // On P and later an empty name skips reflection and goes straight to polling.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        processName = Application.getProcessName()
        if (!TextUtils.isEmpty(processName)) {
          return processName
        }
      } else {
        // Passing false loads the class without running its static initializers.
        val clazz: Class<*> = Class.forName(
            "android.app.ActivityThread", false, Application::class.java.getClassLoader()
        )
        val method =
            clazz.getDeclaredMethod("currentProcessName")
        method.setAccessible(true)
        // A null receiver works because the method is static. A non-String result leaves the name
        // null.
        val obj = method.invoke(null)
        if (obj is String) {
          processName = obj
        }
        if (!TextUtils.isEmpty(processName)) {
          return processName!!
        }
      }
    } catch (e: Throwable) {
    }
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Poll until the running process list contains this process.
    while (true) {
      val runningProcesses = am.getRunningAppProcesses()
      if (runningProcesses != null) {
        for (processInfo in runningProcesses) {
          if (processInfo.pid == Process.myPid()) {
            processName = processInfo.processName
            break
          }
        }
      }
      if (!TextUtils.isEmpty(processName)) {
        return processName!!
      }
      // Each attempt waits 100 ms. An interruption is only logged, and the loop keeps going until
      // a name is found.
      try {
        Thread.sleep(100)
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
    }
  }
}
