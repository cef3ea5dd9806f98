/*
 * Deprecated Doric bridge with two jobs. It turns a network error reported from JavaScript into an
 * ApiExceptionInfo that ConductApiException handles on the UI thread. It also shows and dismisses
 * XxqDoricDialog instances under keys the caller chooses. Open dialogs are tracked in a
 * companion-level map of weak references that every plugin instance shares, and Kotlin code can
 * call showDialog2 and dismissDialog2 directly. Showing a dialog under a key that is already in
 * use dismisses the earlier dialog first.
 */
package com.ixrovio.doric.plugin

import androidx.fragment.app.FragmentActivity
import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.lego.util.runOnUiThread
import com.ixrovio.doric.widget.XxqDoricDialog
import com.ixrovio.network.ApiExceptionInfo
import com.ixrovio.network.ConductApiException
import com.velvatra.util.app.AppLifecycleManager
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import org.apache.commons.lang3.math.NumberUtils
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@Deprecated(message = "use XxqDialogPlugin")
@DoricPlugin(name = XxqCommonPlugin.XXQ_COMMON_BRIDGE)
class XxqCommonPlugin(context: DoricContext) : DoricJavaPlugin(context) {
    @DoricMethod(name = "disposeNetErrorCode")
    fun disposeNetErrorCode(argument: JSObject, promise: DoricPromise) {
        val code = if (!argument.getProperty("code").l()) argument.getProperty("code").toString() else ""
        val msg = if (!argument.getProperty("msg").l()) argument.getProperty("msg").toString() else ""
        val stringMap = if (!argument.getProperty("ext").l()) argument.getProperty("ext").v().a() else null
        val ext: HashMap<String, String> = hashMapOf()
        stringMap?.entries?.forEach {
            val k = it.key
            // Each ext entry is stored as its string form in a new map of strings.
            val value = if (it.value.l()) "" else it.value.toString()
            ext[k] = value
        }
        runOnUiThread {
            // NumberUtils.toInt gives 0 for text that is not a number, so a code of "abc" reaches
            // the handler as 0.
            ConductApiException.handle(
                ApiExceptionInfo(
                    ext = ext,
                    code = NumberUtils.toInt(code),
                    message = msg
                )
            )
        }
        // The promise is resolved without any result from the error handling.
        promise.resolve()
    }

    @DoricMethod(name = "showDialog")
    fun showDialog(argument: JSObject) {
        // A dialog is shown only when both key and alias are present, while args may be null.
        val key = argument.getProperty("key")?.toString()
        val alias = argument.getProperty("alias")?.toString()
        val args = argument.getProperty("args")?.toString()
        if (key != null && alias != null) {
            showDialog2(key, alias, args)
        }
    }

    @DoricMethod(name = "dismissDialog")
    fun dismissDialog(argument: JSObject) {
        val key = argument.getProperty("key")?.toString()
        if (key != null) {
            dismissDialog2(key)
        }
    }

    companion object {
        const val XXQ_COMMON_BRIDGE = "XxqCommonBridge"
        /**
         * Weak references let a dialog be garbage-collected even while its key is still in the
         * map.
         */
        private val weakReferenceDialogHashMap =
            ConcurrentHashMap<String, WeakReference<XxqDoricDialog>>()

        fun showDialog2(key: String, alias: String, args: String?) {
            // The new dialog is created before any dialog already under this key is dismissed.
            val xxqDoricAdDialog = XxqDoricDialog.newInstance(alias, args)
            if (weakReferenceDialogHashMap[key] != null) {
                dismissDialog2(key)
            }
            weakReferenceDialogHashMap[key] = WeakReference(xxqDoricAdDialog)
            // If the current activity is not a FragmentActivity, nothing is shown, but the map
            // entry is already set for this key.
            val activity: FragmentActivity =
                AppLifecycleManager.getInstance().currentActivity as? FragmentActivity ?: return
            xxqDoricAdDialog.show(activity.supportFragmentManager)
        }

        fun dismissDialog2(key: String) {
            // If the dialog has already been collected, get() returns null, and only the map entry
            // is removed.
            weakReferenceDialogHashMap[key]?.get()?.dismiss()
            weakReferenceDialogHashMap.remove(key)
        }
    }
}
