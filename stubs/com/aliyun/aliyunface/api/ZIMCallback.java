// Stand-in for the Aliyun face verification SDK (ZIM, not served): no face service here, every verification answers not available.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
