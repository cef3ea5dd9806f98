/*
 * Config item that bundles child configs and is always constructed with doricComponent false.
 */
package com.ixrovio.doric.load

class XxqDoricConfigGroup(alias: String, needPreload: Boolean = true,configList:List<XxqDoricConfigItem>) : XxqDoricConfigItem(alias,needPreload,false) {
    var configList:List<XxqDoricConfigItem> = configList
}
