/*
 * Encodes and decodes whiteboard strokes by hand with the protobuf runtime's coded streams, with
 * no generated classes. A line is assembled through its Builder and turned into bytes by
 * toByteArray. parseFrom reads it back and hands each embedded point to the point's own parseFrom
 * inside a length limit. Built points and lines never change; only the builders hold mutable
 * state. The reader's case values are the field number shifted left by three plus the wire type,
 * so they must change together with the field numbers passed to the writers.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Whiteboard stroke messages sent over the RTS channel and stored on the server, in protobuf wire
 * format. Point: x = 1 (float), y = 2 (float), timestamp = 3 (int64). Line: groupId = 1, index = 2,
 * color = 3 (string), strokeWidth = 4, type = 5 (enum), points = 6 (repeated Point).
 */
public final class DoodleData {

    /**
     * Private, so the class serves only to hold the nested types.
     */
    private DoodleData() {
    }

    /**
     * One sampled point of a stroke; DoodleView fills x and y with fractions of the board's width
     * and height, and timestamp goes on the wire as a varint int64.
     */
    public static final class XYZWhiteBoardPoint {
        private final float x;
        private final float y;
        private final long timestamp;

        private XYZWhiteBoardPoint(float x, float y, long timestamp) {
            this.x = x;
            this.y = y;
            this.timestamp = timestamp;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Writes the body only, with no tag or length prefix; the line's toByteArray writes those
         * first, taking the length from getSerializedSize.
         */
        void writeTo(CodedOutputStream out) throws IOException {
            out.writeFloat(1, x);
            out.writeFloat(2, y);
            out.writeInt64(3, timestamp);
        }

        /**
         * Must match writeTo byte for byte, because the line sizes its output array from it. Each
         * float field is 1 tag byte plus 4 fixed bytes, and a timestamp of 0 takes 2 bytes, so
         * such a point is 5 + 5 + 2 = 12 bytes.
         */
        int getSerializedSize() {
            return CodedOutputStream.computeFloatSize(1, x) + CodedOutputStream.computeFloatSize(2, y)
                    + CodedOutputStream.computeInt64Size(3, timestamp);
        }

        /**
         * Reads fields until readTag returns 0, which happens at the end of the input or at the
         * limit the caller pushed for this point. Fields may come in any order; a repeated field
         * overwrites the earlier value, and a field missing from the bytes stays 0.
         */
        static XYZWhiteBoardPoint parseFrom(CodedInputStream in) throws IOException {
            Builder builder = new Builder();
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return builder.build();
                    // 13 is field 1 with wire type 5 (fixed 32-bit), 21 is field 2 with the same
                    // wire type, and 24 is field 3 with wire type 0 (varint).
                    case 13:
                        builder.setX(in.readFloat());
                        break;
                    case 21:
                        builder.setY(in.readFloat());
                        break;
                    case 24:
                        builder.setTimestamp(in.readInt64());
                        break;
                    // Unknown fields are skipped and dropped; skipField returns false only on an
                    // end-group tag, which ends this point.
                    default:
                        if (!in.skipField(tag)) {
                            return builder.build();
                        }
                }
            }
        }

        public static final class Builder {
            private float x;
            private float y;
            private long timestamp;

            public Builder setX(float x) {
                this.x = x;
                return this;
            }

            public Builder setY(float y) {
                this.y = y;
                return this;
            }

            public Builder setTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public XYZWhiteBoardPoint build() {
                return new XYZWhiteBoardPoint(x, y, timestamp);
            }
        }
    }

    /**
     * A stroke, or, when type is Clean, a command to wipe the board.
     */
    public static final class XYZWhiteBoardLine {

        public enum Type {
            Draw(0), Clean(1);

            private final int number;

            Type(int number) {
                this.number = number;
            }

            public int getNumber() {
                return number;
            }

            /**
             * Any number other than 1, including numbers this enum does not define, maps to Draw,
             * so a parsed line never has a null type.
             */
            static Type forNumber(int number) {
                return number == 1 ? Clean : Draw;
            }
        }

        private final int groupId;
        private final int index;
        private final String color;
        private final int strokeWidth;
        private final Type type;
        private final List<XYZWhiteBoardPoint> points;

        /**
         * The points are copied into a read-only list, so adding to the builder after build leaves
         * a built line unchanged.
         */
        private XYZWhiteBoardLine(Builder b) {
            groupId = b.groupId;
            index = b.index;
            color = b.color;
            strokeWidth = b.strokeWidth;
            type = b.type;
            points = Collections.unmodifiableList(new ArrayList<>(b.points));
        }

        public int getGroupId() {
            return groupId;
        }

        public int getIndex() {
            return index;
        }

        public String getColor() {
            return color;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public Type getType() {
            return type;
        }

        public List<XYZWhiteBoardPoint> getPointsList() {
            return points;
        }

        public int getPointsCount() {
            return points.size();
        }

        public XYZWhiteBoardPoint getPoints(int i) {
            return points.get(i);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Serialises in two passes: first the exact byte count, then the writes into an array of
         * exactly that size. Every field is written, even when it is zero. Each point costs its
         * tag, the varint of its length and its body; a 12-byte point adds 1 + 1 + 12 = 14 bytes.
         * A negative int32 such as a groupId of -1 takes a 10-byte varint, which computeInt32Size
         * counts too.
         */
        public byte[] toByteArray() {
            int size = CodedOutputStream.computeInt32Size(1, groupId) + CodedOutputStream.computeInt32Size(2, index)
                    + CodedOutputStream.computeStringSize(3, color) + CodedOutputStream.computeInt32Size(4, strokeWidth)
                    + CodedOutputStream.computeEnumSize(5, type.getNumber());
            for (XYZWhiteBoardPoint p : points) {
                size += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(p.getSerializedSize())
                        + p.getSerializedSize();
            }
            byte[] data = new byte[size];
            CodedOutputStream out = CodedOutputStream.newInstance(data);
            try {
                out.writeInt32(1, groupId);
                out.writeInt32(2, index);
                out.writeString(3, color);
                out.writeInt32(4, strokeWidth);
                out.writeEnum(5, type.getNumber());
                for (XYZWhiteBoardPoint p : points) {
                    // Wire type 2 marks a length-delimited field, which parseFrom matches as tag
                    // 50.
                    out.writeTag(6, 2);
                    out.writeUInt32NoTag(p.getSerializedSize());
                    p.writeTo(out);
                }
                // checkNoSpaceLeft throws IllegalStateException if the writes fell short of the
                // computed size; writing past the end raises an IOException, which the catch below
                // wraps.
                out.checkNoSpaceLeft();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return data;
        }

        /**
         * Reads the layout that toByteArray writes. Errors come out only as
         * InvalidProtocolBufferException: that type is rethrown as it is, and any other
         * IOException is wrapped with its message.
         */
        public static XYZWhiteBoardLine parseFrom(byte[] data) throws InvalidProtocolBufferException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            Builder builder = new Builder();
            try {
                while (true) {
                    int tag = in.readTag();
                    switch (tag) {
                        case 0:
                            return builder.build();
                        // 8 is field 1 as a varint, 26 is field 3 as a length-delimited string,
                        // and 50 is field 6 as a length-delimited point.
                        case 8:
                            builder.setGroupId(in.readInt32());
                            break;
                        case 16:
                            builder.setIndex(in.readInt32());
                            break;
                        case 26:
                            builder.setColor(in.readString());
                            break;
                        case 32:
                            builder.setStrokeWidth(in.readInt32());
                            break;
                        case 40:
                            builder.setType(Type.forNumber(in.readEnum()));
                            break;
                        case 50: {
                            // The varint length bounds a temporary limit, so the point's reader
                            // sees tag 0 where the point ends; popLimit then restores the outer
                            // limit. Points are appended in wire order, and the builder's private
                            // list is reachable here because nested classes share access.
                            int limit = in.pushLimit(in.readRawVarint32());
                            builder.points.add(XYZWhiteBoardPoint.parseFrom(in));
                            in.popLimit(limit);
                            break;
                        }
                        default:
                            if (!in.skipField(tag)) {
                                return builder.build();
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
        }

        /**
         * Fields that are never set keep their initial values, with Draw as the type; points only
         * accumulate.
         */
        public static final class Builder {
            private int groupId;
            private int index;
            private String color = "";
            private int strokeWidth;
            private Type type = Type.Draw;
            private final List<XYZWhiteBoardPoint> points = new ArrayList<>();

            public Builder setGroupId(int groupId) {
                this.groupId = groupId;
                return this;
            }

            public Builder setIndex(int index) {
                this.index = index;
                return this;
            }

            public Builder setColor(String color) {
                this.color = color;
                return this;
            }

            public Builder setStrokeWidth(int strokeWidth) {
                this.strokeWidth = strokeWidth;
                return this;
            }

            public Builder setType(Type type) {
                this.type = type;
                return this;
            }

            /**
             * Appends in iteration order after any points already added; nothing removes them.
             */
            public Builder addAllPoints(Iterable<? extends XYZWhiteBoardPoint> values) {
                for (XYZWhiteBoardPoint p : values) {
                    points.add(p);
                }
                return this;
            }

            public XYZWhiteBoardLine build() {
                return new XYZWhiteBoardLine(this);
            }
        }
    }
}
