// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): a stream of a room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String streamID = "";
}
