package com.velvatra.android.doricdownload.repository;

import java.io.Serializable;

/**
 * Body of the load call: the component and the version held locally.
 */
public class ComponentRequest implements Serializable {

    public String componentKey;

    public String currentComponentVersion;

    public ComponentRequest() {
    }

    public ComponentRequest(String componentKey, String currentComponentVersion) {
        this.componentKey = componentKey;
        this.currentComponentVersion = currentComponentVersion;
    }
}
