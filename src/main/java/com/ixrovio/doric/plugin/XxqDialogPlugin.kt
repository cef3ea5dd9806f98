/*
 * Lets JS pages open dialogs over the current foreground activity through three bridge methods.
 * Each reads an alias from the argument object and does nothing when it is null or empty.
 * Otherwise it builds a dialog fragment and shows it through the activity's
 * supportFragmentManager, using the alias as the tag. showCustomDialog and showHalfContainer
 * differ only in the boolean given to XxqCustomDoricDialog.newInstance, and both fill a
 * DialogLayoutConfig with defaulted layout and animation values. The dialog is built before the
 * activity check, so if the current activity is not a FragmentActivity it is never shown.
 */
package com.ixrovio.doric.plugin

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.doric.widget.DialogLayoutConfig
import com.ixrovio.doric.widget.XxqCustomDoricDialog
import com.ixrovio.doric.widget.XxqGuideDialog
import com.velvatra.util.app.AppLifecycleManager
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

/**
 * doric弹窗承载插件
 */
@DoricPlugin(name = "XxqDialogBridge")
class XxqDialogPlugin(context: DoricContext?) : DoricJavaPlugin(context) {

    companion object {
        const val XXQ_DIALOG_BRIDGE = "XxqDialogBridge"
    }

    /**
     * 展示自定义弹窗
     */
    @DoricMethod(name = "showCustomDialog")
    fun showCustomDialog(argument: JSObject) {
        val alias = argument.getProperty("alias")?.u()?.toString()

        // TextUtils.isEmpty is true for both null and "", so a missing alias ends the call
        // silently.
        if (!TextUtils.isEmpty(alias)) {
            // args stays null when absent and is passed on as null, unlike showGuideMask, which
            // substitutes an empty string.
            val args = argument.getProperty("args")?.u()?.toString()

            val config = DialogLayoutConfig()

            // Each field takes its default when the property is absent or the conversion chain
            // yields null; for example, no bgAlpha gives 0.2f and no animEnterType gives 4.
            config.contentHeight = argument.getProperty("contentHeight")?.s()?.d() ?: 0f
            config.contentWidth = argument.getProperty("contentWidth")?.s()?.d() ?: 0f
            config.animEnterType = argument.getProperty("animEnterType")?.s()?.c() ?: 4
            config.animOutType = argument.getProperty("animOutType")?.s()?.c() ?: 5
            config.bgAlpha = argument.getProperty("bgAlpha")?.s()?.d() ?: 0.2f
            config.isModals = argument.getProperty("isModals")?.t()?.a() ?: false

            alias?.let {
                val dialog = XxqCustomDoricDialog.newInstance(it, true, args, config)
                // The activity is looked up when the call arrives, and a null activity fails the
                // FragmentActivity check.
                val activity = AppLifecycleManager.getInstance().currentActivity
                if (activity is FragmentActivity) {
                    // The alias doubles as the fragment tag, so two dialogs opened with the same
                    // alias share one tag.
                    dialog.show(activity.supportFragmentManager, alias)
                }
            }
        }
    }

    /**
     * 展示自定义容器（半弹）
     */
    @DoricMethod(name = "showHalfContainer")
    fun showHalfContainer(argument: JSObject) {
        val alias = argument.getProperty("alias")?.u()?.toString()

        if (!TextUtils.isEmpty(alias)) {
            val args = argument.getProperty("args")?.u()?.toString()

            val config = DialogLayoutConfig()

            config.contentHeight = argument.getProperty("contentHeight")?.s()?.d() ?: 0f
            config.contentWidth = argument.getProperty("contentWidth")?.s()?.d() ?: 0f
            config.animEnterType = argument.getProperty("animEnterType")?.s()?.c() ?: 4
            config.animOutType = argument.getProperty("animOutType")?.s()?.c() ?: 5
            config.bgAlpha = argument.getProperty("bgAlpha")?.s()?.d() ?: 0.2f
            config.isModals = argument.getProperty("isModals")?.t()?.a() ?: false

            alias?.let {
                // Same flow as showCustomDialog, except newInstance receives false.
                val dialog = XxqCustomDoricDialog.newInstance(it, false, args, config)
                val activity = AppLifecycleManager.getInstance().currentActivity
                if (activity is FragmentActivity) {
                    dialog.show(activity.supportFragmentManager, alias)
                }
            }
        }
    }

    @DoricMethod(name = "showGuideMask")
    fun showGuideMask(argument: JSObject) {
        val alias = argument.getProperty("alias")?.u()?.toString()

        if (!TextUtils.isEmpty(alias)) {
            // The empty-string fallback means newInstance never receives a null args here.
            val args = argument.getProperty("args")?.u()?.toString() ?:""

            alias?.let {
                // The guide dialog gets no DialogLayoutConfig, so none of the layout properties
                // are read.
                val dialog = XxqGuideDialog.newInstance(it, args)
                val activity = AppLifecycleManager.getInstance().currentActivity
                if (activity is FragmentActivity) {
                    dialog.show(activity.supportFragmentManager, alias)
                }
            }
        }
    }
}
