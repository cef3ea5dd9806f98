/*
 * Event carrying one integer action, with DEFAULT_ACTION as its predefined value.
 */
package com.ixrovio.userinfo.event

/**
 * 自定义AccountRefreshEvent广播事件
 *
 *
 */
class AccountRefreshEvent(val action: Int) {

    companion object {
        /**
         * 默认刷新标识值
         */
        const val DEFAULT_ACTION = 100
    }

}
