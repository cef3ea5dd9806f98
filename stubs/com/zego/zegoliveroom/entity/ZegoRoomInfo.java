// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): room info pushed to room callbacks.
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}
