/*
 * List of virtual session ids; isEmpty is true for a null list as well as an empty one.
 */
package com.velvatra.imservice.model;

import java.util.List;

public class VirtualSessionConfig {
    public List<String> sessionIds;

    public boolean isEmpty() {
        return sessionIds == null || sessionIds.isEmpty();
    }
}
