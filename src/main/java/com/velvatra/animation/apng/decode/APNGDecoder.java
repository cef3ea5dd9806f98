/*
 * Parses the whole file in the constructor into per-frame metadata and compressed data, and builds
 * a frame's picture only when getFrame asks for it. A frame is rendered by wrapping its data in a
 * small PNG with the file's IHDR and early chunks, decoding that, and drawing it onto one
 * full-size canvas. The previous frame's dispose operation is applied first. The canvas carries
 * state from frame to frame, so frames are composed in order, and each result is handed out as a
 * copy.
 */
package com.velvatra.animation.apng.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.velvatra.animation.decode.FrameDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Decodes an APNG: each frame's data is wrapped into a PNG of its own, decoded by BitmapFactory
 * and composed on the canvas by the frame's dispose and blend operations. A plain PNG gives one
 * frame.
 */
public class APNGDecoder extends FrameDecoder {

    private static class Frame {
        /**
         * delay is in milliseconds; dispose and blend hold the APNG operation codes as read.
         */
        int width, height, x, y, delay, dispose, blend;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private final byte[] ihdr;
    private final List<byte[]> headerChunks = new ArrayList<>();
    private final List<Frame> frames = new ArrayList<>();
    private final int width, height;
    private int loopCount;
    private Bitmap canvasBitmap;
    private Bitmap previous;
    private int composedIndex = -1;
    private final Paint srcPaint = new Paint();
    private final Paint clearPaint = new Paint();

    public APNGDecoder(byte[] file) throws IOException {
        if (!APNGParser.isPng(file)) {
            throw new IOException("not a PNG");
        }
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ByteBuffer buf = ByteBuffer.wrap(file);
        // Skips the 8-byte PNG signature. Each chunk is then length, type, data and a 4-byte CRC,
        // so at least 12 bytes.
        buf.position(8);
        byte[] header = null;
        Frame frame = null;
        boolean idatSeen = false;
        Frame defaultImage = null;
        while (buf.remaining() >= 12) {
            int length = buf.getInt();
            String type = new String(file, buf.position(), 4, "US-ASCII");
            buf.position(buf.position() + 4);
            int start = buf.position();
            // A negative length, or a chunk that runs past the end, stops parsing; the frames read
            // so far are kept.
            if (length < 0 || start + length + 4 > file.length) {
                break;
            }
            switch (type) {
                case "IHDR":
                    header = copy(file, start, length);
                    break;
                case "acTL":
                    // The first 4 bytes of acTL are the frame count; the next 4 are the number of
                    // plays, where 0 means unlimited.
                    loopCount = ByteBuffer.wrap(file, start + 4, 4).getInt();
                    break;
                case "fcTL": {
                    ByteBuffer c = ByteBuffer.wrap(file, start, length);
                    frame = new Frame();
                    c.getInt();
                    frame.width = c.getInt();
                    frame.height = c.getInt();
                    frame.x = c.getInt();
                    frame.y = c.getInt();
                    int num = c.getShort() & 0xffff;
                    int den = c.getShort() & 0xffff;
                    // The delay is num/den seconds, with den 0 read as 100. For example, num 1 and
                    // den 10 give 100 ms, and num 5 and den 0 give 50 ms.
                    frame.delay = num * 1000 / (den == 0 ? 100 : den);
                    frame.dispose = c.get();
                    frame.blend = c.get();
                    frames.add(frame);
                    break;
                }
                case "IDAT":
                    idatSeen = true;
                    // An IDAT after an fcTL is the data of the first animation frame.
                    if (frame != null) {
                        frame.data.write(file, start, length);
                    } else {
                        // IDAT without fcTL: the default image, not part of the animation.
                        if (defaultImage == null) {
                            defaultImage = new Frame();
                        }
                        defaultImage.data.write(file, start, length);
                    }
                    break;
                case "fdAT":
                    if (frame != null) {
                        // The first 4 bytes of fdAT are a sequence number; the rest is image data
                        // in the same form as IDAT.
                        frame.data.write(file, start + 4, length - 4);
                    }
                    break;
                case "IEND":
                    break;
                default:
                    // Only chunks that come before the first fcTL and the first IDAT are kept.
                    // Chunks later in the file are not copied into the frames.
                    if (!idatSeen && frames.isEmpty()) {
                        // PLTE, tRNS and the like go into every frame's PNG.
                        headerChunks.add(chunk(type, copy(file, start, length)));
                    }
            }
            // Moves past the data and the CRC; the CRC is not checked.
            buf.position(start + length + 4);
        }
        if (header == null) {
            throw new IOException("no IHDR");
        }
        ihdr = header;
        ByteBuffer h = ByteBuffer.wrap(header);
        width = h.getInt();
        height = h.getInt();
        // A file with no fcTL is a still PNG, so its image becomes the single frame at full size
        // with delay 0. When fcTL chunks exist, a separate default image is left out.
        if (frames.isEmpty() && defaultImage != null) {
            defaultImage.width = width;
            defaultImage.height = height;
            frames.add(defaultImage);
        }
    }

    private static byte[] copy(byte[] src, int start, int length) {
        byte[] out = new byte[length];
        System.arraycopy(src, start, out, 0, length);
        return out;
    }

    private static byte[] chunk(String type, byte[] data) {
        ByteBuffer out = ByteBuffer.allocate(12 + data.length);
        out.putInt(data.length);
        byte[] typeBytes = type.getBytes();
        out.put(typeBytes);
        out.put(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.putInt((int) crc.getValue());
        return out.array();
    }

    /**
     * The frame's data as a PNG file of the frame's size.
     */
    byte[] framePng(int index) throws IOException {
        Frame frame = frames.get(index);
        byte[] header = ihdr.clone();
        // Overwrites the first 8 bytes of the copied IHDR, which are width and height. Each frame
        // then decodes at its own size, while the rest of the header stays the file's.
        ByteBuffer.wrap(header).putInt(frame.width).putInt(frame.height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(APNGParser.PNG_SIGNATURE);
        out.write(chunk("IHDR", header));
        for (byte[] c : headerChunks) {
            out.write(c);
        }
        out.write(chunk("IDAT", frame.data.toByteArray()));
        out.write(chunk("IEND", new byte[0]));
        return out.toByteArray();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frames.size();
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public int getDelay(int index) {
        return frames.get(index).delay;
    }

    @Override
    public Bitmap getFrame(int index) {
        // Going back, or asking for the frame already composed, restarts from an empty canvas. For
        // example, after frame 5, asking for frame 2 composes frames 0, 1 and 2 again.
        if (canvasBitmap == null || index <= composedIndex) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            composedIndex = -1;
            previous = null;
        }
        Canvas canvas = new Canvas(canvasBitmap);
        while (composedIndex < index) {
            if (composedIndex >= 0) {
                Frame last = frames.get(composedIndex);
                // Dispose 1 clears the last frame's region to transparent. Dispose 2 restores the
                // canvas as it was before that frame. Dispose 0 leaves the canvas as it is.
                if (last.dispose == 1) {
                    canvas.drawRect(new Rect(last.x, last.y, last.x + last.width, last.y + last.height), clearPaint);
                } else if (last.dispose == 2 && previous != null) {
                    canvas.drawBitmap(previous, 0, 0, srcPaint);
                }
            }
            composedIndex++;
            Frame frame = frames.get(composedIndex);
            // The snapshot is taken before drawing, so a dispose-2 frame can be undone when the
            // next frame is composed.
            previous = frame.dispose == 2 ? canvasBitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
            try {
                byte[] png = framePng(composedIndex);
                Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                if (bitmap != null) {
                    // Blend 0 replaces the region's pixels with the frame's, alpha included. Any
                    // other value uses the default paint, which draws the frame over what is
                    // already there.
                    canvas.drawBitmap(bitmap, frame.x, frame.y, frame.blend == 0 ? srcPaint : null);
                    bitmap.recycle();
                }
            } catch (IOException ignored) {
                // A frame that can't be written leaves the canvas as it was.
            }
        }
        // A copy is returned, so later composing does not change bitmaps already handed out or
        // cached.
        return canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
