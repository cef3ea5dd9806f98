/*
 * Drives the header of the audio-link shark game: it turns live events and room messages into
 * on-screen turn states and into shark updates pushed through SEIPushManager. Every push sends
 * latestTeeth, which only SharkTeethChangeEvent replaces, together with a map giving the acting
 * uid and a state (0 while selecting, 1 once a tooth is chosen, plus toothNo). Several pushes are
 * delayed on the UI thread so that the current state stays up before the turn passes to the other
 * anchor. updateCurrentTurn builds the turn layout on first use and switches its selecting,
 * success and failure views.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.im.msg.AVLinkSharkPressToothMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkPunishMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkStartAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.streaming.R
import com.ixrovio.streaming.sei.SEIPushManager
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil

class AudioLinkSharkHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AVLinkSharkHeader(context, attrs, defStyleAttr) {

    /**
     * Holds 16 zeros until the first SharkTeethChangeEvent; after that it holds the event's array
     * itself, and every later push, delayed ones included, reads whatever is stored when it runs.
     */
    private var latestTeeth = IntArray(16) { 0 }

    override fun show(isOpenWeather: Boolean) {
        AppMethodBeat.i(40440);
        super.show(isOpenWeather)
        (parent as? ViewGroup)?.layoutParams?.height = LuxScreenUtil.dpToPx(200f)
        AppMethodBeat.o(40440);
    }

    override fun dispatchLiveEvent(liveEvent: LiveEvent) {
        AppMethodBeat.i(40441);
        super.dispatchLiveEvent(liveEvent)
        when (liveEvent) {
            is LiveEvent.SharkToothStatusEvent -> {
                // State 1 pushes the current user as selecting. State 2 pushes only when result is
                // true, and a false result sends nothing from here.
                if (liveEvent.state == 1) {
                    SEIPushManager.updateShark(
                        1, latestTeeth, mapOf(
                            "uid" to LiveUserManager.getInstance().uid,
                            "state" to 0,
                        )
                    )
                } else if (liveEvent.state == 2) {
                    if (liveEvent.result) {
                        SEIPushManager.updateShark(
                            1, latestTeeth, mapOf(
                                "uid" to LiveUserManager.getInstance().uid,
                                "state" to 1,
                                "toothNo" to liveEvent.toothNo,
                            )
                        )
                        // The chosen-tooth frame for this user stays for two seconds; after that
                        // the header shows selecting and pushes the other anchor as the one now
                        // choosing.
                        delayOnUiThread(2000) {
                            updateCurrentTurn(0)
                            val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
                            SEIPushManager.updateShark(
                                1, latestTeeth, mapOf("uid" to (avLink?.otherAnchorUid ?: ""), "state" to 0,)
                            )
                        }
                    }
                }
            }
            is LiveEvent.SharkTeethChangeEvent -> {
                latestTeeth = liveEvent.teeth
            }
        }
        AppMethodBeat.o(40441);
    }

    override fun dispatchRoomMessage(roomMessage: CRoomMessage) {
        AppMethodBeat.i(40443);
        super.dispatchRoomMessage(roomMessage)
        when (roomMessage) {
            is AVLinkSharkStartAnchorMessage -> {
                // Both branches push the other anchor as selecting after 2.5 seconds, but only the
                // non-initiating side also shows the selecting turn view.
                if (LiveUserManager.getInstance().isCurrentUser(roomMessage.intitateUid)) {
                    delayOnUiThread(2500) {
                        val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
                        SEIPushManager.updateShark(
                            1, latestTeeth, mapOf("uid" to (avLink?.otherAnchorUid ?: ""), "state" to 0,)
                        )
                    }
                } else {
                    delayOnUiThread(2500) {
                        updateCurrentTurn(0)
                        val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
                        SEIPushManager.updateShark(
                            1, latestTeeth, mapOf("uid" to (avLink?.otherAnchorUid ?: ""), "state" to 0,)
                        )
                    }
                }
            }
            is AVLinkSharkPressToothMessage -> {
                // The other anchor pressed a tooth, so the success text shows its number and the
                // same tooth is pushed under the other anchor's uid with state 1.
                updateCurrentTurn(1, roomMessage.toothNo)
                val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
                SEIPushManager.updateShark(
                    1, latestTeeth, mapOf(
                        "uid" to (avLink?.otherAnchorUid ?: ""), "state" to 1,
                        "toothNo" to roomMessage.toothNo,
                    )
                )
            }
            is AVLinkSharkPunishMessage -> {
                // The failure animation plays only when result is true; a false result leaves the
                // turn view as it is.
                if (roomMessage.result) {
                    updateCurrentTurn(2)
                }
            }
        }
        AppMethodBeat.o(40443);
    }

    /**
     * Only resizes the parent and does not call the base implementation.
     */
    override fun resetTeeth() {
        AppMethodBeat.i(40445);
        (parent as? ViewGroup)?.layoutParams?.height = LuxScreenUtil.dpToPx(230f)
        AppMethodBeat.o(40445);
    }

    override fun getTeethBackground(): Int {
        return R.drawable.live_bg_audio_link_shark_teeth
    }

    /**
     * isPk is not read here. The result layout is inflated into llResultGroup, and result decides
     * which side gets the win icon: true puts win on the left and lose on the right.
     */
    override fun updateLayout(result: Boolean, isPk: Boolean) {
        AppMethodBeat.i(40447);
        (parent as? ViewGroup)?.layoutParams?.height = LuxScreenUtil.dpToPx(200f)
        LayoutInflater.from(context).inflate(
            R.layout.stm_layout_audio_link_shark_result, findViewById<LinearLayout?>(R.id.llResultGroup)
        )
        if (result) {
            findViewById<ImageView>(R.id.ivLeftView).setImageResource(R.drawable.live_icon_game_win)
            findViewById<ImageView>(R.id.ivRightView).setImageResource(R.drawable.live_icon_game_lose)
        } else {
            findViewById<ImageView>(R.id.ivLeftView).setImageResource(R.drawable.live_icon_game_lose)
            findViewById<ImageView>(R.id.ivRightView).setImageResource(R.drawable.live_icon_game_win)
        }
        AppMethodBeat.o(40447);
    }

    // turn: 0 = selecting, 1 = tooth chosen successfully, 2 = failed
    private fun updateCurrentTurn(turn: Int, toothId: Int = 0) {
        AppMethodBeat.i(40448);
        // An out-of-range turn closes the trace before returning, so the i/o calls stay paired.
        if (turn !in 0..2) {
            AppMethodBeat.o(40448);
            return
        }
        val contentGroup = findViewById<FrameLayout>(R.id.flContentGroup)
        // The turn layout is inflated only while flContentGroup is empty, so later calls reuse the
        // same child views.
        if (contentGroup.childCount == 0) {
            LayoutInflater.from(context).inflate(
                R.layout.stm_layout_audio_link_shark_turn, findViewById<FrameLayout>(R.id.flContentGroup)
            )
        }
        // This local named parent hides the view's own parent property for the rest of the method.
        val parent = findViewById<FrameLayout>(R.id.flTurnGroup)
        parent.visibility = View.VISIBLE
        when (turn) {
            0 -> {
                // Clearing the failure drawable stops a failure animation that is still playing
                // from showing under the selecting state.
                findViewById<ImageView>(R.id.ivFailedResult).setImageDrawable(null)
                findViewById<TextView>(R.id.tvSuccessResult).visibility = View.GONE
                findViewById<ImageView>(R.id.ivFailedResult).visibility = View.GONE
                findViewById<TextView>(R.id.tvSelecting).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivSelecting).visibility = View.VISIBLE
                val selectingDrawable = APNGDrawable.fromResource(context, com.ixrovio.live.R.raw.live_shark_game_selecting)
                // Loop limit 0 here, while the failure drawable uses 1 and relies on its end
                // callback to hide itself.
                selectingDrawable.setLoopLimit(0)
                findViewById<ImageView>(R.id.ivSelecting).setImageDrawable(selectingDrawable)
            }
            1 -> {
                findViewById<ImageView>(R.id.ivSelecting).setImageDrawable(null)
                findViewById<ImageView>(R.id.ivFailedResult).setImageDrawable(null)
                findViewById<TextView>(R.id.tvSelecting).visibility = View.GONE
                findViewById<ImageView>(R.id.ivSelecting).visibility = View.GONE
                findViewById<ImageView>(R.id.ivFailedResult).visibility = View.GONE
                findViewById<TextView>(R.id.tvSuccessResult).visibility = View.VISIBLE
                // toothId defaults to 0, so a caller that omits it shows tooth 0.
                findViewById<TextView>(R.id.tvSuccessResult).text = "选择${toothId}号牙齿\n挑战成功"
                // After 1.8 seconds the text becomes INVISIBLE rather than GONE, so it keeps its
                // space. The safe call covers a view that is no longer found.
                delayOnUiThread(1800) {
                    findViewById<TextView>(R.id.tvSuccessResult)?.visibility = View.INVISIBLE
                }
            }
            2 -> {
                findViewById<ImageView>(R.id.ivSelecting).setImageDrawable(null)
                findViewById<TextView>(R.id.tvSelecting).visibility = View.GONE
                findViewById<ImageView>(R.id.ivSelecting).visibility = View.GONE
                findViewById<TextView>(R.id.tvSuccessResult).visibility = View.GONE
                findViewById<ImageView>(R.id.ivFailedResult).visibility = View.VISIBLE
                val failedDrawable = APNGDrawable.fromResource(context, com.ixrovio.live.R.raw.live_shark_game_failed)
                failedDrawable.setLoopLimit(1)
                // At the end of the animation the callback unregisters itself, then clears and
                // hides the image, so a finished failure leaves nothing on screen.
                failedDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        AppMethodBeat.i(40437);
                        failedDrawable.clearAnimationCallbacks()
                        findViewById<ImageView>(R.id.ivFailedResult)?.setImageDrawable(null)
                        findViewById<ImageView>(R.id.ivFailedResult)?.visibility = View.GONE

                        AppMethodBeat.o(40437);
                    }

                })
                // The drawable is attached only after its callback is registered, so the end event
                // is not missed.
                findViewById<ImageView>(R.id.ivFailedResult).setImageDrawable(failedDrawable)
            }
        }
        AppMethodBeat.o(40448);
    }

}
