// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): quality report of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
