/*
 * Appends little-endian integers and four-character tags to the byte buffer, low byte first,
 * matching the reads in WebPReader.
 */
package com.velvatra.animation.webp.io;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.animation.io.ByteBufferWriter;

public class WebPWriter extends ByteBufferWriter {

	public void writeUInt16(int value) {
		AppMethodBeat.i(290);
		write((byte)((value) & 0xff));
		write((byte)((value >> 8) & 0xff));
		AppMethodBeat.o(290);
	}

	public void writeUInt24(int value) {
		AppMethodBeat.i(291);
		write((byte)((value) & 0xff));
		write((byte)((value >> 8) & 0xff));
		write((byte)((value >> 16) & 0xff));
		AppMethodBeat.o(291);
	}

	public void writeUInt32(int value) {
		AppMethodBeat.i(292);
		write((byte)((value) & 0xff));
		write((byte)((value >> 8) & 0xff));
		write((byte)((value >> 16) & 0xff));
		write((byte)((value >> 24) & 0xff));
		AppMethodBeat.o(292);
	}

	/**
	 * Stores value minus one so readUInt24Plus1 gets the original back; for example, 1 is written
	 * as three zero bytes.
	 */
	public void writeUInt24Minus1(int value) {
		AppMethodBeat.i(293);
		writeUInt24(value - 1);
		AppMethodBeat.o(293);
	}

	public void writeFourCc(String fourCc) {
		AppMethodBeat.i(294);
		// An invalid tag still advances four bytes via skip, which keeps the fields that follow at
		// their expected offsets.
		if(TextUtils.isEmpty(fourCc) || fourCc.length() != 4) {
			skip(4);
			AppMethodBeat.o(294);
			return;
		}
		
		write((byte)(fourCc.charAt(0) & 0xff));
		write((byte)(fourCc.charAt(1) & 0xff));
		write((byte)(fourCc.charAt(2) & 0xff));
		write((byte)(fourCc.charAt(3) & 0xff));
		AppMethodBeat.o(294);
	}
	
}
