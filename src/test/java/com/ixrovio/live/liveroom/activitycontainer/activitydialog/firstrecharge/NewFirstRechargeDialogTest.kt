package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.DialogManager
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The room's first-recharge offer shows the server's gears (each page its tier's reward tiles, the diamond tile naming its diamonds); paying the first by WeChat opens an order for its price, which the pay stand-in leaves unpaid: the user is told and the offer stays open.
 *  Back from the recharge page the room claims the gear's reward, which an unpaid recharge has not earned and a paid
 *  one shows with its tier. The room's recharge hint (a send short of diamonds) opens the recharge page. */
@RunWith(RobolectricTestRunner::class)
class NewFirstRechargeDialogTest {

    @Test
    fun unpaidWeChatPayLeavesTheOfferOpen() {
        val room = LiveTestRoom()
        room.state.firstRechargeGears.apply { clear(); addAll(listOf(6 to 12, 30 to 68)) }
        val page = room.open()
        DialogManager.start()
        LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(false, null))
        val offer = { page.get().supportFragmentManager.fragments.filterIsInstance<NewFirstRechargeDialog>().firstOrNull()?.view }
        LiveTestRoom.idle(50) { offer()?.findViewById<TextView>(R.id.tvRechargeGearsDesc)?.text?.isNotEmpty() == true }
        val gear = offer()!!.findViewById<TextView>(R.id.tvRechargeGearsDesc).text.toString()
        // The 6 yuan gear's page shows the middle tier's reward tiles.
        val tile = { LiveTestRoom.find(offer()!!, RechargeMiddleView::class.java)?.getLiveEnterView() }
        LiveTestRoom.idle(10) { tile()?.isShown == true && tile()!!.height > 0 }
        val tiles = tile()?.let { it.isShown && it.height > 0 }
        // Its diamond tile names the gear's reward.
        val diamond = LiveTestRoom.find(offer()!!, RechargeMiddleView::class.java)?.getDiamondGoodsView()?.findViewById<TextView>(R.id.tvDesc)?.text.toString()
        offer()!!.findViewById<View>(R.id.btnWxPay).performClick()
        val mine = { room.state.rechargeOrders.filter { it["userId"] == room.viewer.userId } }
        val told = { ShadowToast.showedToast("请检查参数配置") || ShadowToast.getLatestToast()?.view?.let { "请检查参数配置" in LiveTestRoom.texts(it) } == true }
        LiveTestRoom.idle(50) { told() }
        val open = offer()?.isShown == true
        page.get().supportFragmentManager.fragments.filterIsInstance<NewFirstRechargeDialog>().forEach { it.dismiss() }
        LiveTestRoom.idle(5)
        room.close(page)
        room.state.firstRechargeGears.clear()

        assertEquals("限时6元 12元", gear)
        assertEquals(true, tiles)
        assertTrue(diamond, "钻石" in diamond)
        assertEquals(listOf(listOf("6", "WEIXIN", "WAIT_PAY")), mine().map { listOf(it["payAmount"], it["payChannel"], it["state"]) })
        assertTrue(told())
        assertTrue(open)
    }

    @Test
    fun backFromRechargeTheRewardStaysUnearned() {
        val room = LiveTestRoom()
        room.state.firstRechargeGears.apply { clear(); add(6 to 12) }
        val page = room.open()
        // A recharge result of 1 (XYZRechargeComponent) restarts the room page, which then reports the recharge.
        LiveHelper.postEvent(LiveEvent.RechargeStateEvent(1))
        page.newIntent(TestApp.nextStarted())
        val told = { ShadowToast.showedToast("尚未完成首充") || ShadowToast.getLatestToast()?.view?.let { "尚未完成首充" in LiveTestRoom.texts(it) } == true }
        LiveTestRoom.idle(50) { told() }
        val earned = page.get().supportFragmentManager.fragments.any { it is RechargeCompleteDialog }
        room.close(page)
        room.state.firstRechargeGears.clear()

        assertTrue(told())
        assertFalse(earned)
    }

    @Test
    fun backFromAPaidRechargeTheRewardShows() {
        val room = LiveTestRoom()
        room.state.firstRechargeGears.apply { clear(); add(6 to 12) }
        val page = room.open()
        DialogManager.start()
        // The viewer's recharge of the gear's price, paid (as the pay provider's notice marks it).
        room.post("recharge/v1/recharge", """{"payAmount":6,"payChannel":"WEIXIN"}""")
        @Suppress("UNCHECKED_CAST")
        (room.state.rechargeOrders.last() as MutableMap<String, Any?>)["state"] = "COMPLETE"
        LiveHelper.postEvent(LiveEvent.RechargeStateEvent(1))
        page.newIntent(TestApp.nextStarted())
        val reward = { page.get().supportFragmentManager.fragments.filterIsInstance<RechargeCompleteDialog>().firstOrNull()?.view }
        LiveTestRoom.idle(50) { reward() != null }
        val tier = reward()?.let { LiveTestRoom.find(it, RechargeLowView::class.java) }?.isShown
        page.get().supportFragmentManager.fragments.filterIsInstance<RechargeCompleteDialog>().forEach { it.dismiss() }
        LiveTestRoom.idle(5)
        room.close(page)
        room.state.firstRechargeGears.clear()

        assertEquals(true, tier)
    }

    @Test
    fun theRechargeHintOpensTheRechargePage() {
        val room = LiveTestRoom()
        val page = room.open()
        // The recharge page's module is not in the tree: a plain page stands in for its route.
        ARouter.getInstance().addRouteGroup {
            it["/recharge/entry"] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, "/recharge/entry", "recharge", null, -1, Int.MIN_VALUE)
        }
        LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
        val opened = TestApp.nextStarted()
        room.close(page)

        assertEquals(Activity::class.java.name, opened?.component?.className)
    }
}
