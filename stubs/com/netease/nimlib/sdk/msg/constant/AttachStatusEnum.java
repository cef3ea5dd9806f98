// Stand-in for NetEase NIM SDK (msg.constant.AttachStatusEnum).
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail, cancel
}
