/*
 * Keeps one lazily built, process-wide instance, reached only through getInstance, whose nullable
 * currentValue any caller may read or replace.
 */
package com.ixrovio.streaming.data

/**
 * 预览数据仓库 单例
 */
class PreviewRepository private constructor() {
    var currentValue: String? = null

    companion object {
        private val instanceLazy: Lazy<PreviewRepository> = lazy {
            PreviewRepository()
        }

        fun getInstance(): PreviewRepository {
            return instanceLazy.value
        }
    }


}
