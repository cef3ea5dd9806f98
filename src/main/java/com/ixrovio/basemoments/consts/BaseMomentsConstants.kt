/*
 * Groups compile-time constants: string keys, a default type of 1, three action keys and a page
 * request code of 10001.
 */
package com.ixrovio.basemoments.consts

object BaseMomentsConstants {
    const val funInfoKey = "FUN_INFO"
    const val commentInfoKey = "COMMENT_INFO"
    const val funInfoExtraKey = "KEY_FUNINFO"
    const val positionKey = "KEY_POSITION"
    const val videoIdKey = "KEY_VIDO_ID"

    const val typeDefault = 1

    const val rewardActionKey = "key_action_reward"
    const val likesActionKey = "key_action_likes"
    const val commentsActionKey = "key_action_comments"

    const val pageRequestCode = 10001
}
