/*
 * Enumerates the header type codes. AccessMessage writes each as a single byte and uses EMPTY to
 * mark that no further header follows.
 */
package com.velvatra.platform.mercury.common.global;

public enum NextHeaderEnum {

    /**
     * Also written when a message has no headers at all.
     */
    EMPTY(0, "下一个Header为空"),
    COMPRESS(1, "Body被压缩"),
    SECRET(2, "Body被加密"),
    MSG_ID(3, "消息id"),
    ACK_MSG_ID(4, "ack确认的消息id"),
    ACK_LEVEL(5, "对ack回复的级别要求"),
    CHATROOM(7, "聊天室房间header"),
    BIZ(8, "来源业务方"),
    REQ_RESP_ID(9, "请求/响应对应关系"),

    /**
     * No constant uses code 6.
     */
    AUTH(10, "鉴权"),
    BATCH(11, "批量")

    ;

    private int type;
    private String desc;

    NextHeaderEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }
}
