/*
 * Connection plugin configuration carrying a map of extra values; the setter stores the given map
 * reference, and the field stays null until set.
 */
package com.velvatra.sona.plugin.config;

import java.util.HashMap;

public class ConnectConfig extends PluginConfig {

    private HashMap<String,Object> extras;

    public void setExtras(HashMap<String,Object> extras){

        this.extras = extras;
    }

    public HashMap<String,Object> getExtras(){

        return extras;
    }
}
