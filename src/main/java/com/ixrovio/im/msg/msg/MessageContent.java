package com.ixrovio.im.msg.msg;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Content of a message sent through the app's message API, sent as JSON.
 */
public abstract class MessageContent implements Serializable {

    public String toJson() {
        return JSON.toJSONString(this);
    }
}
