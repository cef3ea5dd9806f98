/*
 * Defines the Int codes for list loading states: loading, refreshing, all loaded.
 */
package com.ixrovio.streaming.data.bean

class LoadState {
  companion object {
    /** 正在加载 */
    const val LOADING = 1
    /** 刷新 */
    const val REFRESHING = 2
    /** 全部加载完成 */
    const val ALL_LOADED = 3
  }
}
