/*
 * Lazily created singleton holding an active flag, default true, and a count only increment
 * raises.
 */
package com.ixrovio.live.player.state

/**
 * 状态存储
 */
class PlayerStateRepository private constructor() {

    var isActive = true
    var count = 0
        private set

    companion object {
        val instance by lazy { PlayerStateRepository() }
    }

    fun increment() {
        count += 1
    }

    fun activate() {
        isActive = true
    }
}
