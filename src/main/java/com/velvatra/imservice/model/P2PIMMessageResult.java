package com.velvatra.imservice.model;

import com.velvatra.imservice.IMessage;

import java.util.List;

/**
 * One page of P2P history: the messages, whether it was the last page, and the time to ask from next.
 */
public class P2PIMMessageResult {
    public List<IMessage> list;
    public boolean end;
    public long lastTimestamp;
}
