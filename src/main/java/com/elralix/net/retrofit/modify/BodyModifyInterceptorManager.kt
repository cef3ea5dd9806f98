/*
 * Holds one-shot body modifications keyed by path; nextRequestModify replaces any pending entry
 * for that path with a single key-value pair.
 */
package com.elralix.net.retrofit.modify

import java.util.concurrent.ConcurrentHashMap

object BodyModifyInterceptorManager {
    //path,map
    val modifyDataMap = ConcurrentHashMap<String,ModifyModel>()

    fun nextRequestModify(url:String,key:String,value:String){
        modifyDataMap[url] = ModifyModel.obtain(key,value)
    }
}
