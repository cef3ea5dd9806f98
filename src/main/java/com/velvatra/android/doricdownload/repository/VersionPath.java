/*
 * Serializable result of a version lookup: which version of a named script was found, where it
 * lives, and whether it came from the storage cache rather than bundled assets.
 */
package com.velvatra.android.doricdownload.repository;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class VersionPath implements Serializable {

    /**
     * Starts empty, so a lookup that finds nothing returns version "" with a null path.
     */
    public String version = "";

    public String path;

    public boolean isCacheData;

    public String jsName;

    public boolean needCallback = true;

    @Override
    public String toString() {
        AppMethodBeat.i(32928);
        String str = "VersionPath{" +
                "version=" + version +
                ", path='" + path + '\'' +
                ", useCache=" + isCacheData +
                '}';
        AppMethodBeat.o(32928);
        return str;
    }
}
