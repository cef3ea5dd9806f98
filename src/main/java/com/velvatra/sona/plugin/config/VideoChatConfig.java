/*
 * Video chat plugin configuration with public fields for a delay in milliseconds, defaulting to
 * 500, and an enabled flag, defaulting to false; each constructor overrides only the fields it
 * takes.
 */
package com.velvatra.sona.plugin.config;

import com.bx.soraka.trace.core.AppMethodBeat;

public class VideoChatConfig extends PluginConfig {

    public long delayMs = 500;

    //是否开启
    public boolean enabled = false;

    public VideoChatConfig(){}

    public VideoChatConfig(boolean enabled){
        this.enabled = enabled;
    }

    public VideoChatConfig(int delayMs){
        AppMethodBeat.i(5871);
        this.delayMs = delayMs;
        AppMethodBeat.o(5871);
    }

    public VideoChatConfig(boolean enabled,int delayMs){
        AppMethodBeat.i(5873);
        this.enabled = enabled;
        this.delayMs = delayMs;
        AppMethodBeat.o(5873);
    }
}
