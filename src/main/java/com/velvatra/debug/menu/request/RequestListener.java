/*
 * Callback that RequestDataHelper uses to report that its request list has changed.
 */
package com.velvatra.debug.menu.request;

import java.util.List;

public interface RequestListener {

    void notifyDataChange(List<RequestItem> items);
}
