package com.velvatra.sona.util

// Packs each short into two bytes, low byte first.
fun ShortArray.toByteArray(): ByteArray {
    val byteArray = ByteArray(this.size * 2)
    this.forEachIndexed { index, s ->
        byteArray[index * 2] = s.toByte()
        // shr keeps the sign, e.g. -2 (0xFFFE) becomes bytes 0xFE, 0xFF.
        byteArray[1 + index * 2] = (s.toInt() shr 8).toByte()
    }
    return byteArray
}

// Same packing as toByteArray, written into the given array.
fun ShortArray.copyShortsToBytes(byteArray: ByteArray) {
    // byteArray must hold at least size * 2 bytes, or indexing throws.
    this.forEachIndexed { index, s ->
        byteArray[index * 2] = s.toByte()
        byteArray[1 + index * 2] = (s.toInt() shr 8).toByte()
    }
}

// Reads byte pairs, low byte first, back into shorts.
fun ByteArray.toShortArray(): ShortArray {
    val shortArray = ShortArray(this.size / 2)
    for (index in 0 until shortArray.size) {
        // Masking the low byte stops sign extension; an odd trailing byte is dropped.
        shortArray[index] = ((this[index * 2].toInt() and 0xFF) + (this[index * 2 + 1].toInt() shl 8)).toShort()
    }
    return shortArray
}
