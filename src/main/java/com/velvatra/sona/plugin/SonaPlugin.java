package com.velvatra.sona.plugin;

/**
 * A feature of a room (audio, video, game, reward, ...), set up with its config and reporting to
 * its observer.
 */
public interface SonaPlugin<C, O> {
    SonaPlugin<?, ?> initPlugin(C config);

    void setObserver(O observer);
}
