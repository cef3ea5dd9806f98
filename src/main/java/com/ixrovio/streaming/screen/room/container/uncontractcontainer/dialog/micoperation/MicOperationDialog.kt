/*
 * Bottom sheet for acting on one mic seat. The host sets seatInfo and the callbacks, then shows
 * the sheet. initViews styles it and fills the operation list and play panel from seatInfo. A list
 * tap becomes a full MicOperation, while the play button sends one carrying only seatId and
 * PLAY_WITH or OVER_PLAY. Dismissal fires the dismiss callback once, then clears seatInfo.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import android.content.DialogInterface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.liveroom.common.entity.NoContractPlayIngTime
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton

class MicOperationDialog : BaseDialogFragment() {
    /**
     * Built on first use in initViews and given the seatInfo held at that moment, so assigning
     * seatInfo afterwards does not reach the adapter.
     */
    private val adapter by lazy {
        MicOperationAdapter(seatInfo)
    }

    var seatInfo: SeatInfo? = null

    var position: Int = 0

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getDimAmount(): Float = 0f

    override fun getLayoutId(): Int = R.layout.stm_dialog_un_contract_mic_operation

    //关闭回调
    private var dismissCallback: (() -> Unit)? = null

    //操作回调
    private var operationCallback: ((MicOperation) -> Unit)? = null

    fun setDismissCallback(block: () -> Unit) {
        dismissCallback = block
    }

    fun setOperationCallback(block: (MicOperation) -> Unit) {
        operationCallback = block
    }

    /**
     * Writes only while the fragment is attached and its view has tvDesc; calls made before the
     * view exists or after it is gone are dropped, not queued.
     */
    fun setPlayingTime(time: Long) {
        if (isAdded && view?.findViewById<TextView>(R.id.tvDesc) != null) {
            requireView().findViewById<TextView>(R.id.tvDesc).text = getString(
                R.string.stm_playing_with,
                time.toString()
            )
        }
    }

    /**
     * Rows whose data is not a MicOperationInfo are ignored. Missing seat fields fall back to an
     * empty string, false or 0, so a null seatInfo still yields an operation, with empty seatId
     * and uid.
     */
    private fun handleOperationInfo(data: Any?) {
        if (data is MicOperationInfo) {
            val operation = MicOperation(
                seatId = seatInfo?.seatId.orEmptyString(),
                uid = seatInfo?.seatUserInfo?.uid.orEmptyString(),
                isAnchor = seatInfo?.seatUserInfo?.isAnchor.booleanOrFalse(),
                gameState = seatInfo?.gameState ?: 0,
                operationType = data.operationType
            )
            operationCallback?.invoke(operation)
        }
    }

    override fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.containerView)
            .easyBackground(16f, 16f, 0f, 0f, R.color.lux_c12)
        requireView().findViewById<LinearLayout>(R.id.clUserPlayState)
            .easyBackground(24F, R.color.stm_F2F6FF)
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            handleOperationInfo(quickAdapter.data[position])
        }
        requireView().findViewById<RecyclerView>(R.id.rvMicOperation).adapter = adapter
        updatePlayPanel()
    }

    /**
     * gameState 2 is checked first, so a playing anchor gets the end-play button with the stored
     * playing time. Otherwise state 1 or an anchor seat gets the play-with button and the current
     * game name. In any other case the button keeps its layout text and gets no listener here.
     */
    private fun updatePlayPanel() {
        seatInfo?.let { seatInfo ->

            if (seatInfo.gameState == 2) {
                val playingTime =
                    Provider.INSTANCE.acquire(NoContractPlayIngTime::class.java)?.playIngTime.longOrZero()

                requireView().findViewById<LuxButton>(R.id.btnPlay).apply {
                    text = getString(R.string.stm_over_play)
                }
                requireView().findViewById<TextView>(R.id.tvDesc).text = getString(
                    R.string.stm_playing_with,
                    playingTime.toString()
                )
                requireView().findViewById<LuxButton>(R.id.btnPlay).setOnClickListener {
                    // Reads seatInfo through the dialog at click time, not the captured local, so
                    // after dismissal clears it the seatId is empty.
                    operationCallback?.invoke(
                        MicOperation(
                            seatId = this@MicOperationDialog.seatInfo?.seatId.orEmptyString(),
                            operationType = OVER_PLAY
                        )
                    )
                }
            } else if (seatInfo.gameState == 1 || seatInfo.seatUserInfo.isAnchor) {
                requireView().findViewById<LuxButton>(R.id.btnPlay).apply {
                    text = getString(R.string.stm_play_with_she_or_he)
                }
                val gameName =
                    Provider.INSTANCE.acquire(NonContractPanelInfo::class.java)?.gameName.orEmptyString()
                requireView().findViewById<TextView>(R.id.tvDesc).text =
                    getString(R.string.stm_play_with_play_game, gameName)
                requireView().findViewById<LuxButton>(R.id.btnPlay).setOnClickListener {
                    operationCallback?.invoke(
                        MicOperation(
                            seatId = this@MicOperationDialog.seatInfo?.seatId.orEmptyString(),
                            operationType = PLAY_WITH
                        )
                    )
                }
            }
            // Example: gameState 0 on a non-anchor seat hides the panel; state 1 or 2, or an
            // anchor seat, shows it.
            requireView().findViewById<LinearLayout>(R.id.clUserPlayState).visibleOrGone(
                seatInfo.seatUserInfo.isAnchor
                        || seatInfo.gameState != 0
            )
            requireView().findViewById<YppImageView>(R.id.ivUserAvatar)
                .loadUrl(seatInfo.seatUserInfo.avatarUrl)
            requireView().findViewById<TextView>(R.id.tvUserName).text =
                seatInfo.seatUserInfo.nickname
        }
    }

    /**
     * The callback runs before seatInfo is cleared, so it can still read the seat; nulling it
     * afterwards stops a second dismiss from calling it again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissCallback?.invoke()
        dismissCallback = null
        seatInfo = null
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
