/*
 * Contract for adding shared string attributes, singly or in bulk.
 */
package com.velvatra.sona.report

interface Attribute {
    /**
     * 添加公共属性
     */
    fun putAttributes(attributes: HashMap<String, String>)

    /**
     * 添加公共属性
     */
    fun putAttribute(key: String, value: String)
}
