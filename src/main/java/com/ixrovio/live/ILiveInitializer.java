/*
 * Hooks supplied by the host, which LiveModule forwards to for user identity, profile, share data,
 * startup and URL resolving.
 */
package com.ixrovio.live;

import android.content.Context;

import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo;
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData;

public interface ILiveInitializer {

    void setShareData(Context context, LiveShareData shareData);

    void setUserId(String uid);

    void setPeopleInfo(LivePeopleInfo info);

    void initialize();

    String resolveUrl(String url);
}
