/*
 * Mutable config entry keyed by alias, with preload on and the component flag off by default.
 */
package com.ixrovio.doric.load

open class XxqDoricConfigItem(alias:String,needPreload:Boolean = true,isDoricComponent:Boolean = false){
    var alias:String = alias
    var needPreload:Boolean = needPreload
    var doricComponent:Boolean = isDoricComponent
}
