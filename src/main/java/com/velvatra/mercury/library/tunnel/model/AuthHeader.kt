package com.velvatra.mercury.library.tunnel.model

/**
 * The AUTH header of a login frame, sent as JSON.
 */
class AuthHeader(val accessToken: String)
