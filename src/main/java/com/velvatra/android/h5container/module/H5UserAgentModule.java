/*
 * Contract that supplies the user-agent string for the container.
 */
package com.velvatra.android.h5container.module;

public interface H5UserAgentModule {

    public abstract String getUserAgent();
}
