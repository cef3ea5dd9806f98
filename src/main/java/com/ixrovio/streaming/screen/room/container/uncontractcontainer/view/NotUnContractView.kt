/*
 * Shows a rounded card with a game's icon and name and an arrow glyph, and hands taps on the whole
 * card to a callback the caller supplies. The init block inflates the layout into this view,
 * paints the background and sets the arrow glyph. setGameInfo makes the card visible and fills in
 * the game data. The callback can be set through setOpenAccompanySetBlock or through the
 * property's renamed setter, and it is read at tap time, so it may be set at any point after
 * construction.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.stm_not_un_contract_view.view.*

/**
 * 未订立陪玩合约时的陪玩设置入口（点击以后拉起陪玩设置面板）
 */
class NotUnContractView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Stays null until a caller sets it, and a tap before that is only reported to the tracker;
    // the JvmName rename is needed because the default property setter would have the same JVM
    // signature as the explicit setOpenAccompanySetBlock below.
    @set:JvmName("assignOpenAccompanySetBlock") var openAccompanySetBlock: (() -> Unit)? = null

    init {
        AppMethodBeat.i(45441)
        // Inflation has to come first, because tvSetArrow and the other synthetic views are looked
        // up among the children it adds.
        inflate(context, R.layout.stm_not_un_contract_view, this)
        this.easyBackground(12F, R.color.stm_42FFFFFF)
        IconFontUtils.applyIconFontWithResId(tvSetArrow, R.string.stm_arrow_right)

        setOnClickListener {
            AppMethodBeat.i(45438)
            openAccompanySetBlock?.invoke()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(45438)
        }
        AppMethodBeat.o(45441)
    }

    /**
     * 填充游戏信息
     */
    fun setGameInfo(gameName: String, gameIcon: String) {
        AppMethodBeat.i(45439)
        // Showing the view happens here, and nothing in this class hides it again.
        this.visibleOrGone(true)
        ivGameIcon.loadUrl(gameIcon)
        tvGameName.text = gameName
        AppMethodBeat.o(45439)
    }

    /**
     * 设置点击后拉起陪玩设置面板的回调
     */
    fun setOpenAccompanySetBlock(block: () -> Unit) {
        AppMethodBeat.i(45440)
        openAccompanySetBlock = block
        AppMethodBeat.o(45440)
    }
}
