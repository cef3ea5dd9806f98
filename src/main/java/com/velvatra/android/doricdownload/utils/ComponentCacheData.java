/*
 * Serializable record of one cached script: its name, the directory holding that version, the
 * version, the checksum and whether it came from bundled assets.
 */
package com.velvatra.android.doricdownload.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class ComponentCacheData implements Serializable {

    public String jsName;

    public String cachePath;

    public String version;

    public String md5;

    /**
     * The field is set directly by whoever builds the record, and the isInternal() method below
     * does not read it.
     */
    public boolean isInternal;

    /**
     * Works from the path alone. It returns true only when cachePath is non-empty and contains
     * "assert", so "doric/home/2.1" gives false.
     */
    public boolean isInternal() {
        AppMethodBeat.i(32929);
        if (TextUtils.isEmpty(cachePath) || !cachePath.contains("assert")) {
            AppMethodBeat.o(32929);
            return false;
        }
        AppMethodBeat.o(32929);
        return true;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(32930);
        String str = "ComponentCacheData{" +
                "jsName='" + jsName + '\'' +
                ", cachePath='" + cachePath + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", isInternal=" + isInternal +
                '}';
        AppMethodBeat.o(32930);
        return str;
    }
}
