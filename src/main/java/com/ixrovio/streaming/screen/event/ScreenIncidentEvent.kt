/*
 * Carries an integer action code and an optional payload between screen-recording parts; the
 * payload stays null unless the two-argument constructor sets it.
 */
package com.ixrovio.streaming.screen.event

/**
 * 录屏间消息通信bean
 *
 */
class ScreenIncidentEvent(private val action: Int) {

    companion object {
        const val DEFAULT_ACTION = 0
    }

    private var data: Any? = null

    fun getAction(): Int {
        return action
    }

    fun getData(): Any? {
        return data
    }

    constructor(action: Int, data: Any?) : this(action) {
        this.data = data
    }
}
