/*
 * Keeps one shared set of IMSupportListener instances and passes each notified message type and
 * data string to every registered listener.
 */
package com.ixrovio.baselive.im.extra

import java.util.HashSet

/**
 * Desc: 当业务侧有im消息新增时，通过
 * [addListener]或[removeListener]方法向其中添加[IMSupportListener]监听，
 * 从而在[notifyListeners]被调用时，能在对应的[IMSupportListener#onMessage(int, String)]方法里，
 * 通过type，解析到json中对应的bean（详见[IMSupportListener#onMessage(int, String)]）
 *
 */
class IMSupportManager private constructor(){

    companion object{
        val instance: IMSupportManager by lazy { IMSupportManager() }

    }

    /**
     * Being a set, a listener added twice is stored once, and call order follows the set's
     * iteration order.
     */
    private val listeners = HashSet<IMSupportListener>()

    /**
     * 通知im消息本体
     */
    fun notifyListeners(type: Int, data: String){
        // Listeners should not add or remove listeners from inside onMessage, because that changes
        // the set while this loop iterates it.
        for(listener: IMSupportListener in listeners){
            listener.onMessage(type, data)
        }
    }

    fun addListener(listener: IMSupportListener){
        listeners.add(listener)
    }

    fun removeListener(listener: IMSupportListener){
        listeners.remove(listener)
    }

}
