// Stand-in for the one-click login SDK's callback (com.g.bratanix, not served).
package com.g.bratanix;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
