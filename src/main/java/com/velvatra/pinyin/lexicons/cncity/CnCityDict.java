/*
 * Supplies the city-name dictionary backed by the cncity.txt asset, and shares one lazily created
 * instance per process through double-checked locking.
 */
package com.velvatra.pinyin.lexicons.cncity;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;

public final class CnCityDict extends AndroidAssetDict {
    /**
     * Volatile makes sure another thread sees the instance only after it has been fully
     * constructed and loaded.
     */
    static volatile CnCityDict instance;

    public CnCityDict(Context context) {
        super(context);
    }

    public static CnCityDict getInstance(Context context) {
        AppMethodBeat.i(270);
        // A null context is rejected before locking.
        if (context == null) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("context == null");
            AppMethodBeat.o(270);
            throw illegalArgumentException;
        }
        if (instance == null) {
            synchronized (CnCityDict.class) {
                try {
                    if (instance == null) {
                        // If construction throws, instance stays null, so a later call tries to
                        // create it again.
                        instance = new CnCityDict(context);
                    }
                } catch (Throwable th) {
                    AppMethodBeat.o(270);
                    throw th;
                }
            }
        }
        CnCityDict cnCityDict = instance;
        AppMethodBeat.o(270);
        return cnCityDict;
    }

    @Override
    protected String getAssetName() {
        return "cncity.txt";
    }
}
