package com.velvatra.tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * A page (activity, fragment or dialog) as auto-tracking knows it: its name, the page it was
 * opened from, and the params sent with each of its events.
 */
class PageEntity {
    String page;
    String referPage;
    final Map<String, String> params = new HashMap<>();
}
