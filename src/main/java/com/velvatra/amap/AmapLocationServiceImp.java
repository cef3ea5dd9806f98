/*
 * Wraps the AMap location client as a location service that keeps two listener sets. The client is
 * built lazily on the first request and started only if it is not already running. Each update
 * goes first to the persistent listeners, then to the one-shot listeners, which are removed as
 * they are called. The update is then saved to the store and cached in memory. Finally, if neither
 * set holds a listener, the client is destroyed, so persistent listeners must be removed for
 * locating to stop.
 */
package com.velvatra.amap;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.locationservice.ILocationService;
import com.velvatra.locationservice.Location;
import com.velvatra.locationservice.LocationListener;

import java.util.HashSet;
import java.util.Iterator;

@Route(path = "/amap/location")
public class AmapLocationServiceImp implements AMapLocationListener, ILocationService {
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms between updates while the client runs.
     */
    private static final int INTERVAL_MS = 5 * 60 * 1000;
    private AMapLocationClient locationClient;
    private long intervalMs;
    /**
     * Both are sets, so adding the same listener twice has no effect; a listener placed in both
     * gets two calls per update.
     */
    private HashSet<LocationListener> listeners;
    private HashSet<LocationListener> onceListeners;
    private AMapLocationSP spStore;

    /**
     * Null until it is first read from the store or replaced by an update.
     */
    private Location lastLocation;

    public AmapLocationServiceImp() {
        AppMethodBeat.i(35683);
        intervalMs = INTERVAL_MS;
        listeners = new HashSet<>();
        onceListeners = new HashSet<>();
        spStore = new AMapLocationSP();
        AppMethodBeat.o(35683);
    }

    @Override
    public Location getLastLocation() {
        AppMethodBeat.i(35685);
        // Only the first call reads the store; later calls return the cached value, which each
        // update replaces.
        if (lastLocation == null) {
            lastLocation = spStore.load();
        }
        Location location = lastLocation;
        AppMethodBeat.o(35685);
        return location;
    }

    @Override
    public void addLocationListener(LocationListener locationListener) {
        AppMethodBeat.i(35687);
        if (locationListener == null) {
            AppMethodBeat.o(35687);
            return;
        }
        listeners.add(locationListener);
        // startLocating returns early when the client is already running, so further adds join the
        // existing stream without restarting it.
        if (locationClient == null) {
            initClient();
        }
        startLocating();
        AppMethodBeat.o(35687);
    }

    @Override
    public void removeLocationListener(LocationListener locationListener) {
        AppMethodBeat.i(35688);
        if (locationListener == null) {
            AppMethodBeat.o(35688);
            return;
        }
        listeners.remove(locationListener);
        onceListeners.remove(locationListener);
        // Removing the last listener of either kind leaves both sets empty and destroys the
        // client.
        stopIfIdle();
        AppMethodBeat.o(35688);
    }

    @Override
    public void setLocationListener(LocationListener listener) {
        AppMethodBeat.i(35690);
        if (listener == null) {
            AppMethodBeat.o(35690);
            return;
        }
        onceListeners.add(listener);
        startLocating();
        AppMethodBeat.o(35690);
    }

    /**
     * The listener joins the one-shot set, exactly as with setLocationListener.
     */
    @Override
    public void addOnceListener(LocationListener listener) {
        setLocationListener(listener);
    }

    /**
     * Nothing happens here; the client takes its context from EnvironmentService when it is
     * created.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isLocating() {
        AppMethodBeat.i(35692);
        AMapLocationClient client = locationClient;
        boolean locating = client != null && client.isStarted();
        AppMethodBeat.o(35692);
        return locating;
    }

    /**
     * 位置服务初始化
     */
    private void initClient() {
        AppMethodBeat.i(35693);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setLocationCacheEnable(true);
        // Always true with the fixed five-minute value; a zero or negative interval would keep the
        // client's own default.
        if (intervalMs > 0) {
            locationOption.setInterval(intervalMs);
        }

        locationClient = new AMapLocationClient(EnvironmentService.getInstance().getContext());
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        AppMethodBeat.o(35693);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        AppMethodBeat.i(35694);
        Location location = new Location(aMapLocation);
        // City comes from LocationHelper.pickCity, so an empty city falls back to the province
        // name.
        location.setCity(LocationHelper.pickCity(aMapLocation.getProvince(), aMapLocation.getCity()));
        location.setLatitude(aMapLocation.getLatitude());
        location.setLongitude(aMapLocation.getLongitude());

        for (LocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
        // one-shot listeners are dropped after their first update
        for (Iterator<LocationListener> it = onceListeners.iterator(); it.hasNext(); ) {
            LocationListener listener = it.next();
            listener.onLocationChanged(location);
            it.remove();
        }

        // save
        spStore.save(location);
        lastLocation = location;
        // With only one-shot listeners registered, both sets are now empty, so the client is
        // destroyed right after its first update.
        stopIfIdle();
        AppMethodBeat.o(35694);
    }

    private void stopIfIdle() {
        AppMethodBeat.i(35695);
        if (listeners.isEmpty() && onceListeners.isEmpty()) {
            destroyClient();
        }
        AppMethodBeat.o(35695);
    }

    private void destroyClient() {
        AppMethodBeat.i(35696);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        listeners.clear();
        onceListeners.clear();
        AppMethodBeat.o(35696);
    }

    private void startLocating() {
        AppMethodBeat.i(35697);
        // A running client is left alone, so several requests share one stream of updates.
        if (isLocating()) {
            AppMethodBeat.o(35697);
            return;
        }

        // After destroyClient the field is null, so the next request builds a fresh client.
        if (locationClient == null) {
            initClient();
        }

        locationClient.startLocation();
        AppMethodBeat.o(35697);
    }
}
