/*
 * Keeps the latest latitude and longitude as strings for analytics use. start registers a listener
 * with LocationService and seeds the values from the last known location. Each later update from
 * the listener overwrites both entries. The getters return an empty string until a non-null
 * location has arrived.
 */
package com.velvatra.yppanalytic.sdk.utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.locationservice.Location;
import com.velvatra.locationservice.LocationListener;
import com.velvatra.locationservice.LocationService;

import java.util.HashMap;

public class AnalyticLocationHelper {

    private static class Inner {
        private static AnalyticLocationHelper instance;

        static {
            AppMethodBeat.i(33454);
            instance = new AnalyticLocationHelper();
            AppMethodBeat.o(33454);
        }
    }

    public static AnalyticLocationHelper getInstance() {
        AppMethodBeat.i(33457);
        AnalyticLocationHelper helper = Inner.instance;
        AppMethodBeat.o(33457);
        return helper;
    }

    private final String latitudeKey = "Latitude";
    private final String longitudeKey = "Longitude";
    private final HashMap<String, String> values = new HashMap<>();

    public AnalyticLocationHelper() {
        AppMethodBeat.i(33456);
        AppMethodBeat.o(33456);
    }

    /**
     * A single method reference stored in a field, so the same listener object is the one
     * registered with LocationService.
     */
    private final LocationListener listener = this::updateLocation;

    public void start() {
        AppMethodBeat.i(33459);
        LocationService.getLocationService().addLocationListener(listener);
        updateLocation(LocationService.getLocationService().getLastLocation());
        AppMethodBeat.o(33459);
    }

    private void updateLocation(Location location) {
        AppMethodBeat.i(33460);
        // A null location, such as no last known location at start, keeps whatever values were
        // stored before.
        if (location == null) {
            AppMethodBeat.o(33460);
            return;
        }
        values.put(latitudeKey, String.valueOf(location.getLatitude()));
        values.put(longitudeKey, String.valueOf(location.getLongitude()));
        AppMethodBeat.o(33460);
    }

    public String getLatitude() {
        AppMethodBeat.i(33461);
        String result = values.get(latitudeKey);
        // Falls back to "" rather than null when no location has been stored yet.
        if (result == null) result = "";
        AppMethodBeat.o(33461);
        return result;
    }

    public String getLongitude() {
        AppMethodBeat.i(33462);
        String result = values.get(longitudeKey);
        if (result == null) result = "";
        AppMethodBeat.o(33462);
        return result;
    }
}
