/*
 * Keeps one process-wide map of named boolean init flags and a separate map of callbacks keyed by
 * listener name. The two are independent: setting a flag notifies nobody until a caller runs
 * notifyListeners with a module key.
 */
package com.mivomex.common.module

import android.util.ArrayMap

/**
 * 模块初始化状态
 * 不能保证绝对的线程安全，如果你有把握保证不会由多线程读写的情况下可以使用
 */
class ModuleInitState {
    companion object {
        const val INIT_KEY = "IMInit"
        const val ASYNC_INIT_KEY = "IMInitAsync"

        @Volatile
        private var instance: ModuleInitState? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each building one.
         */
        fun getInstance(): ModuleInitState {
            return instance ?: synchronized(this) {
                instance ?: ModuleInitState().also { instance = it }
            }
        }
    }

    /**
     * 模块初始化状态
     */
    private val initStates = ArrayMap<String, Boolean>()

    /**
     * 模块初始化状态监听器
     */
    private val listeners = HashMap<String, (moduleName: String, listenerKey: String) -> Unit>()

    /**
     * 设置模块初始化状态
     */
    fun setState(key: String, value: Boolean) {
        initStates[key] = value
    }

    /**
     * 获取模块初始化状态
     */
    fun getState(key: String): Boolean {
        // A key never set reads as false, the same as one set to false.
        return initStates[key] ?: false
    }

    /**
     * 添加模块初始化状态监听器
     */
    fun addListener(listenerKey: String, function: ((moduleKey: String, listenerKey: String) -> Unit)?) {
        // A null function is ignored; reusing a listener key replaces the earlier callback.
        function?.let {
            listeners[listenerKey] = it
        }
    }

    /**
     * 移除模块初始化状态监听器
     */
    fun removeListener(listenerKey: String) {
        listeners.remove(listenerKey)
    }

    /**
     * 移除所有模块初始化状态监听器
     */
    fun clearListeners() {
        listeners.clear()
    }

    /**
     * 通知所有模块初始化状态监听器
     */
    fun notifyListeners(moduleKey: String) {
        // Order follows HashMap iteration, not registration; a callback that adds or removes
        // listeners during this loop makes the iterator throw ConcurrentModificationException.
        for (entry in listeners.entries) {
            entry.value.invoke(moduleKey, entry.key)
        }
    }
}
