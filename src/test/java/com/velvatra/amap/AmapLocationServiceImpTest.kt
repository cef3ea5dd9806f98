package com.velvatra.amap

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.locationservice.ILocationService
import com.velvatra.locationservice.Location
import com.velvatra.locationservice.LocationListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * '/amap/location' locates through the AMap client. Without the location permission (no fix is asked of AMap's
 * servers) the client answers at once: the one-shot listener gets that answer, a blank location, once, and the client
 * is let go.
 */
@RunWith(RobolectricTestRunner::class)
class AmapLocationServiceImpTest {

    @Test
    fun oneShotRequestIsAnsweredOnceAndTheClientStops() {
        TestApp.start()
        val service = ARouter.getInstance().build("/amap/location").navigation() as ILocationService
        val got = ArrayList<Location>()
        service.setLocationListener(object : LocationListener {
            override fun onLocationChanged(location: Location) {
                got.add(location)
            }
        })

        assertTrue(TestApp.waitUntil { got.isNotEmpty() })
        assertEquals(1, got.size)
        assertTrue(got[0].isEmpty)
        assertEquals("", got[0].city)
        assertFalse(service.isLocating)
        assertTrue(service.lastLocation.isEmpty)
    }
}
