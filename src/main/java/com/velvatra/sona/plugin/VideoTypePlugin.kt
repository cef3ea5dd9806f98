package com.velvatra.sona.plugin

import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.VideoTypeConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.VideoTypeObserver

/** Tells the room which video component to load: the player (audience) or the pusher. */
@SonaPluginAnnotation(PluginEnum.VIDEO_TYPE)
interface VideoTypePlugin : SonaPlugin<VideoTypeConfig, VideoTypeObserver>
