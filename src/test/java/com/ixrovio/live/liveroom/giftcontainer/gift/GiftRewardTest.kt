package com.ixrovio.live.liveroom.giftcontainer.gift

import com.elralix.net.exception.ApiException
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V6: the gift sheet lists the room's gifts by tab; sending one (as LiveGiftPanel does) pays the anchor from the balance, and a gift past the balance comes back refused. */
@RunWith(RobolectricTestRunner::class)
class GiftRewardTest {

    private fun send(giftId: Int): RewardCallBackResult {
        val results = mutableListOf<RewardCallBackResult>()
        val parameter = RewardParameter().apply {
            this.giftId = giftId
            callback = object : RewardGiftCallback {
                override fun onRewardResult(rewardCallBackResult: RewardCallBackResult) {
                    results.add(rewardCallBackResult)
                }
            }
        }
        LiveApi.rewardGiftByTab(parameter).subscribe(RewardSubscriber(parameter))
        LiveTestRoom.idle(100) { results.isNotEmpty() }
        return results.single()
    }

    @Test
    fun sheetListsTheGiftsAndSendingPaysTheAnchor() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        val tabs = LiveTestRoom.await(LiveApi.getGiftTabs(room.roomId)).values().single()
        val gifts = LiveTestRoom.await(LiveApi.getGiftListByTab(room.roomId, tabs.first().tabId)).values().single()
        assertEquals(listOf("Rose", "Heart", "Rocket"), gifts.map { it.giftName })

        val sent = send(gifts.first { it.giftName == "Rocket" }.giftId)
        assertEquals(true, sent.enabled)
        assertEquals(1000L - 520, sent.rewardResult?.remainingDiamond)
        assertEquals(listOf(room.anchor.uid to 520L), room.state.rooms.getValue(room.roomId).rewards.map { it.toUid to it.diamonds })

        val refused = send(4)
        assertEquals(false, refused.enabled)
        assertEquals("8500", (refused.error as ApiException).code)
    }
}
