/*
 * Immutable, Serializable record for one PK buff; as a data class it gets field-wise equals,
 * hashCode and copy.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class PKBuffInfo(val buffType:Int, val startTime:Int, val duration:Int,val ownBuffAnchorUid:String,val buffAddition:Int,
                      val buffName:String, val buffDesc:String, val buffIcon:String, val giftName:String) : Serializable
