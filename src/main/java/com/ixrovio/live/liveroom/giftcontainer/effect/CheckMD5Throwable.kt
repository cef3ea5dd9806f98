package com.ixrovio.live.liveroom.giftcontainer.effect

/**
 * MD5 校验失败的异常
 * @param path 文件路径
 * @param message 报错信息
 */
internal class CheckMD5Throwable(val path: String, override val message: String) : Throwable()
