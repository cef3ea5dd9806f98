package com.ixrovio.im.event

/**
 * The embedded conversation list asks its host to close.
 */
class DismissEvent
