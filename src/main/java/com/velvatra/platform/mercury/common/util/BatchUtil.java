/*
 * Packs several messages into one and unpacks it again. mergeBatch concatenates the bodies, each
 * as a 4-byte length followed by its bytes, and records the count as the decimal text of a BATCH
 * header. splitBatch reads that count back and cuts the body into that many copies of the message.
 */
package com.velvatra.platform.mercury.common.util;

import com.velvatra.platform.mercury.common.domain.AccessMessage;
import com.velvatra.platform.mercury.common.domain.Header;
import com.velvatra.platform.mercury.common.global.NextHeaderEnum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchUtil {
    /**
     * Messages without headers, or without a BATCH header, come back as a one-element list;
     * otherwise each part is a copy of the batch message with only its body replaced.
     */
    public static List<AccessMessage> splitBatch(AccessMessage message) {
        List<Header> headerList = message.getHeaders();
        if (headerList == null || headerList.size() == 0) {
            return Collections.singletonList(message);
        }
        Integer batchCount = findBatchCount(headerList);
        if (batchCount == 0) {
            return Collections.singletonList(message);
        }
        ByteBuf in = Unpooled.wrappedBuffer(message.getBody());
        List<AccessMessage> messages = new ArrayList<>(batchCount);
        for (int i = 0; i < batchCount; i++) {
            int len = in.readInt();
            AccessMessage dst = new AccessMessage(message);
            dst.setBody(ByteUtil.readBytes(in, len));
            messages.add(dst);
        }
        return messages;
    }

    private static Integer findBatchCount(List<Header> headerList) {
        for (Header header : headerList) {
            if (NextHeaderEnum.BATCH.getType() == header.getType()) {
                // Non-numeric header text makes parseInt throw NumberFormatException.
                return Integer.parseInt(new String(header.getData()));
            }
        }
        return 0;
    }

    /**
     * Example: bodies "ab" and "c" give 00 00 00 02 'a' 'b' 00 00 00 01 'c' with header text "2".
     * The fixed fields come from the first message, so an empty list throws on get(0).
     */
    public static AccessMessage mergeBatch(List<AccessMessage> messages) {
        ByteBuf out = Unpooled.buffer();
        for (AccessMessage message : messages) {
            byte[] body = message.getBody();
            out.writeInt(body.length);
            out.writeBytes(body);
        }
        AccessMessage message = new AccessMessage(messages.get(0));
        message.addHeader(new Header(NextHeaderEnum.BATCH, String.valueOf(messages.size())));
        message.setBody(ByteUtil.readBytes(out, out.readableBytes()));
        return message;
    }
}
