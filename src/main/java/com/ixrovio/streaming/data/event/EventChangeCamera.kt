package com.ixrovio.streaming.data.event

/**
 * 切换摄像头
 */
class EventChangeCamera
