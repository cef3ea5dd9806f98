/*
 * Gives script code the device location in two ways. getUserLocation answers at once from the
 * location service's last known location. requestLocation waits for one listener callback and
 * calls promise.b when no usable location arrives. Both return gpsCity, latitude and longitude.
 */
package com.velvatra.doric.common;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSONBuilder;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.locationservice.LocationService;

import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "location")
public class DoricLocationPlugin extends DoricJavaPlugin {

    public DoricLocationPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    @DoricMethod
    public void getUserLocation(final DoricPromise promise) {
        AppMethodBeat.i(18818);
        // getLastLocation is read once per field, and the result goes to the promise without
        // waiting for a fresh fix.
        JSONObject object = new JSONBuilder()
                .a("gpsCity", LocationService.getLocationService().getLastLocation().getCity())
                .a("latitude", LocationService.getLocationService().getLastLocation().getLatitude())
                .a("longitude", LocationService.getLocationService().getLastLocation().getLongitude())
                .a();
        promise.a(new JavaValue(object));
        AppMethodBeat.o(18818);
    }

    @DoricMethod
    public void requestLocation(final DoricPromise promise) {
        AppMethodBeat.i(18819);
        // The promise is only used inside the one-time listener, so requestLocation returns before
        // any location arrives.
        LocationService.getLocationService().addOnceListener(location -> {
            AppMethodBeat.i(18820);
            // a missing location or one at 0,0 counts as a failed lookup
            if(location == null || (location.getLatitude() == 0 && location.getLongitude() == 0))
                promise.b();
            else {
                // Same keys as getUserLocation, so script code can read both results the same way.
                JSONObject object = new JSONBuilder()
                        .a("gpsCity", location.getCity())
                        .a("latitude", location.getLatitude())
                        .a("longitude", location.getLongitude())
                        .a();
                promise.a(new JavaValue(object));
            }
            AppMethodBeat.o(18820);
        });
        AppMethodBeat.o(18819);
    }
}
