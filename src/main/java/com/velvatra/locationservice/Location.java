package com.velvatra.locationservice;

/**
 * A position fix with the city it lies in.
 */
public class Location extends android.location.Location {
    private String city;

    public Location() {
        super("");
    }

    public Location(android.location.Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * True for the blank location that stands in before any fix.
     */
    public boolean isEmpty() {
        return getLatitude() == 0 && getLongitude() == 0;
    }
}
