/*
 * Plugin configuration for audio: a delay in milliseconds (500 by default), an enabled flag and a
 * mute flag, all public fields that the constructors and the mute accessors set directly, plus a
 * nested holder for side media details.
 */
package com.velvatra.sona.plugin.config;

import com.bx.soraka.trace.core.AppMethodBeat;

public class AudioConfig extends PluginConfig {

    public long delayMs = 500;

    //是否开启
    public boolean enabled = false;

    // 是否静音
    public boolean mute = false;

    public AudioConfig(){}

    public AudioConfig(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * The int argument widens to the long field.
     */
    public AudioConfig(int delayMs){
        AppMethodBeat.i(5859);
        this.delayMs = delayMs;
        AppMethodBeat.o(5859);
    }

    public AudioConfig(boolean enabled,int delayMs){
        AppMethodBeat.i(5861);
        this.enabled = enabled;
        this.delayMs = delayMs;
        AppMethodBeat.o(5861);
    }
    
    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public static class MediaSideInfo {

        public String name;
        public int mediaType;
        public String url;

    }
}
