/*
 * Decides whether a URL matches a host list. It uses the hosts set through setCustomHosts when
 * there are any, and the built-in defaults otherwise.
 */
package com.velvatra.util.image.crop;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <p/>
 * 该类中{@link #DEFAULT_HOSTS}为能够被正确处理的url链接的内容，需要将支持的内容加入
 * 请注意如果某个域名下部分链接能被正确处理，但是部分链接不能被正确处理，请勿加入
 */

public class CDNWhiteList {
    private static final String[] DEFAULT_HOSTS = {"cdn-one.example", "cdn-two.example", "cdn-three.example", "cdn-four.example"};
    private static String[] customHosts;

    public static void setCustomHosts(String[] hosts) {
        customHosts = hosts;
    }

    /**
     * 判定是否被支持的url链接
     * @param url url链接
     * @return 返回true,表示可以正确处理；
     *         返回false，表示不能处理
     */
    static boolean isWhiteListed(String url) {
        AppMethodBeat.i(34096);
        String[] hosts = customHosts;
        // A null or empty custom array falls back to the defaults, so passing null to
        // setCustomHosts restores the default list.
        if (hosts == null || hosts.length < 1) {
            hosts = DEFAULT_HOSTS;
        }
        for (String host : hosts) {
            // This is a plain substring test, so a host counts as a match anywhere in the URL,
            // including its path or query.
            if (url.contains(host)) {
                AppMethodBeat.o(34096);
                return true;
            }
        }
        AppMethodBeat.o(34096);
        return false;
    }
}
