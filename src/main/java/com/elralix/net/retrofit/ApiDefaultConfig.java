/*
 * Holds the UTF-8 charset shared by the network code.
 */
package com.elralix.net.retrofit;

import java.nio.charset.Charset;

public class ApiDefaultConfig {

    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
}
