package com.velvatra.sona.component.connection

import com.velvatra.sona.component.connection.netease.SessionTypeEnum
import com.velvatra.sona.data.entity.RoomInfo
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.RoomDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** X2: the combined IM connection's session type and main-channel hot switch. */
@RunWith(RobolectricTestRunner::class)
class CombineConnectionTest {

    private fun room(module: String, vararg imTypes: String) = SonaRoomData(RoomInfo().apply {
        roomId = "r1"
        imConfig = RoomInfo.ImConfig().also { config ->
            config.module = module
            config.imTypeList = imTypes.map { RoomInfo.ImType().apply { imType = it } }.toMutableList()
        }
    })

    @Test
    fun teamModuleIsATeamSessionAndAnythingElseAChatRoom() {
        val driver = RoomDriver()
        val connection = CombineConnection(driver)
        driver.provide(room("TEAM"))
        assertEquals(SessionTypeEnum.TEAM, connection.getSessionType())
        driver.provide(room("OTHER"))
        assertEquals(SessionTypeEnum.CHATROOM, connection.getSessionType())
    }

    @Test
    fun onlyTheSecondChannelsTypeBecomesTheMainChannel() {
        val driver = RoomDriver()
        val data = room("CHATROOM", "NETEASE", "MERCURY")
        driver.provide(data)
        val connection = CombineConnection(driver)

        connection.switchMainChannel("NETEASE")
        assertEquals(listOf("NETEASE", "MERCURY"), data.imConfig!!.imTypeList!!.map { it.imType })
        connection.switchMainChannel("MERCURY")
        assertEquals(listOf("MERCURY", "NETEASE"), data.imConfig!!.imTypeList!!.map { it.imType })
    }
}
