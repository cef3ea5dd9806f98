/*
 * Handles a server response that blocks consumption until the user is certified.
 * handleLimitResponse turns the response's extension map into a LimitingConsumption and uses its
 * showType to choose one of three outcomes: a two-button certification dialog, the verification
 * page, or a snackbar with the message. splitButtons sorts the certification's button list into
 * one main entry and one secondary entry for the dialog. Each button click goes through
 * onButtonClick to navigateByScheme, which routes by the button's scheme type and, for identity
 * and feedback, by the running app's package name. A CONTINUE button posts a RechargeContinueEvent
 * carrying the risk trace id instead of navigating.
 */
package com.ixrovio.network

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.AppUtil
import com.velvatra.util.base.JsonUtil
import org.greenrobot.eventbus.EventBus

/**
 * Keys of the map that splitButtons builds and showCertificationDialog reads back.
 */
private const val MAIN_INFO_KEY = "mainInfo"
private const val SUB_INFO_KEY = "subInfo"

/**
 * Values of ButtonInfo.schemeType that navigateByScheme handles specially; any other value falls
 * back to the button's own scheme string.
 */
private const val SCHEME_FEEDBACK = "FEEDBACK"
private const val SCHEME_FACE_RECOGNITION = "FACE_RECOGNITION"
private const val SCHEME_IDENTITY = "IDENTITY"
private const val SCHEME_CONTINUE = "CONTINUE"

/**
 * Compared with AppUtil.getPackageName() to pick per-app routes for identity and feedback; an app
 * matching none of these gets no navigation for those two schemes.
 */
private const val PACKAGE_GAIGAI = "com.yitantech.gaigai"
private const val PACKAGE_YUER = "com.velvatra.yuer"
private const val PACKAGE_XIAOYUZHOU = "com.mivomex.xiaoyuzhou"

/**
 * Button type that marks the positive (main) button; every other type is treated as the secondary
 * one.
 */
private const val TYPE_MAIN = "MAIN"


/**
 * A null map returns at once, and a null parse result shows nothing, not even the message.
 */
fun handleLimitResponse(pExts: Map<String, String>?, msg: String?) {
    AppMethodBeat.i(31464);
    if (null == pExts) {
        AppMethodBeat.o(31464);
        return
    }
    // The map's toString() output is the string handed to JsonUtil for parsing.
    val dataStr = pExts.toString()
    val consumption = JsonUtil.fromJson(dataStr, LimitingConsumption::class.java)
    consumption?.let {
        // 1：弹出认证提示框；3：直接进入认证页
        when (it.showType) {
            1 -> showCertificationDialog(it)
            // showType 3 skips the dialog and opens the same verify route that a FACE_RECOGNITION
            // button uses, passing certType as verifyType.
            3 -> {
                ARouter.getInstance()
                    .build("/live/verify")
                        .withInt("showType", it.showType)
                        .withInt("scene", it.scene)
                        .withInt("verifyType", it.certType)
                        .withString("traceId", it.traceId)
                        .navigation()
            }
            else -> SnackBarUtil.show(msg)
        }
    }
    AppMethodBeat.o(31464);
}

/**
 * Shows the dialog over whatever activity AppLifecycleManager reports as current.
 */
private fun showCertificationDialog(consumption: LimitingConsumption) {
    AppMethodBeat.i(31465);
    // Title and message are the first two components of certification.
    val (title, message) = consumption.certification
    val buttonInfos = splitButtons(consumption)

    val mainInfo = buttonInfos[MAIN_INFO_KEY] as? ButtonInfo
    val subInfo = buttonInfos[SUB_INFO_KEY] as? ButtonInfo


    // A missing button still reaches the builder, with an empty title.
    val subBtn = subInfo?.title ?: ""
    val mainBtn = mainInfo?.title ?: ""

    LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity() as Context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(subBtn, DialogInterface.OnClickListener { dialogInterface, i ->
                AppMethodBeat.i(31461);
                // Both buttons share this path and differ only in which ButtonInfo they pass; a
                // null one makes the click just dismiss the dialog.
                onButtonClick(subInfo, consumption.traceId, consumption.scene, consumption.certType, consumption.showType, consumption.riskTraceId)
                // Dismissal follows navigation, and click tracking runs last with the same dialog
                // and button index.
                dialogInterface.dismiss()
                AutoTrackerHelper.trackDialogClick(dialogInterface, i);
                AppMethodBeat.o(31461);
            })
            .setPositiveButton(mainBtn, DialogInterface.OnClickListener { dialogInterface, i ->
                AppMethodBeat.i(31463);
                onButtonClick(mainInfo, consumption.traceId, consumption.scene, consumption.certType, consumption.showType, consumption.riskTraceId)
                dialogInterface.dismiss()
                AutoTrackerHelper.trackDialogClick(dialogInterface, i);
                AppMethodBeat.o(31463);
            }).show()
    AppMethodBeat.o(31465);
}

// 类型为 MAIN 的按钮作为主按钮，其余作为副按钮
private fun splitButtons(consumption: LimitingConsumption): MutableMap<String, Any?> {
    AppMethodBeat.i(31466);
    val map = HashMap<String, Any?>(2)
    var mainInfo: ButtonInfo? = null
    var subInfo: ButtonInfo? = null

    // Later entries overwrite earlier ones, so [SUB "Later", MAIN "Verify", SUB "Cancel"] gives
    // main Verify and sub Cancel; an empty list leaves both null.
    consumption.certification.buttonModelList.forEach {
        if (TYPE_MAIN == it.type) {
            mainInfo = it
        } else {
            subInfo = it
        }
    }
    map[MAIN_INFO_KEY] = mainInfo
    map[SUB_INFO_KEY] = subInfo
    AppMethodBeat.o(31466);
    return map
}

/**
 * Public click handler that only delegates to navigateByScheme; the certification dialog's buttons
 * use it too.
 */
fun onButtonClick(
        info: ButtonInfo?,
        traceId: String?,
        scene: Int,
        certType: Int,
        showType: Int,
        riskTraceId: String?
) {
    AppMethodBeat.i(31471);
    navigateByScheme(info, traceId, scene, certType, showType, riskTraceId)
    AppMethodBeat.o(31471);
}

private fun navigateByScheme(
        info: ButtonInfo?,
        traceId: String?,
        scene: Int,
        certType: Int,
        showType: Int,
        riskTraceId: String?
) {
    AppMethodBeat.i(31469);
    // A button missing from the list arrives here as null and causes no navigation.
    if (null == info) {
        AppMethodBeat.o(31469);
        return
    }
    when (info.schemeType) {
        // Identity and feedback routes depend on which app is running; this when has no else
        // branch, so any other package does nothing.
        SCHEME_IDENTITY ->
            when (AppUtil.getPackageName()) {
                PACKAGE_YUER -> {
                    ARouter.getInstance()
                            .build(
                                    "yuer://webpage/push?yppHideNavBar=1&url=${ApiConfig.identityUrl}"
                            )
                            .navigation()
                }
                PACKAGE_GAIGAI -> {
                    ARouter.getInstance()
                            .build("bixin://webpage/push?yppHideNavBar=1&url=https://h5.identity.example/identity/index")
                            .navigation()
                }
                PACKAGE_XIAOYUZHOU -> {
                    ARouter.getInstance()
                            .build(ApiConfig.identityUrl)
                            .navigation()
                }
            }
        SCHEME_FEEDBACK ->
            when (AppUtil.getPackageName()) {
                PACKAGE_YUER -> {
                    ARouter.getInstance().build("/user/feedback").navigation()
                }
                PACKAGE_GAIGAI -> {
                    ARouter.getInstance().build("/customerService/startChat").navigation()
                }
                PACKAGE_XIAOYUZHOU -> {
                    ARouter.getInstance()
                            .build(ApiConfig.getFeedbackUrl())
                            .navigation()
                }
            }
        // Uses the showType, scene and certType of the original response, so the page and extras
        // match the showType 3 path.
        SCHEME_FACE_RECOGNITION -> {
            ARouter.getInstance()
                    .build("/live/verify")
                    .withInt("showType", showType)
                    .withInt("scene", scene)
                    .withInt("verifyType", certType)
                    .withString("traceId", traceId)
                    .navigation()
        }
        SCHEME_CONTINUE -> {
            // Posts on the default EventBus instead of navigating; the event carries riskTraceId,
            // not traceId.
            EventBus.getDefault().post(RechargeContinueEvent(riskTraceId))
        }
        else -> {
            // Unrecognised scheme types fall back to routing the raw scheme, which is skipped when
            // it is null or empty.
            if(!TextUtils.isEmpty(info.scheme)) {
                ARouter.getInstance().build(info.scheme).navigation()
            }
        }
    }
    AppMethodBeat.o(31469);
}
