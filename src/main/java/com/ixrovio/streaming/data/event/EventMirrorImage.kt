package com.ixrovio.streaming.data.event

/**
 * 镜像
 */
class EventMirrorImage
