package com.velvatra.mercury.library.tunnel.model

/**
 * A message that a tunnel received: the command (the frame's flags), its headers and its body.
 */
class MercuryMessage(val command: Int, val headers: List<MercuryHeader>?, val body: ByteArray)

class MercuryHeader(val type: Int, val headerData: ByteArray)
