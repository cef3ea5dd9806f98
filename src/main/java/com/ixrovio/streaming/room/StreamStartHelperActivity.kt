/*
 * Pass-through activity reached by the "/stream/start" route. It shows no UI of its own: it
 * initialises the streaming SDK, copies the relevant extras into an intent for StreamingActivity,
 * starts that activity and finishes. For the round room type, launchStreaming first asks for
 * record-audio permission and starts the target only if it is granted. The permission request is
 * held in a CompositeDisposable that onDestroy disposes.
 */
package com.ixrovio.streaming.room

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.permission.YppPermission
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Route(path = "/stream/start")
class StreamStartHelperActivity : AppCompatActivity() {

    init {
        AppMethodBeat.i(37177)
        AppMethodBeat.o(37177)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(37166)
        // No enter animation, so this pass-through activity does not flash on screen.
        overridePendingTransition(0, 0)
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        StreamingModule.initSdk()
        launchStreaming()
        AppMethodBeat.o(37166)
    }

    private fun launchStreaming() {
        AppMethodBeat.i(37168)
        // CLEAR_TOP with NEW_TASK clears activities above an existing StreamingActivity instead of
        // stacking another copy on top.
        val intent = Intent(this@StreamStartHelperActivity, StreamingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val roomType = getIntent().getStringExtra("roomType")
        // A missing roomType becomes the normal type in the forwarded intent, while the raw value,
        // possibly null, is still used for the round-room check below.
        intent.putExtra("roomType", roomType ?: RoomType.NORMAL.type)
        // startPush and the round-room data are forwarded only when startPush is true.
        if (getIntent().getBooleanExtra("startPush", false)) {
            intent.putExtra("startPush", getIntent().getBooleanExtra("startPush", false))
            intent.putExtra("roundRoomData", getIntent().getParcelableExtra<Parcelable>("roundRoomData"))
        }
        if (getIntent().getBooleanExtra("recreate", false)) {
            intent.putExtra("recreate", true)
            // recreateType falls back to the video type id when the caller gave none.
            intent.putExtra("recreateType", getIntent().getIntExtra("recreateType", PushStmType.videoTypeId))
            intent.putExtra("liveRoomId", getIntent().getStringExtra("liveRoomId"))
        }
        if (getIntent().getBooleanExtra("fromFloatWindow", false)) {
            intent.putExtra("fromFloatWindow", true)
        }
        if (roomType == RoomType.ROUND.type) {
            // On denial the helper just finishes, and StreamingActivity is never started.
            addDisposable(YppPermission.requestRecordAudio(this, "xxqNormal") {
                AppMethodBeat.i(37158)
                AppMethodBeat.i(37160)
                if (it) {
                    startTarget(intent)
                } else {
                    finish()
                }
                AppMethodBeat.o(37160)
                AppMethodBeat.o(37158)
            })
        } else {
            startTarget(intent)
        }
        AppMethodBeat.o(37168)
    }

    private fun startTarget(intent: Intent) {
        AppMethodBeat.i(37171)
        // Fade transition, then finish, so this helper is not left in the back stack.
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
        AppMethodBeat.o(37171)
    }

    private fun addDisposable(disposable: Disposable): Disposable {
        AppMethodBeat.i(37173)
        disposables.add(disposable)
        AppMethodBeat.o(37173)
        return disposable
    }

    override fun onDestroy() {
        AppMethodBeat.i(37175)
        super.onDestroy()
        // Disposing here cancels a permission request still pending when the activity is
        // destroyed.
        disposables.dispose()
        AppMethodBeat.o(37175)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
