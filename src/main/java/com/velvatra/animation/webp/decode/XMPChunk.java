/*
 * Chunk type whose static initializer stores the four-character code for "XMP " in xmpFourCc.
 */
package com.velvatra.animation.webp.decode;

import com.bx.soraka.trace.core.AppMethodBeat;

public class XMPChunk extends BaseChunk {

	static final int xmpFourCc;

	static {
		AppMethodBeat.i(281);
		xmpFourCc = BaseChunk.toFourCc("XMP ");
		AppMethodBeat.o(281);
	}
	
	public XMPChunk() {
	}
	
}
