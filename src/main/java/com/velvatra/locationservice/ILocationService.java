/*
 * ARouter provider contract for a location SDK. It covers the last known location, whether
 * locating is in progress, and listener registration both as a single listener and as a set. The
 * once-listener methods and onLocationUpdated are default no-ops, so they do nothing unless an
 * implementation overrides them.
 */
package com.velvatra.locationservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 定位sdk
 */

public interface ILocationService extends IProvider {

    Location getLastLocation();

    boolean isLocating();

    void setLocationListener(LocationListener listener);

    void addLocationListener(LocationListener listener);

    void removeLocationListener(LocationListener listener);

    default void addOnceListener(LocationListener listener) {

    }

    default void removeOnceListener(LocationListener listener) {

    }

    default void onLocationUpdated(Location location) {

    }
}
