package com.ixrovio.login.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.R
import com.mivomex.common.dialog.selectdate.SelectDateDialog
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File

/** A new account's cropped avatar is uploaded and its profile saved with the nickname on the server; the sign-in then closes the page. The birthday is picked on the date wheels. */
@RunWith(RobolectricTestRunner::class)
class PerfectUserInfoActivityTest {

    private var screen: ActivityController<PerfectUserInfoActivity>? = null

    @After
    fun closeAndSignOut() {
        screen?.pause()?.stop()?.destroy()
        TestApp.signOut()
    }

    @Test
    fun completedProfileReachesTheServerAndSignsIn() {
        val user = TestApp.signInNew("", "13500008888")
        val app = RuntimeEnvironment.getApplication()
        val avatar = File(app.cacheDir, "crop.png")
        avatar.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val page = Robolectric.buildActivity(PerfectUserInfoActivity::class.java).setup().visible().also { screen = it }.get()
        // The page reads in the order it is filled in: toolbar on top, the avatar, name, gender and birthday, confirm last.
        val tops = listOf(R.id.perfectUserInfoToolbar, R.id.perfectAvatar, R.id.perfectName, R.id.perfect_man, R.id.perfectBirthday, R.id.perfect_confirm)
            .map { id -> IntArray(2).also { page.findViewById<View>(id).getLocationInWindow(it) }[1] }
        assertEquals(tops.sorted().distinct(), tops)
        // The crop page's result, as the album and crop hand it back.
        page.onActivityResult(1011, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(avatar)))
        page.findViewById<View>(R.id.perfect_man).performClick()
        page.onDateSelected(946684800000L)
        page.findViewById<EditText>(R.id.perfectName).setText("晨星")
        page.findViewById<View>(R.id.perfect_confirm).performClick()

        assertTrue(TestApp.waitUntil { page.isFinishing })
        assertEquals("晨星", user.username)
        assertTrue(user.avatar.isNotEmpty())
    }

    @Test
    fun birthdayPickerSetsTheChosenDate() {
        TestApp.signInNew("", "13500008899")
        val page = Robolectric.buildActivity(PerfectUserInfoActivity::class.java).setup().visible().also { screen = it }.get()
        page.findViewById<View>(R.id.perfectBirthday).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = page.supportFragmentManager.fragments.filterIsInstance<SelectDateDialog>().single()
        // The wheels open on the default birthday; confirming hands it to the page.
        picker.requireView().findViewById<View>(R.id.tvSure).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(SelectDateDialog.DEFAULT_BIRTHDAY, page.findViewById<TextView>(R.id.perfectBirthday).text.toString())
    }

    /** A nickname past the length limit is cut before an emoji, never through the middle of it. */
    @Test
    fun overlongNameIsCutBeforeTheWholeEmoji() {
        TestApp.signInNew("", "13500008877")
        val page = Robolectric.buildActivity(PerfectUserInfoActivity::class.java).setup().visible().also { screen = it }.get()
        val name = page.findViewById<EditText>(R.id.perfectName)
        name.setText("abcdefghijklmn\uD83D\uDE00")

        assertEquals("abcdefghijklmn", name.text.toString())
    }
}
