package com.velvatra.sona.plugin.observer;

/** Base of the observers a plugin reports to. */
public interface PluginObserver {
}
