package com.ixrovio.streaming.sei

import java.util.Random

// Sequence number for SEI headers, starting from a random value
internal var counter: Int = Random().nextInt(10000)
