/*
 * Wraps a concurrent string map of JSON fields to merge into a request body; obtain builds one
 * holding a single pair.
 */
package com.elralix.net.retrofit.modify

import java.util.concurrent.ConcurrentHashMap

data class ModifyModel(val map:ConcurrentHashMap<String,String>){


    companion object{
        fun obtain(key:String,value:String):ModifyModel{
            val map = ConcurrentHashMap<String,String>()
            map[key] = value
            return ModifyModel(map)
        }
    }
}
