// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

/** Records that the SDK's native libraries were loaded, and from where. */
public class STSoInit {
    private static boolean hasInitSo;
    private static String soInfo;

    public static void initSoLib(String info) {
        soInfo = info;
    }

    public static void setHasInitSo(boolean value) {
        hasInitSo = value;
    }

    public static boolean hasInitSo() {
        return hasInitSo;
    }
}
