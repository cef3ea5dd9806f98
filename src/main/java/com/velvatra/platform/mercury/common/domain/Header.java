/*
 * Represents one typed header of a message: a type code and a raw byte payload, with the string
 * constructors encoding text as UTF-8. getEncodedSize gives the number of bytes the header takes
 * in a frame, which AccessMessage sums into its total length. Equality and hashing compare the
 * type and the payload contents, not the array identity.
 */
package com.velvatra.platform.mercury.common.domain;

import com.velvatra.platform.mercury.common.global.NextHeaderEnum;
import com.velvatra.platform.mercury.common.util.VarIntUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

public class Header {

    //==================================================================================================================
    // Property Defines
    //==================================================================================================================
    private int type;

    /**
     * May be null, which every method treats as an empty payload of length 0.
     */
    private byte[] data;

    //==================================================================================================================
    // Constructor
    //==================================================================================================================
    public Header() {

    }

    /**
     * The copy shares the same data array rather than duplicating it.
     */
    public Header(Header header) {
        this.type = header.type;
        this.data = header.data;
    }

    public Header(byte type, byte[] data) {
        // The byte is sign-extended when widened to int, so a type byte above 127 is stored as a
        // negative value, e.g. (byte) 200 becomes -56.
        this.type = type;
        this.data = data;
    }

    public Header(byte type, String dataStr) {
        this(type, dataStr == null ? null : dataStr.getBytes(StandardCharsets.UTF_8));
    }

    public Header(NextHeaderEnum headerEnum, String dataStr) {
        // The enum code is narrowed to a byte here, so only its low 8 bits are kept.
        this((byte) headerEnum.getType(), dataStr);
    }

    public Header(NextHeaderEnum headerEnum, byte[] data) {
        this((byte) headerEnum.getType(), data);
    }

    //==================================================================================================================
    // Methods
    //==================================================================================================================
    public int getDataLength() {
        return data == null ? 0 : data.length;
    }

    public int getEncodedSize() {
        int dataLength = getDataLength();
        // One type byte, the varint length prefix and the payload; e.g. a 5-byte payload costs 6
        // plus the varint size of 5.
        return 1 + VarIntUtil.sizeOfInt(dataLength) + dataLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Header header = (Header) o;
        return type == header.type &&
                Arrays.equals(data, header.data);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal headers always hash alike.
        return Objects.hash(type) * 31 + Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // The payload is decoded as UTF-8 for display, so binary data may print as replacement
        // characters.
        return "Header{" +
                "type=" + type +
                ", data=" + (data == null ? "" : new String(data, StandardCharsets.UTF_8)) +
                '}';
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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
