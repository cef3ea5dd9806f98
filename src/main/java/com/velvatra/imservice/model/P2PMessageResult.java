/*
 * One page of P2P messages, with an end flag and the last timestamp.
 */
package com.velvatra.imservice.model;

import com.velvatra.imservice.IMessage;

import java.util.List;

public class P2PMessageResult {
    public List<IMessage> list;
    public boolean end;
    public long lastTimestamp;
}
