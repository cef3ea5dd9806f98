/*
 * Serializable description of one component as the load endpoints return it: its key, checksum,
 * version, download URL and type.
 */
package com.velvatra.android.doricdownload.repository;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class ComponentDTO implements Serializable {

    public String componentKey;

    public String md5;

    public String version;

    public String url;

    public String type;

    /**
     * The text leaves out md5 and type.
     */
    @Override
    public String toString() {
        AppMethodBeat.i(32923);
        String str = "ComponentDTO{" +
                "componentKey='" + componentKey + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                '}';
        AppMethodBeat.o(32923);
        return str;
    }
}
