/*
 * Persists the most recent Location as a JSON string in a named shared-preferences store under one
 * fixed key, and reads it back when no location is cached in memory.
 */
package com.velvatra.amap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.locationservice.Location;
import com.velvatra.storage.cache.CommonSPService;

class AMapLocationSP {
    private static final String SP_NAME = "ypp_velvatra_location_sp";
    private String key = "sp_key_location_amap";
    private CommonSPService spService;

    AMapLocationSP() {
        AppMethodBeat.i(35678);
        spService = new CommonSPService(SP_NAME);
        AppMethodBeat.o(35678);
    }

    void save(Location location) {
        AppMethodBeat.i(35679);
        spService.put(key, JSON.toJSONString(location));
        AppMethodBeat.o(35679);
    }

    /**
     * An absent or empty stored string yields a fresh default Location instead of null, so a
     * caller asking for the last location on first run still gets an object.
     */
    Location load() {
        AppMethodBeat.i(35681);
        String data = spService.get(key, "");
        if (TextUtils.isEmpty(data)) {
            Location location = new Location();
            AppMethodBeat.o(35681);
            return location;
        }
        Location location = JSON.parseObject(data, Location.class);
        AppMethodBeat.o(35681);
        return location;
    }
}
