/*
 * Builds the portrait bottom bar as one row of text buttons, one per ButtonType in declaration
 * order, with each button taking an equal share of the width. Each button is kept in a
 * LinkedHashMap by type, and every other method looks it up through button(type). Clicks reach the
 * host through setPanelItemClick, whose Rx subscriptions live in the caller's CompositeDisposable.
 * The other setters change only the visibility, selected state, activated state or text of single
 * buttons, or of the whole bar.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.live.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * 竖屏底部按钮栏：连麦、点赞、宠物、粉丝团、游戏、礼物、更多
 */
class BntPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Declaration order is the left-to-right order of the buttons, and label is each button's
     * default text.
     */
    enum class ButtonType(val label: String) {
        LINK("连麦"), LIKE("点赞"), BOKE("宠物"), FINS("粉丝团"), GAME("游戏"), GIFT("礼物"), MORE("更多")
    }

    interface PanelItemClick {
        fun onItemClick(type: ButtonType)
    }

    /**
     * Filled once in init with every ButtonType, so lookups by type always find a button.
     */
    private val buttons = LinkedHashMap<ButtonType, TextView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        for (type in ButtonType.values()) {
            val button = TextView(context)
            button.text = type.label
            button.gravity = Gravity.CENTER
            // The room's bottom bubbles are placed over the gift and fans buttons, found by these ids.
            if (type == ButtonType.GIFT) button.id = R.id.btnGift
            if (type == ButtonType.FINS) button.id = R.id.btnFans
            // Width 0 with weight 1 splits the row evenly, and buttons set to GONE give their
            // share to the visible ones.
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            buttons[type] = button
        }
    }

    /**
     * getValue throws for a missing key, but init has already put every type in the map.
     */
    fun button(type: ButtonType): TextView = buttons.getValue(type)

    /**
     * 点击在 1 秒内只算一次；订阅放进 disposables，随面板一起释放
     */
    fun setPanelItemClick(panelItemClick: PanelItemClick?, disposables: CompositeDisposable) {
        // The like button gets a plain listener with no throttle, so every tap reaches
        // BntPanelViewLikeClickListener.
        button(ButtonType.LIKE).setOnClickListener(BntPanelViewLikeClickListener(panelItemClick))
        val clicks = mapOf(
            ButtonType.LINK to BntPanelViewLinkClick(panelItemClick),
            ButtonType.BOKE to BntPanelViewBokeClick(panelItemClick),
            ButtonType.FINS to BntPanelViewFinsClick(panelItemClick),
            ButtonType.GAME to BntPanelViewGameClick(panelItemClick),
            ButtonType.MORE to BntPanelViewMoreClick(panelItemClick)
        )
        // throttleFirst passes the first click and drops the rest for one second, so taps at 0 s,
        // 0.4 s and 1.2 s deliver the first and the third.
        for ((type, click) in clicks) {
            disposables.add(
                RxView.clicks(button(type))
                    .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe { click.invoke(it) }
            )
        }
        // Gift goes straight to panelItemClick with a null-safe call, so a null listener makes
        // these taps do nothing.
        disposables.add(
            RxView.clicks(button(ButtonType.GIFT))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { panelItemClick?.onItemClick(ButtonType.GIFT) }
        )
    }

    /**
     * 主播自己看不到送礼、点赞、粉丝团和连麦；未开播时没有连麦
     */
    fun setPanelVisibility(isOwner: Boolean, isPlaying: Boolean) {
        // isOwner=true hides gift, like and fans. Link shows only when isOwner=false and
        // isPlaying=true, so an audience member before the live starts sees gift, like and fans
        // but no link.
        val audience = if (isOwner) View.GONE else View.VISIBLE
        button(ButtonType.GIFT).visibility = audience
        button(ButtonType.LIKE).visibility = audience
        button(ButtonType.FINS).visibility = audience
        button(ButtonType.LINK).visibility = if (!isOwner && isPlaying) View.VISIBLE else View.GONE
    }

    /**
     * The fans state is carried by the button's selected state.
     */
    fun setFans(isFans: Boolean) {
        button(ButtonType.FINS).isSelected = isFans
    }

    /**
     * The recharge dot is the gift button's activated state.
     */
    fun setRechargeDotVisible(visible: Boolean) {
        button(ButtonType.GIFT).isActivated = visible
    }

    /**
     * Both this and setBadgeCount drive the more button's activated state, so whichever is called
     * last wins.
     */
    fun setBadgeVisible(visible: Boolean) {
        button(ButtonType.MORE).isActivated = visible
    }

    /**
     * 更多按钮上的未读数；小于等于 0 时只显示文字
     */
    fun setBadgeCount(count: Int) {
        val more = button(ButtonType.MORE)
        // A count of 3 shows 更多(3) and activates the button. A count of 0 or less restores the
        // plain label and clears the activated state.
        more.text = if (count > 0) "${ButtonType.MORE.label}($count)" else ButtonType.MORE.label
        more.isActivated = count > 0
    }

    fun setVerticalVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the bar gives up its space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBtnText(text: String?) {
        // null restores the game button's default label.
        button(ButtonType.GAME).text = text ?: ButtonType.GAME.label
    }
}
