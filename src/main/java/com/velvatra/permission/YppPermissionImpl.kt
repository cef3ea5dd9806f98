/*
 * Runs runtime permission requests through RxPermissions and reports each outcome to an optional
 * plugin and to the caller's callback. Both entry points answer false for a missing, finishing or
 * destroyed Activity, skip permissions already granted, and return an empty Disposable when
 * nothing needs asking. requestSingle asks for one permission directly. requestMultiple normalizes
 * and deduplicates its list, then asks for the entries one at a time through requestNext, which
 * recurses from each result callback. The plugin field is shared by all requests, so each hook
 * goes to whatever plugin is set when that hook fires.
 */
package com.velvatra.permission

import android.Manifest
import android.app.Activity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvatra.permission.plugin.AbstractPermissionPlugin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer

object YppPermissionImpl {
    /**
     * Null until setPermissionPlugin is called. Every hook uses a safe call, so requests still
     * run, without reporting, while it is null.
     */
    private var permissionPlugin: AbstractPermissionPlugin? = null


    fun setPermissionPlugin(permissionPlugin: AbstractPermissionPlugin) {
        this.permissionPlugin = permissionPlugin
    }


    fun requestSingle(activity: Activity?, scene: String, permission: String, result: ((allGranted: Boolean, shouldShowRationale: Boolean) -> Unit)?): Disposable {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            result?.invoke(false, false)
            return Disposables.empty()
        }

        //已经授予过这个权限了
        if (YppPermission.isPermissionGranted(activity, permission)) {
            result?.invoke(true, false)
            return Disposables.empty()
        }
        permissionPlugin?.onRequestPermission(activity, scene, permission)
        // For a single name requestEach emits one Permission, so the consumer runs once. Here
        // result is invoked before onComplete, the reverse of the order in requestNext.
        return RxPermissions(activity).requestEach(permission)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        onPermissionResult(permission)
                    }

                    private fun onPermissionResult(permission: Permission) {
                        if (permission.granted) {
                            permissionPlugin?.onSuccessByUser(activity, scene, permission.name)
                        } else {
                            permissionPlugin?.onFailedByUser(activity, scene, permission.name, permission.shouldShowRequestPermissionRationale)
                        }
                        result?.invoke(permission.granted, permission.shouldShowRequestPermissionRationale)
                        permissionPlugin?.onComplete(scene)
                    }
                })
    }


    /**
     * 一次性申请多个权限
     *
     * @param activity    context
     * @param scene    业务场景
     * @param permissions 请求的权限列表
     * @param result      权限请求结果
     * @return
     */
    fun requestMultiple(activity: Activity?, scene: String, permissions: Array<String>, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            result?.invoke(false)
            return Disposables.empty()
        }

        // Filters out granted entries and normalizes the rest in input order. For example,
        // [ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION] with neither granted becomes
        // [ACCESS_FINE_LOCATION].
        val request = ArrayList<String>()
        for (permission in permissions) {
            //已经授予过这个权限了
            if (YppPermission.isPermissionGranted(activity, permission)) {
                continue
            }
            addNormalizedPermission(request, permission)
        }
        // An empty or fully granted input succeeds without any dialog or plugin hook.
        if (request.isEmpty()) {
            result?.invoke(true)
            return Disposables.empty()
        }
        //依次申请
        val disposable = CompositeDisposable()
        // Starts at index 0 with allGranted true; each step ANDs in its own outcome.
        requestNext(activity, scene, result, disposable, request, 0, true)
        return disposable
    }


    // 读权限换成对应的写权限、粗略定位换成精确定位，并去重
    private fun addNormalizedPermission(list: ArrayList<String>, permission: String) {
        val realPermission = when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            Manifest.permission.READ_CALENDAR -> {
                Manifest.permission.WRITE_CALENDAR
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                Manifest.permission.ACCESS_FINE_LOCATION
            }
            else -> {
                permission
            }
        }
        // Keeps the list free of the duplicates the mapping can create, such as two entries both
        // becoming WRITE_CALENDAR.
        if (!list.contains(realPermission)) {
            list.add(realPermission)
        }
    }


    private fun requestNext(activity: Activity, scene: String, result: ((allGranted: Boolean) -> Unit)?, disposable: CompositeDisposable, request: ArrayList<String>, i: Int, allGranted: Boolean) {
        // Past the last index the chain ends: onComplete fires before result, and result gets the
        // AND of every step. For example, granted, denied, granted gives false.
        if (i >= request.size) {
            permissionPlugin?.onComplete(scene)
            result?.invoke(allGranted)
            return
        }
        val permission = request[i]
        permissionPlugin?.onRequestPermission(activity, scene, permission)
        // The next step starts only from this step's callback, so dialogs appear one after another
        // and never overlap.
        disposable.add(RxPermissions(activity).requestEach(permission)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        onPermissionResult(permission)
                    }

                    private fun onPermissionResult(permission: Permission) {
                        if (permission.granted) {
                            permissionPlugin?.onSuccessByUser(activity, scene, permission.name)
                        } else {
                            permissionPlugin?.onFailedByUser(activity, scene, permission.name, permission.shouldShowRequestPermissionRationale)
                        }
                        // A denial does not stop the chain. The remaining permissions are still
                        // requested, and only the final flag reflects the denial.
                        requestNext(activity, scene, result, disposable, request, i + 1, allGranted && permission.granted)
                    }
                }))
    }

}
