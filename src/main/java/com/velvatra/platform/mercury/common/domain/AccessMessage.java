/*
 * Holds one protocol message (type, sub-type, flags, an ordered header list and a binary body) and
 * writes it to a Netty ByteBuf. writeTo encodes type 0 as a single zero byte and type 245 as a
 * full frame; any other type writes nothing. In the frame, headers form a chain: each one is
 * preceded by the type byte of the header after it, ending with EMPTY. compress deflates the body
 * and tags it with a COMPRESS header, and it must run before writeTo for the frame to carry the
 * deflated body.
 */
package com.velvatra.platform.mercury.common.domain;

import com.velvatra.platform.mercury.common.global.NextHeaderEnum;
import com.velvatra.platform.mercury.common.util.CompressUtil;
import com.velvatra.platform.mercury.common.util.VarIntUtil;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccessMessage {
    //==================================================================================================================
    // Property Defines
    //==================================================================================================================
    /**
     * 命令
     */
    private int type;

    /**
     * 子命令
     */
    private int subType;

    /**
     * Written as one byte, so only its low 8 bits reach the wire.
     */
    private int flags;

    /**
     * 头信息
     */
    private List<Header> headers;

    /**
     * 消息体（二进制）
     */
    private byte[] body;

    /**
     * 总长度, 只包含body和header
     */
    private int totalLength = -1;

    /**
     * Kept in memory only: writeTo never writes it, and the copy constructor does not carry it
     * over.
     */
    private Object attachment;

    //==================================================================================================================
    // Constructor
    //==================================================================================================================
    public AccessMessage() {

    }

    public AccessMessage(AccessMessage message) {
        type = message.type;
        subType = message.subType;
        flags = message.flags;
        totalLength = message.totalLength;
        if (message.headers != null) {
            // The copy gets its own list, but its Header objects and the body array are shared, so
            // changing a Header's data or the body bytes affects both messages.
            headers = new ArrayList<>(message.headers);
        }
        body = message.body;
    }

    //==================================================================================================================
    // Public Functions
    //==================================================================================================================
    public void addHeader(Header header) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        headers.add(header);
    }

    public void addHeader(NextHeaderEnum headerEnum, byte[] nextHeaders) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        headers.add(new Header(headerEnum, nextHeaders));
    }

    public void addHeader(NextHeaderEnum headerEnum, String str) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        headers.add(new Header(headerEnum, str));
    }

    public void writeTo(ByteBuf os) {
        // Uses the stored subType; the two-argument overload lets a caller write a different
        // sub-type without changing the field.
        writeTo(os, subType);
    }

    public void writeTo(ByteBuf os, int subType) {
        if (getType() == 0) {
            os.writeByte(0);
        } else if (getType() == 245) {
            os.writeByte(getType());
            os.writeByte(subType);
            os.writeByte(getFlags());

            List<Header> hds = getHeaders();
            int hCount = hds == null ? 0 : hds.size();

            // 计算总长度
            int hTotalLenEncodedSize = 0;
            // totalLength is recomputed and stored on every write. It is the sum of the header
            // sizes plus the body length, e.g. headers of 3 and 5 bytes and a 10-byte body give
            // 18; the single leading header-type byte is not counted.
            for (int i = 0; i < hCount; i++) {
                hTotalLenEncodedSize += hds.get(i).getEncodedSize();
            }
            setTotalLength(hTotalLenEncodedSize + (getBody() == null ? 0 : getBody().length));

            //总长度
            os.writeInt(getTotalLength());

            // 头Flag
            os.writeByte(hCount <= 0 ? NextHeaderEnum.EMPTY.getType() : hds.get(0).getType());
            // With headers A and B the output is typeA, then typeB, lenA, dataA, then EMPTY, lenB,
            // dataB. Each header thus costs one type byte, a varint length and its data, which is
            // exactly what Header.getEncodedSize counts.
            for (int i = 0; i < hCount; i++) {
                //头具体类型
                os.writeByte(i == hCount - 1 ? NextHeaderEnum.EMPTY.getType() : hds.get(i + 1).getType());
                Header header = hds.get(i);
                VarIntUtil.writeInt(header.getDataLength(), os);
                os.writeBytes(header.getData());
            }

            //消息体
            if (body != null) {
                os.writeBytes(body);
            }
        }
    }

    /**
     * Checks for an existing COMPRESS header, so a second call neither deflates the body again nor
     * adds a second header.
     */
    public void compress() throws IOException {
        //确保只压缩一次
        boolean isAdd = true;
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                if (headers.get(i).getType() == NextHeaderEnum.COMPRESS.getType()) {
                    isAdd = false;
                    break;
                }
            }
        }

        if (isAdd) {
            body = CompressUtil.deflate(body);
            addHeader(NextHeaderEnum.COMPRESS, "1");
        }

    }

    //==================================================================================================================
    // Getters And Setters
    //==================================================================================================================
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Header> headers) {
        // The given list is stored as is, so later addHeader calls append to the caller's list.
        this.headers = headers;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }
}
