/*
 * Turns each named step of a monitored event into a LocalMonitorEvent and times it from the
 * event's creation. Each step name is accepted only once. Steps that report time spent in the
 * background are relabelled as custom events.
 */
package com.bx.soraka

import android.os.SystemClock

data class MonitorEvent(
    val type: MonitorType,
    val typeName: String,
) {

    /**
     * These body properties are left out of equals and copy, so a copied event starts with no
     * names.
     */
    private val subTypeNames = LinkedHashSet<String>()
    /**
     * The uptime clock is unaffected by changes to the wall clock.
     */
    private var createTime = SystemClock.uptimeMillis()


    fun createLocalEvent(subType: MonitorSubType, subTypeName: String, ext: Map<String, String>?, atBackgroundTime: Long): LocalMonitorEvent? {
        // A repeated name yields null, and the name is stored before the step is built.
        if (subTypeNames.contains(subTypeName)) {
            SorakaLog.logError("MonitorEvent", "SubTypeName:$subTypeName already exist!!!Abort!!!")
            return null
        }
        subTypeNames.add(subTypeName)
        var realType = type
        var realTypeName = typeName
        // START steps keep timeInterval at 0.
        val realEvent = if (subType == MonitorSubType.START) {
            MonitorSubEvent(subType, subTypeName, timestamp = System.currentTimeMillis(), ext = ext)
        } else {
            // With creation at uptime 1000, now at 6000 and 2000 in the background, timeInterval
            // is 3000.
            if (atBackgroundTime > 0) {
                //插入一个AtBackgroundCost
                val realExt = ext ?: HashMap()
                // A caller's HashMap gains the entry in place, while other Map types pass on
                // without it.
                if (realExt is HashMap) {
                    realExt["AtBackgroundCost"] = atBackgroundTime.toString()
                }
                // For example, Launch becomes LaunchFromBG.
                realType = MonitorType.CUSTOM
                realTypeName = "${realTypeName}FromBG"
                MonitorSubEvent(
                    subType,
                    subTypeName,
                    SystemClock.uptimeMillis() - createTime - atBackgroundTime,
                    System.currentTimeMillis(),
                    ext = realExt
                )
            } else {
                MonitorSubEvent(
                    subType,
                    subTypeName,
                    SystemClock.uptimeMillis() - createTime,
                    System.currentTimeMillis(),
                    ext = ext
                )
            }
        }
        return LocalMonitorEvent(
            type = realType.name,
            typeName = realTypeName,
            step = realEvent
        )
    }
}
