/*
 * Carries one size result: a label, a path, a text size and a byte count, and is Serializable so
 * it can be passed or stored whole; toString prints all four fields.
 */
package com.velvatra.android.amumu.cache2.statistics;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

/**
 * The {@code StatisticContentBean} is a Java Bean that is used to report statistic results.
 */

public class StatisticContentBean implements Serializable {

    public String size;

    public String path;

    /**
     * Byte total that the StatisticTools collectors start at 0 and add to for each existing
     * folder.
     */
    public long releaseFileSize;

    public String businessName;

    public StatisticContentBean() {
    }

    /**
     * releaseFileSize stays 0 here.
     */
    public StatisticContentBean(String businessName,String size,String path){
        this.businessName = businessName;
        this.size = size;
        this.path = path;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(36491);
        String s = "StatisticContentBean{" +
                "size='" + size + '\'' +
                ", path='" + path + '\'' +
                ", releaseFileSize=" + releaseFileSize +
                ", businessName='" + businessName + '\'' +
                '}';
        AppMethodBeat.o(36491);
        return s;
    }
}
