/*
 * Test keys for getTestGroup lookups, held as public static strings.
 */
package com.velvatra.abtestservice.constant;

public class ABTestKey {
    public static String INDEX_FEED_KEY = "indexFeed";
    public static String SETTING_PAGE_KEY = "SETTING_PAGE";
    public static String DUBBING_HOME_KEY = "DUBBING_HOME_TEST_KEY";
}
