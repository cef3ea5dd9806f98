package com.velvatra.animation.webp.decode;

/**
 * A RIFF chunk of a WebP file, told by its four-character code.
 */
public class BaseChunk {

    /**
     * The four characters as the little-endian int that WebPReader.readUnsignedInt reads.
     */
    public static int toFourCc(String chunkId) {
        return (chunkId.charAt(0) & 0xff) | (chunkId.charAt(1) & 0xff) << 8
                | (chunkId.charAt(2) & 0xff) << 16 | (chunkId.charAt(3) & 0xff) << 24;
    }
}
