// Stand-in for the Aliyun face verification SDK (ZIM, not served): no face service here, every verification answers not available.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
