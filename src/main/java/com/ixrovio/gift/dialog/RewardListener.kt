/*
 * Declares a single callback that is invoked when a reward succeeds.
 */
package com.ixrovio.gift.dialog

/**
 * 奖励与回调
 */
interface RewardListener {
    fun rewardSuccess()
}
