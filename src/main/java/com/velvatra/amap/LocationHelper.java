/*
 * Derives a display city name from the province and city strings of a location result. It returns
 * the city with its city-suffix character removed, or, when the city is empty, the province with
 * its province-suffix character removed.
 */
package com.velvatra.amap;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

class LocationHelper {
    private static final String CITY_SUFFIX = "市";
    private static final String PROVINCE_SUFFIX = "省";

    static String pickCity(String province, String city) {
        AppMethodBeat.i(35727);
        // Null and empty cities both fall back to the province; if that is also empty, the result
        // is an empty string, never null.
        if (TextUtils.isEmpty(city)) {
            String result = stripProvinceSuffix(province);
            AppMethodBeat.o(35727);
            return result;
        } else {
            String result = stripCitySuffix(city);
            AppMethodBeat.o(35727);
            return result;
        }
    }

    private static String stripCitySuffix(String city) {
        AppMethodBeat.i(35728);
        if (TextUtils.isEmpty(city)) {
            AppMethodBeat.o(35728);
            return "";
        }

        // replace removes every occurrence, not only a trailing one: "AB市" becomes "AB", and "A市B"
        // also becomes "AB".
        if (city.contains(CITY_SUFFIX)) {
            String result = city.replace(CITY_SUFFIX, "");
            AppMethodBeat.o(35728);
            return result;
        }
        AppMethodBeat.o(35728);
        return city;
    }

    private static String stripProvinceSuffix(String province) {
        AppMethodBeat.i(35729);
        if (TextUtils.isEmpty(province)) {
            AppMethodBeat.o(35729);
            return "";
        }
        // Same rule as for the city: every province-suffix character is stripped, and a name
        // without one comes back unchanged.
        if (province.contains(PROVINCE_SUFFIX)) {
            String result = province.replace(PROVINCE_SUFFIX, "");
            AppMethodBeat.o(35729);
            return result;
        }
        AppMethodBeat.o(35729);
        return province;
    }
}
