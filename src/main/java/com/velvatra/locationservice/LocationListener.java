/*
 * Callback that receives each new Location from an ILocationService.
 */
package com.velvatra.locationservice;

public interface LocationListener {
    void onLocationChanged(Location location);
}
