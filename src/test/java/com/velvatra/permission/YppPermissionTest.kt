/*
 * Asks YppPermission for location twice on one Robolectric activity: first it feeds a denial by
 * hand to the RxPermissions request fragment, then it grants both location permissions and asks
 * again. The plugin appends each failure to events and the callback appends each Boolean to
 * results, so the assertions check both the order and the contents of those lists.
 */
package com.velvatra.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvatra.permission.plugin.AbstractPermissionPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A location request asks once for fine location (coarse folds into it), tells the plugin
 * and the caller about a denial, and answers at once when everything is already granted.
 */
@RunWith(RobolectricTestRunner::class)
class YppPermissionTest {

    @Test
    fun aDeniedLocationRequestIsReportedAndAGrantedOneAnswersAtOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        YppPermission.setPermissionPlugin(object : AbstractPermissionPlugin() {
            override fun onFailedByUser(activity: Activity, sceneName: String, permission: String, permanent: Boolean) {
                events += "failed $sceneName $permission"
            }
        })
        val results = mutableListOf<Boolean>()

        YppPermission.requestLocation(activity, "live", { results += it })
        // Idling the main looper lets the request reach the shadow activity, so
        // lastRequestedPermission is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // The denial goes to the fragment RxPermissions adds under the tag "RxPermissions", with
        // the request code and permissions the shadow recorded, so it matches the pending request.
        val fragment = activity.supportFragmentManager.findFragmentByTag("RxPermissions") as RxPermissions.RequestFragment
        fragment.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("failed live ${Manifest.permission.ACCESS_FINE_LOCATION}"), events)
        assertEquals(listOf(false), results)

        // With both permissions granted no system request is made, and true is appended without
        // idling the looper, giving false then true.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        YppPermission.requestLocation(activity, "live", { results += it })
        assertEquals(listOf(false, true), results)
    }
}
