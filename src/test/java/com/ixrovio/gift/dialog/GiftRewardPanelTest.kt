/*
 * Exercises GiftRewardPanel against BackendStub: setUp creates an anchor and a signed-in sender,
 * and openPanel shows the sheet and waits until its gift list and diamond balance are loaded. One
 * test sends the first gift and checks the balance drop and the balance tip, one checks that the
 * send click is tracked with the account's user id, and one puts the sender at the spending limit
 * and checks that the identity dialog shows and nothing is spent. Expectations come from
 * BackendState values rather than fixed numbers.
 */
package com.ixrovio.gift.dialog

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.gift.R
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.waitUntil
import com.ixrovio.helper.container.init.TrackerInit
import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.lux.widget.dialog.BalanceTipDialog
import com.velvatra.accountservice.AccountService
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.lux.Lux
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.yppanalytic.sdk.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The gift sheet sends its selected gift and the balance drops; past the spending limit the identity gate shows. */
@RunWith(RobolectricTestRunner::class)
class GiftRewardPanelTest {

    /**
     * The stub's shared state; tests read users' balance and spent from it after the code under
     * test has acted.
     */
    private lateinit var state: BackendState
    private lateinit var anchor: BackendState.User
    private lateinit var sender: BackendState.User

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Lets AppLifecycleManager receive the lifecycle of the activities the tests build.
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        YppRouterInit().init(app)
        CommonModule.init(app, false)
        Lux.setApplication(app)
        BackendStub.start()
        state = BackendStub.state
        anchor = state.newUser("anchor", null)
        sender = state.newUser("sender", null)
        // Only the sender signs in; the anchor is only the receiver handed to the panel.
        state.login(sender, null)
    }

    /** Opens the sheet for the anchor and waits for its gifts and the sender's balance. */
    private fun openPanel(): GiftRewardPanel {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The anchor's username and uid make it the receiver of whatever the sheet sends.
        val panel = GiftRewardPanel.newInstance(false, 1, anchor.username, anchor.uid)
        panel.show(activity.supportFragmentManager)
        // Both the adapter and a diamond text equal to the sender's stub balance must be present,
        // so each test starts from a fully loaded sheet.
        waitUntil { panel.view?.findViewById<RecyclerView>(R.id.rvGiftPanel)?.adapter != null &&
                panel.view?.findViewById<TextView>(R.id.tvPanelDiamond)?.text.toString() == "${sender.balance}" }
        return panel
    }

    @Test
    fun sendingTheFirstGiftTakesItsPriceAndShowsTheNewBalance() {
        val panel = openPanel()
        val view = panel.requireView()
        val before = sender.balance
        // No gift is picked first; the assertion below expects the first gift in the stub's list
        // to be charged.
        view.findViewById<View>(R.id.btnRewardSend).performClick()
        // Both must hold: the stub balance has dropped and the sheet shows the new figure.
        waitUntil { sender.balance < before && view.findViewById<TextView>(R.id.tvPanelDiamond).text.toString() == "${sender.balance}" }

        assertEquals(before - state.gifts.first().price, sender.balance)
        assertEquals("${sender.balance}", view.findViewById<TextView>(R.id.tvPanelDiamond).text.toString())
        // The balance tip lists the general diamonds that the account had when the sheet opened.
        view.findViewById<View>(R.id.tvDiamondTip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the tip dialog was not added or was added more than once.
        val tip = panel.childFragmentManager.fragments.filterIsInstance<BalanceTipDialog>().single()
        assertEquals("$before", tip.requireView().findViewById<TextView>(R.id.tvGeneralDiamond).text.toString())
    }

    @Test
    fun theSendClickReachesTheCollectorWithTheAccountsUserId() {
        // The tracker is set up on a fresh test app, and the account's userId is what the
        // collected click must carry.
        TrackerInit().init(TestApp.start())
        AccountService.getInstance().update(org.json.JSONObject().put("userId", sender.userId))
        // Each click is uploaded at once rather than in batches.
        val batchSize = Constant.MIN_BATCH_SIZE
        // Both Constant fields are static and outlive this test, so their values are saved here
        // and restored in finally.
        val queueSize = Constant.MAX_RETRY
        Constant.MIN_BATCH_SIZE = 1
        Constant.MAX_RETRY = 1
        try {
            val view = openPanel().requireView()
            view.findViewById<View>(R.id.btnRewardSend).performClick()
            val collected = state.collected
            // Polls the stub's collected events, under the list's lock, for this click's element
            // id with user_id=<sender's userId> inside its args.
            assertTrue(waitUntil { synchronized(collected) { collected.any { it.get("elementId")?.asString == "ElementId-4BEEGEB9" &&
                    it.get("args")?.asString.orEmpty().contains("user_id=${sender.userId}") } } })
        } finally {
            Constant.MIN_BATCH_SIZE = batchSize
            Constant.MAX_RETRY = queueSize
            // Clears the account userId so later tests do not inherit the sender.
            AccountService.getInstance().update(org.json.JSONObject().put("userId", ""))
            // Drains main-looper work left by the click before the next test runs.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun pastTheSpendingLimitTheIdentityGateIsShownAndNothingIsSpent() {
        // Starting at SPEND_LIMIT puts the sender at the limit before any send.
        sender.spent = BackendState.SPEND_LIMIT
        val view = openPanel().requireView()
        val before = sender.balance
        view.findViewById<View>(R.id.btnRewardSend).performClick()
        // Polls until the newest dialog is an appcompat AlertDialog, the type the identity gate is
        // expected to use.
        waitUntil { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }

        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("消费已达上限，请先完成实名认证", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("去认证", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // Declining must close the dialog, and the balance check that follows confirms nothing was
        // charged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, dialog.isShowing)
        assertEquals(before, sender.balance)
    }
}
