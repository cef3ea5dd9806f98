/*
 * Shared constants: the API base address, a default code of zero and a room tag string.
 */
package com.velvatra.sona.util;

public interface SonaConstant {

    String apiBaseUrl = "https://api.service.example";

    int defaultCode = 0;
    String roomTag = "SonaRoom";

}
