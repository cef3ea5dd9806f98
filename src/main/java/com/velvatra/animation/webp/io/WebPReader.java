/*
 * Decorates a Reader with little-endian integer reads. Each read fills a per-thread 4-byte scratch
 * array, then builds the value starting from its lowest byte. checkFourCc builds on
 * readUnsignedInt to compare a four-character tag, and readUInt24Plus1 builds on readUInt24.
 */
package com.velvatra.animation.webp.io;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.animation.io.FilterReader;
import com.velvatra.animation.io.Reader;

import java.io.IOException;

public class WebPReader extends FilterReader {

	static private ThreadLocal<byte[]> threadBuffer;

	static {
		AppMethodBeat.i(289);
		threadBuffer = new ThreadLocal<byte[]>();
		AppMethodBeat.o(289);
	}

	/**
	 * Creates one 4-byte array per thread on first use and reuses it, so threads never share a
	 * buffer; 4 bytes covers the widest read.
	 */
	static protected byte[] getThreadBuffer() {
		AppMethodBeat.i(282);
		byte[] buffer = threadBuffer.get();
		if(buffer == null) {
			buffer = new byte[4];
			threadBuffer.set(buffer);
		}
		AppMethodBeat.o(282);
		return buffer;
	}
	
	public WebPReader(Reader source) {
		super(source);
	}
	
	public int readUnsignedShort() throws IOException {
		AppMethodBeat.i(283);
		byte[] buffer = getThreadBuffer();
		read(buffer, 0, 2);
		// Little-endian: bytes 0x34, 0x12 give 0x1234.
		int value = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8);
		AppMethodBeat.o(283);
		return value;
	}

	public int readUInt24() throws IOException {
		AppMethodBeat.i(284);
		byte[] buffer = getThreadBuffer();
		read(buffer, 0, 3);
		int value = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) | ((buffer[2] & 0xff) << 16);
		AppMethodBeat.o(284);
		return value;
	}

	public int readLittleEndianInt() throws IOException {
		AppMethodBeat.i(285);
		byte[] buffer = getThreadBuffer();
		read(buffer, 0, 4);
		// The result is a signed int, so a last byte of 0x80 or more makes it negative.
		int value = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) | ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
		AppMethodBeat.o(285);
		return value;
	}

	public int readUnsignedInt() throws IOException {
		AppMethodBeat.i(286);
		byte[] buffer = getThreadBuffer();
		read(buffer, 0, 4);
		int value = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) | ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
		AppMethodBeat.o(286);
		return value;
	}

	public int readUInt24Plus1() throws IOException {
		AppMethodBeat.i(287);
		int result = readUInt24() + 1;
		AppMethodBeat.o(287);
		return result;
	}

	public boolean checkFourCc(String fourCc) throws IOException {
		AppMethodBeat.i(288);
		// A null, empty or wrong-length tag returns false without reading anything.
		if(TextUtils.isEmpty(fourCc) || fourCc.length() != 4) {
			AppMethodBeat.o(288);
			return false;
		}
		
		// The four bytes are consumed whether or not they match. Byte i, lowest first, is compared
		// with character i, so stream bytes 'R','I','F','F' match "RIFF".
		int chunkFourCc = readUnsignedInt();
		for(int i=0; i<4; ++i) {
			int b = (chunkFourCc >> (i * 8)) & 0xff;
			if(b != fourCc.charAt(i)) {
				AppMethodBeat.o(288);
				return false;	
			}
		}
		AppMethodBeat.o(288);
		return true;
	}
	
}
