package com.ixrovio.baselive.im.msg

/**
 * 房间被服务端关闭, 11210: read like the anchor's close, with the server's reason.
 */
class CloseByServerMessage : CloseByAnchorMessage(11210)
