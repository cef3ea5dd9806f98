// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): quality report of the published stream.
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
}
