// Stand-in for NetEase NIM SDK (misc.MiscService).
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MiscService {
    InvocationFuture<String> getSdkLogUpload(boolean partial, String extra, String desc);
}
