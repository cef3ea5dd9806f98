/*
 * Splits an inbound byte stream into AccessMessage objects. A lead byte equal to
 * ACCESS_MESSAGE_FLAG becomes a one-byte message at once. Anything else goes through the
 * superclass's length-field framing, is checked for minimum size and the META_FLAG lead byte, and
 * is parsed by decodeMessage into fixed fields, a chain of typed headers and a body. The body is
 * inflated when a compress header is present, and every failure surfaces as
 * AccessMessageDecodeException.
 */
package com.velvatra.platform.mercury.common.handler;

import com.velvatra.platform.mercury.common.domain.AccessMessage;
import com.velvatra.platform.mercury.common.domain.Header;
import com.velvatra.platform.mercury.common.exception.AccessMessageDecodeException;
import com.velvatra.platform.mercury.common.global.NextHeaderEnum;
import com.velvatra.platform.mercury.common.util.ByteUtil;
import com.velvatra.platform.mercury.common.util.CompressUtil;
import com.velvatra.platform.mercury.common.util.VarIntUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.ArrayList;
import java.util.List;

import static com.velvatra.platform.mercury.common.util.Constant.ACCESS_MESSAGE_FLAG;
import static com.velvatra.platform.mercury.common.util.Constant.DEFAULT_OFFSET;
import static com.velvatra.platform.mercury.common.util.Constant.LENGTH_FIELD_SIZE;
import static com.velvatra.platform.mercury.common.util.Constant.META_FLAG;
import static com.velvatra.platform.mercury.common.util.Constant.META_LENGTH;

public class CustomMessageDecoder extends LengthFieldBasedFrameDecoder {
    public CustomMessageDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip, boolean failFast) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip, failFast);
    }

    /**
     * Frame layout for these defaults: three single bytes, then a 4-byte length at offset 3, then
     * that many bytes plus one more for the first next-header type, which the adjustment of 1
     * covers. A length of 10 gives a frame of 3 + 4 + 10 + 1 = 18 bytes, capped at 2048, and
     * nothing is stripped, so decodeMessage sees the whole frame.
     */
    public CustomMessageDecoder() {
        super(2048, DEFAULT_OFFSET + 3, LENGTH_FIELD_SIZE, 1, 0, false);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // getByte peeks without moving the reader index, and only this branch then consumes the
        // byte, so each such byte yields a message whose type is the flag value and nothing more.
        if (in.getByte(in.readerIndex()) == ACCESS_MESSAGE_FLAG) {
            AccessMessage message = new AccessMessage();
            message.setType(in.readUnsignedByte());
            return message;
        }
        // Null until a full frame is buffered; the frame is released in the finally block once
        // decodeMessage has copied what it needs into arrays, including when decoding throws.
        ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame == null)
            return null;
        try {
            if (frame.readableBytes() < META_LENGTH) {
                throw new AccessMessageDecodeException("current ByteBuf length less than meta, len=" + frame.readableBytes());
            }
            // On this path the type byte read first by decodeMessage is therefore always this
            // flag.
            if ((ByteUtil.toUnsignedInt(frame.getByte(frame.readerIndex()))) != META_FLAG) {
                throw new AccessMessageDecodeException("unknown flag, flag=" + ByteUtil.toUnsignedInt(frame.getByte(frame.readerIndex())));
            }
            return decodeMessage(frame);
        } finally {
            if (frame != null) {
                frame.release();
            }
        }

    }

    /**
     * Reads type, subtype and flags as unsigned bytes and a 4-byte length, then walks the headers:
     * each one gets its type from the byte before it and reads the next type, a varint length and
     * its data, until the EMPTY type ends the chain.
     */
    public static AccessMessage decodeMessage(ByteBuf in) throws AccessMessageDecodeException {
        try {
            AccessMessage message = new AccessMessage();
            message.setType(in.readUnsignedByte());
            message.setSubType(in.readUnsignedByte());
            message.setFlags(in.readUnsignedByte());
            int totalLength = in.readInt();
            message.setTotalLength(totalLength);
            // After the seven fixed bytes, exactly totalLength bytes plus the one next-header byte
            // must remain.
            if (in.readableBytes() != totalLength + 1) {
                throw new AccessMessageDecodeException("given protocol playLoad len is wrong, " +
                        "givenLen=" + totalLength + ", current ByteBuf length=" + (in.readableBytes() - 1));
            }
            //next_header
            boolean isCompress = false;
            List<Header> headerList = new ArrayList<>();
            short curHeaderType = in.readUnsignedByte();
            while (curHeaderType != NextHeaderEnum.EMPTY.getType()) {
                short nextHeaderType = in.readUnsignedByte();
                int headerLength = VarIntUtil.readInt(in);
                if (in.readableBytes() < headerLength) {
                    throw new AccessMessageDecodeException("given header len is wrong, curHeaderType=" + curHeaderType + ", headerLength=" + headerLength + ", current ByteBuf length=" + in.readableBytes(), ByteUtil.readRemainingBytes(in));
                }
                Header header = new Header((byte) curHeaderType, ByteUtil.readBytes(in, headerLength));
                if (curHeaderType == NextHeaderEnum.COMPRESS.getType()) {
                    isCompress = true;
                }
                headerList.add(header);
                // What remains of totalLength after each header's encoded size is the body length:
                // totalLength 20 with one header of encoded size 6 leaves 14 body bytes.
                totalLength = totalLength - header.getEncodedSize();
                curHeaderType = nextHeaderType;

            }
            message.setHeaders(headerList);
            //playLoad
            byte[] playLoad = ByteUtil.readBytes(in, totalLength);
            message.setBody(isCompress ? CompressUtil.inflate(playLoad) : playLoad);
            return message;
        } catch (Exception e) {
            if (e instanceof AccessMessageDecodeException) {
                throw (AccessMessageDecodeException) e;
            } else {
                throw new AccessMessageDecodeException("msg decoder failed!", e);
            }
        }
    }
}
