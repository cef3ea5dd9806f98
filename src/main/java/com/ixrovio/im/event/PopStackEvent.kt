package com.ixrovio.im.event

/**
 * The embedded stranger list asks its host to pop it.
 */
class PopStackEvent
