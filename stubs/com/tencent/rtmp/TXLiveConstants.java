// Stand-in for the Tencent LiteAV SDK's TXLiveConstants (com.tencent.rtmp; not served): the event
// and mode codes the players hand to their listeners, with the values the app's players switch on.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
