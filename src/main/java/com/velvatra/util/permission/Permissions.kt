/*
 * Wraps RxPermissions runtime requests in callback-style helpers for storage, single, several and
 * combined permissions, and adds synchronous storage checks. Each request method returns silently
 * when the activity is finishing or destroyed. It then subscribes to requestEach or
 * requestEachCombined and sorts each emitted Permission into one of three branches: granted,
 * denied with rationale, or denied without rationale. Storage requests and checks share
 * isScopedStorageEnforced, which treats storage as granted without asking unless forceOldWay is
 * set. Some variants also show AuthorityPopWindow after a denial when showDialog is true.
 */
package com.velvatra.util.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvatra.environment.EnvironmentService
import io.reactivex.functions.Consumer

/**
 * 权限相关工具方法
 */
object Permissions {


    /**
     * Always passes forceOldWay = false, so on scoped-storage devices onGranted runs at once
     * without a prompt.
     */
    @JvmOverloads
    fun requestStorage(
        activity: Activity,
        onGranted: Runnable?,
        onDenied: Runnable? = null,
        showDialog: Boolean = true,
        defaultDialogText: String = ""
    ) {
        AppMethodBeat.i(17874);
        //存储权限申请
        requestStoragePermission(
            false,
            activity,
            onGranted,
            onDenied,
            showDialog,
            defaultDialogText
        )
        AppMethodBeat.o(17874);

    }

    /**
     * 存储权限申请
     */
    @JvmStatic
    @JvmOverloads
    fun requestStoragePermission(
        forceOldWay: Boolean,
        activity: Activity,
        onGranted: Runnable?,
        onDenied: Runnable? = null,
        showDialog: Boolean = true,
        defaultDialogText: String = ""
    ) {
        AppMethodBeat.i(17879);
        // A finishing or destroyed activity gets no callback at all, neither granted nor denied.
        if (activity.isFinishing || activity.isDestroyed) {
            AppMethodBeat.o(17879);
            return;
        }
        // With forceOldWay true this shortcut is skipped and WRITE_EXTERNAL_STORAGE is always
        // requested.
        if ((!forceOldWay) && isScopedStorageEnforced()) { //Android 11 及以上且 targetSdk >= 30 时，存储权限始终视为可用
            onGranted?.run()
            AppMethodBeat.o(17879);
            return
        }

        // Results arrive only through the callbacks, possibly after this method has returned.
        RxPermissions(activity)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    AppMethodBeat.i(17870);
                    permission.handle()
                    AppMethodBeat.o(17870);
                }
                private fun Permission.handle() {
                    AppMethodBeat.i(17871);
                    when {
                        this.granted -> {
                            onGranted?.run()
                        }
                        // Both denial branches run onDenied before the dialog, so callers cannot
                        // tell a rationale case from the other denial here.
                        this.shouldShowRequestPermissionRationale -> {
                            // 一律都在 onDenied 触发，外面自己处理逻辑
                            onDenied?.run()
                            // showDialog controls only the AuthorityPopWindow; onDenied still runs
                            // when it is false.
                            if (showDialog) {
                                AuthorityPopWindow.show(activity, defaultDialogText)
                            }
                        }
                        else -> {
                            onDenied?.run()
                            if (showDialog) {
                                AuthorityPopWindow.show(activity, defaultDialogText)
                            }
                        }
                    }
                    AppMethodBeat.o(17871);
                }
            })


        AppMethodBeat.o(17879);

    }

    /**
     * 申请某一项权限（return : (是否已授权，是否被禁止)）
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermission(
        activity: Activity,
        permission: String,
        onResult: ((Boolean, Boolean)-> Unit)?,
        showDialog: Boolean = true,
        defaultDialogText: String = ""
    ) {
        AppMethodBeat.i(17884);
        if (activity.isFinishing || activity.isDestroyed) {
            AppMethodBeat.o(17884);
            return;
        }
        RxPermissions(activity)
            .requestEach(permission)
            .subscribe(object : Consumer<Permission> {
                override fun accept(p: Permission) {
                    AppMethodBeat.i(17872);
                    p.handle()
                    AppMethodBeat.o(17872);
                }


                private fun Permission.handle() {
                    AppMethodBeat.i(17873);
                    when {
                        // onResult receives (granted, blocked): (true,false) when granted,
                        // (false,false) when a rationale can still be shown, and (false,true)
                        // otherwise, so only the last pair marks a denial with no rationale
                        // offered.
                        this.granted -> {
                            onResult?.invoke(true, false)
                        }
                        this.shouldShowRequestPermissionRationale -> {
                            onResult?.invoke(false, false)
                            if (showDialog) {
                                AuthorityPopWindow.show(activity, defaultDialogText)
                            }
                        }
                        else -> {
                            onResult?.invoke(false, true)
                            if (showDialog) {
                                AuthorityPopWindow.show(activity, defaultDialogText)
                            }
                        }
                    }
                    AppMethodBeat.o(17873);
                }
            })
        AppMethodBeat.o(17884);

    }

    @JvmStatic
    @JvmOverloads
    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        onGranted: ((String) -> Unit)?,
        onDenied: ((String, Boolean)-> Unit)? = null
    ) {
        AppMethodBeat.i(17888);
        if (activity.isFinishing || activity.isDestroyed) {
            AppMethodBeat.o(17888);
            return;
        }
        // requestEach emits a separate Permission per name, so onGranted and onDenied can each
        // fire several times, once per permission with its own name. No dialog is shown in this
        // variant.
        RxPermissions(activity)
            .requestEach(*permissions)
            .subscribe(object : Consumer<Permission> {
                override fun accept(p: Permission) {
                    AppMethodBeat.i(17868);
                    p.handle()
                    AppMethodBeat.o(17868);
                }


                private fun Permission.handle() {
                    AppMethodBeat.i(17869);
                    when {
                        granted -> {
                            onGranted?.invoke(name)
                        }
                        shouldShowRequestPermissionRationale -> {
                            onDenied?.invoke(name,false)
                        }
                        else -> {
                            onDenied?.invoke(name,true)
                        }
                    }
                    AppMethodBeat.o(17869);
                }
            })
        AppMethodBeat.o(17888);

    }

    /**
     * 一次性请求多个权限，要么一起通过，要么其中一个被拒绝，通过onDenied回调
     */
    @JvmStatic
    @JvmOverloads
    fun requestAllPermissions(
        activity: Activity,
        permissions: Array<String>,
        onAllGranted: (() -> Unit)?,
        onDenied: ((String, Boolean)-> Unit)? = null
    ) {
        AppMethodBeat.i(17891);
        if (activity.isFinishing || activity.isDestroyed) {
            AppMethodBeat.o(17891);

            return;
        }
        // requestEachCombined folds all names into one Permission, so onAllGranted runs only when
        // every one is granted. The name passed to onDenied is the combined name RxPermissions
        // builds from all requested permissions.
        RxPermissions(activity)
            .requestEachCombined(*permissions)
            .subscribe(object : Consumer<Permission> {
                override fun accept(p: Permission) {
                    AppMethodBeat.i(17522);
                    p.handle()
                    AppMethodBeat.o(17522);
                }


                private fun Permission.handle() {
                    AppMethodBeat.i(17523);
                    when {
                        granted -> {
                            onAllGranted?.invoke()
                        }
                        shouldShowRequestPermissionRationale -> {
                            onDenied?.invoke(name,false)
                        }
                        else -> {
                            onDenied?.invoke(name,true)
                        }
                    }
                    AppMethodBeat.o(17523);

                }
            })
        AppMethodBeat.o(17891);

    }

    private fun isScopedStorageEnforced(): Boolean {
        AppMethodBeat.i(17894);
        // Reads the app context from EnvironmentService, so that service must already hold a
        // context when this runs.
        val context = EnvironmentService.getInstance().context
        // Both the app's targetSdkVersion and the running OS must be at least R (API 30). For
        // example, targetSdk 29 on Android 11 gives false, so the legacy permission is still
        // requested.
        val result =
            context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        AppMethodBeat.o(17894);

        return result

    }

    @JvmStatic
    fun hasStoragePermission(): Boolean {
        AppMethodBeat.i(17895);

        // Delegates with forceOldWay false, so on scoped-storage devices this returns true without
        // checking WRITE_EXTERNAL_STORAGE.
        val value = hasStoragePermission(false)
        AppMethodBeat.o(17895);

        return value
    }

    @JvmStatic
    fun hasStoragePermission(forceOldWay: Boolean): Boolean {

        AppMethodBeat.i(17896);
        if (!forceOldWay && isScopedStorageEnforced())
        {
            AppMethodBeat.o(17896);

            return true
        }

        val context = EnvironmentService.getInstance().context
        // Outside the shortcut, the answer is the current grant state of WRITE_EXTERNAL_STORAGE
        // for the EnvironmentService context.
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        AppMethodBeat.o(17896);

        return hasPermission
    }

}
