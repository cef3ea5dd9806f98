/*
 * Three reward error codes kept as strings, visible only within this module.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

/**
 * 打赏错误码
 */
internal object RewardErrorCode {

    const val codeOne = "8020"

    const val codeTwo = "8012"

    const val codeThree = "8501"

}
