/*
 * Carries a close action code, such as the ACTION_ constants, plus an optional reason.
 */
package com.ixrovio.streaming.event

/**
 * 关闭事件
 */

class ScreenCloseEvent {

    companion object{
        /**
         *后台关闭
         */
        const val ACTION_1 = 1
        /**
         * 务必返回主界面
         */
        const val ACTION_2=2
        /**
         * Home键
         */
        const val ACTION_3= 3
        /**
         *退出程序
         */
        const val ACTION_4= 4

        const val ACTION_5= 5
        /**
         * 体验结束返回大厅
         */
        const val ACTION_6= 6

        /**
         * 未检测到网络关闭
         */
        const val ACTION_7= 7

    }

    val action:Int
    val reason:String?

    constructor(action: Int){
        this.action =action
        reason=null

    }

    /**
     * Passing null for reason gives the same result as the one-argument constructor.
     */
    constructor(action: Int,reason:String?){
        this.action =action
        this.reason=reason
    }
}
