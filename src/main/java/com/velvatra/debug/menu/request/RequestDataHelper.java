/*
 * Keeps the most recent network requests in memory for the debug screens, newest first. A single
 * instance is shared, and a single listener is told after each add or clear.
 */
package com.velvatra.debug.menu.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestDataHelper {

    private List<RequestItem> items = new ArrayList<>();
    private RequestListener listener;

    private RequestDataHelper() {}

    private static class Inner {
        /**
         * Created when Inner is first loaded, on the first getInstance call; class loading makes
         * this happen once.
         */
        private static RequestDataHelper instance = new RequestDataHelper();
    }

    public static RequestDataHelper getInstance() {
        return Inner.instance;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * A missing "code" or "delay" entry, or a value of the wrong type, throws while the item is
     * built, so nothing is added and the listener is not called.
     */
    public void addRequest(Map<String, Object> map) {
        try {
            RequestItem requestItem = new RequestItem();
            requestItem.url = (String)map.get("url");
            requestItem.code = (Integer)map.get("code");
            requestItem.delay = (Long)map.get("delay");
            requestItem.header = (String)map.get("header");
            requestItem.request = (String)map.get("request");
            requestItem.response = (String)map.get("response");
            // New items go to the front, so index 0 is always the newest.
            items.add(0, requestItem);
            // keep only the newest 20 requests
            if (items.size() > 20) {
                // Adding the 21st item drops the one at index 20, the oldest.
                items.remove(items.size() - 1);
            }
            if (listener != null) {
                listener.notifyDataChange(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<RequestItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    public void clear() {
        items.clear();
        if (listener != null) {
            listener.notifyDataChange(items);
        }
    }
}
