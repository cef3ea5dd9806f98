package com.ixrovio.im.data.bean

/**
 * What a pattern (template) message carries; each pattern has its own info class.
 */
interface PatternInfo
