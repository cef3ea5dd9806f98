/*
 * Opens a scheme the H5 page asks for: http(s) links load in the app's web page route under the
 * "url" extra, anything else goes to ARouter as a Uri; null or empty does nothing.
 */
package com.ixrovio.helper.container.h5.module

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.velvatra.android.h5container.module.H5RouterModule

/**
 * 标题栏按钮等打开的 scheme：http(s) 进网页，其余交给路由
 */
class XxqH5RouterModule : H5RouterModule {

    override fun openScheme(activity: Activity?, scheme: String?) {
        if (TextUtils.isEmpty(scheme)) {
            return
        }
        val uri = Uri.parse(scheme)
        if (TextUtils.equals("http", uri.scheme) || TextUtils.equals("https", uri.scheme)) {
            ARouter.getInstance().build("/webpage/entry").withString("url", scheme).navigation(activity)
        } else {
            ARouter.getInstance().build(uri).navigation(activity)
        }
    }
}
