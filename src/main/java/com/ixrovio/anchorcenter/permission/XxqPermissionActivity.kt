/*
 * Shows a permission screen with six rows: location, camera, audio, storage, overlay alert and
 * push. initData sets up the toolbar and gives each row a help-link listener and a status
 * listener. refreshPermissionState reads the current grant state and writes it into the rows. It
 * runs on every onResume and after each successful request. The activity keeps no fields; the rows
 * hold the only state, and every method looks them up by id in the layout from getLayoutId.
 */
package com.ixrovio.anchorcenter.permission

import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.anchorcenter.R
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.permission.YppPermission
import com.velvatra.permission.xxq.XxqForbiddenUtil

class XxqPermissionActivity : UniverseBaseActivity() {

    override fun getLayoutId(): Int = R.layout.anchorcenter_activity_xxq_permission

    override fun initData() {
        super.initData()

        // The toolbar's single item, with id 1, closes the screen by finishing the activity; the
        // immersive flag and the title are set on the same chained call.
        findViewById<XxqLuxToolbar>(R.id.permissionToolbar)
            .addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener { finish() }))
            .setImmersive(true)
            .setTitleText("系统权限管理")

        // Each item opens its help page; a status click on a granted permission opens the app settings,
        // otherwise the permission is requested and the states are refreshed once it is granted.
        findViewById<XxqPermissionItemView>(R.id.permissionLocation).apply {
            // Rule clicks send each row's own help address through ARouter rather than starting an
            // activity directly.
            setOnRuleClickListener { ARouter.getInstance().build(Uri.parse("https://web.app.example/pandora/1904")).navigation() }
            setOnStatusClickListener {
                if (it) {
                    XxqForbiddenUtil.gotoAppSettings(this@XxqPermissionActivity)
                } else {
                    // Every request passes the same "xxqSetting" tag. The callback refreshes only
                    // on success, so after a denial the row keeps its old state until the next
                    // onResume.
                    YppPermission.requestLocation(this@XxqPermissionActivity, "xxqSetting") { if (it) refreshPermissionState() }
                }
            }
        }
        findViewById<XxqPermissionItemView>(R.id.permissionCamera).apply {
            setOnRuleClickListener { ARouter.getInstance().build(Uri.parse("https://web.app.example/pandora/1905")).navigation() }
            setOnStatusClickListener {
                if (it) {
                    XxqForbiddenUtil.gotoAppSettings(this@XxqPermissionActivity)
                } else {
                    YppPermission.requestCamera(this@XxqPermissionActivity, "xxqSetting") { if (it) refreshPermissionState() }
                }
            }
        }
        findViewById<XxqPermissionItemView>(R.id.permissionAudio).apply {
            setOnRuleClickListener { ARouter.getInstance().build(Uri.parse("https://web.app.example/pandora/1906")).navigation() }
            setOnStatusClickListener {
                if (it) {
                    XxqForbiddenUtil.gotoAppSettings(this@XxqPermissionActivity)
                } else {
                    YppPermission.requestRecordAudio(this@XxqPermissionActivity, "xxqSetting") { if (it) refreshPermissionState() }
                }
            }
        }
        findViewById<XxqPermissionItemView>(R.id.permissionStorage).apply {
            setOnRuleClickListener { ARouter.getInstance().build(Uri.parse("https://web.app.example/pandora/1903")).navigation() }
            setOnStatusClickListener {
                if (it) {
                    XxqForbiddenUtil.gotoAppSettings(this@XxqPermissionActivity)
                } else {
                    YppPermission.requestStorage(this@XxqPermissionActivity, "xxqSetting") { if (it) refreshPermissionState() }
                }
            }
        }
        findViewById<XxqPermissionItemView>(R.id.permissionAlert).apply {
            setOnRuleClickListener { ARouter.getInstance().build(Uri.parse("https://web.app.example/pandora/1914")).navigation() }
            setOnStatusClickListener {
                if (it) {
                    XxqForbiddenUtil.gotoAppSettings(this@XxqPermissionActivity)
                } else {
                    // The overlay request follows the same pattern, but this row's state is read
                    // from isCompatSupported rather than from a permission name.
                    YppPermission.requestSystemAlertWindow(this@XxqPermissionActivity, "xxqSetting") { if (it) refreshPermissionState() }
                }
            }
        }
        findViewById<XxqPermissionItemView>(R.id.permissionPush).apply {
            setOnRuleClickListener { ARouter.getInstance().build(Uri.parse("https://web.app.example/pandora/1907")).navigation() }
            // The notification switch lives in the app settings, so either state opens them;
            // onResume refreshes the row.
            setOnStatusClickListener { XxqForbiddenUtil.gotoAppSettings(this@XxqPermissionActivity) }
        }
    }

    /**
     * Refreshing on every resume picks up changes made on the app settings page that the status
     * clicks open, because the activity gets no result back from there.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionState()
    }

    private fun refreshPermissionState() {
        // Location counts as granted only when both the fine and the coarse permission are held;
        // for example, coarse granted with fine denied gives false.
        findViewById<XxqPermissionItemView>(R.id.permissionLocation).setStatus(
            YppPermission.isPermissionGranted(this, "android.permission.ACCESS_FINE_LOCATION")
                    && YppPermission.isPermissionGranted(this, "android.permission.ACCESS_COARSE_LOCATION")
        )
        findViewById<XxqPermissionItemView>(R.id.permissionCamera)
            .setStatus(YppPermission.isPermissionGranted(this, "android.permission.CAMERA"))
        findViewById<XxqPermissionItemView>(R.id.permissionAudio)
            .setStatus(YppPermission.isPermissionGranted(this, "android.permission.RECORD_AUDIO"))
        // Storage reflects only WRITE_EXTERNAL_STORAGE; read access is not checked here.
        findViewById<XxqPermissionItemView>(R.id.permissionStorage)
            .setStatus(YppPermission.isPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
        // The overlay and push rows are not permission-name checks: they take
        // YppPermission.isCompatSupported and isCompatEnabled for this context.
        findViewById<XxqPermissionItemView>(R.id.permissionAlert)
            .setStatus(YppPermission.isCompatSupported(this))
        findViewById<XxqPermissionItemView>(R.id.permissionPush)
            .setStatus(YppPermission.isCompatEnabled(this))
    }
}
