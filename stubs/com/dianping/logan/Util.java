// Stand-in for Logan's (com.dianping.logan) Util: the day name of a time.
package com.dianping.logan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    /**
     * The day of the time in ms, as yyyy-MM-dd in the device's zone.
     */
    public static String a(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
