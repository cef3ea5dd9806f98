// Stand-in for the Tencent LiteAV SDK's TXCloudVideoView (com.tencent.rtmp.ui; no registry serves
// the SDK): the view a player renders into. It shows nothing; the players only attach and free it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        removeAllViews();
    }
}
