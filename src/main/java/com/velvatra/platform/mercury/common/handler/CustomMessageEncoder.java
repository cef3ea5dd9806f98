/*
 * Turns each outbound message, cast to AccessMessage, into bytes by letting the message write
 * itself into the output buffer.
 */
package com.velvatra.platform.mercury.common.handler;

import com.velvatra.platform.mercury.common.domain.AccessMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class CustomMessageEncoder extends MessageToByteEncoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {

        encodeMessage(ctx, (AccessMessage) msg, out);
    }

    /**
     * Overridable hook between the cast and the write; the wire layout is decided by
     * AccessMessage.writeTo.
     */
    protected void encodeMessage(ChannelHandlerContext ctx, AccessMessage msg, ByteBuf out) throws Exception {
        msg.writeTo(out);
    }

}
