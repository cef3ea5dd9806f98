package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RoomType
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * The host's row of room buttons (link, game, sound, beauty, fans, more); a tap reports its
 * button type.
 */
class BntPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class ButtonType(val label: String) {
        LINK("连麦"), GAME("玩法"), SOUND("音效"), BEAUTY("美颜"), FANS("粉丝"), MORE("更多")
    }

    interface PanelItemClick {
        fun onItemClick(type: ButtonType)
    }

    private val buttons = LinkedHashMap<ButtonType, TextView>()

    init {
        orientation = HORIZONTAL
        ButtonType.values().forEach { type ->
            val button = TextView(context).apply {
                text = type.label
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
            }
            buttons[type] = button
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setPanelItemClickListener(panelItemClick: PanelItemClick?, disposables: CompositeDisposable) {
        val handlers = mapOf(
            ButtonType.LINK to { _: Any -> panelItemClick?.onItemClick(ButtonType.LINK); Unit },
            ButtonType.GAME to BntPanelGameClick(panelItemClick),
            ButtonType.SOUND to BntPanelSoundClick(panelItemClick),
            ButtonType.BEAUTY to BntPanelBeautyClick(panelItemClick),
            ButtonType.FANS to BntPanelFansClick(panelItemClick),
            ButtonType.MORE to BntPanelMoreClick(panelItemClick)
        )
        handlers.forEach { (type, handler) ->
            RxView.clicks(buttons.getValue(type))
                .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(onNext = handler)
                .addTo(disposables)
        }
    }

    /**
     * Shows the buttons of the live type: beauty only for video, link and the games not in a round
     * room.
     */
    fun showItem(liveType: Int, roomType: String?) {
        val round = roomType == RoomType.ROUND.type
        buttons.getValue(ButtonType.BEAUTY).visibility = if (liveType == LiveType.VIDEO_LIVE.typeId) View.VISIBLE else View.GONE
        buttons.getValue(ButtonType.LINK).visibility = if (round) View.GONE else View.VISIBLE
        buttons.getValue(ButtonType.GAME).visibility = if (round) View.GONE else View.VISIBLE
    }

    /** The link button counts only while audience members ask to link. */
    fun setEnable(enabled: Boolean) {
        buttons.getValue(ButtonType.LINK).isEnabled = enabled
    }

    /** "More" is marked while the private mode runs. */
    fun setItemSelected(selected: Boolean) {
        buttons.getValue(ButtonType.MORE).isSelected = selected
    }

    /** The games button shows the label of the game box. */
    fun setLabel(label: String?) {
        buttons.getValue(ButtonType.GAME).tag = label
    }

    /** The sound button lights up while music plays. */
    fun setHighlight(highlight: Boolean) {
        buttons.getValue(ButtonType.SOUND).setTextColor(if (highlight) Color.YELLOW else Color.WHITE)
    }

    /** The games button may show its guide bubble. */
    fun setAllowed(allowed: Boolean) {
        buttons.getValue(ButtonType.GAME).isActivated = allowed
    }
}
