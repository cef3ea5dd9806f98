/*
 * Shows a one-line banner announcing that a user entered the live room: a bold username, possibly
 * shortened, and " 来了" are placed after blank space left for the user label. showEnterRoom stores
 * the callback, places the view one screen width to the right, fills the text, then picks a
 * background: a loaded nine-patch when specialFlag is set, otherwise a gradient based on level.
 * Only once a background is set does layoutEnterPanel size the panel and slideIn run. A failed
 * load skips display and calls nextAction instead. onHideFinished clears the backgrounds so the
 * next message starts blank.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.UserLabelLayout
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.log.LogUtil

/**
 * 用户进场
 */
class UserEnterRoomView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LiveUserEnterView(context, attrs, defStyleAttr) {

	init {
		// Inflates into this view, so every findViewById below searches this banner's children.
		View.inflate(context, R.layout.live_user_enter_room_layout, this)
	}

	fun showEnterRoom(message: CRoomEnterMessage, nextAction: () -> Unit) {
		this.nextAction = nextAction
		// Starts one screen width to the right, off screen, until slideIn moves it.
		translationX = LuxScreenUtil.getScreenWidth().toFloat()

		findViewById<UserLabelLayout>(R.id.userLabel).bindMessage(message)

		val spanUtils = SpanUtils()
		// Label width plus a qb_px_3 gap becomes leading space in the text, so the words begin
		// after the label.
		val userLabelWidth = findViewById<UserLabelLayout>(R.id.userLabel).getLabelWidth() +
				ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_3)
		// 文字前留出标签的宽度
		spanUtils.appendSpace(userLabelWidth)
			.append(buildEnterText(message))

		val tvEnterRoom = findViewById<TextView>(R.id.tvEnterRoom)
		tvEnterRoom.text = spanUtils.create()

		if (!message.specialFlag.isNullOrEmpty()) {
			loadPoint9Drawable(message.specialFlag) { success, drawable ->
				if (success && drawable != null) {
					LogUtil.e(
						"[UserEnterRoomView][loadSourceSuccess]：${
							buildEnterParams(message)
						}"
					)

					// The panel is sized only once the drawable has arrived, right before it
					// slides in.
					layoutEnterPanel()

					val tvEnterRoomNine = findViewById<ImageView>(R.id.tvEnterRoomNine)
					tvEnterRoomNine.background = drawable
					slideIn()
				} else {
					LogUtil.e(
						"[UserEnterRoomView][loadSourceError]：${
							buildEnterParams(message)
						}"
					)

					// On failure nothing is shown; the stored callback is invoked directly.
					val userEnterRoomView =
						findViewById<UserEnterRoomView>(R.id.userEnterRoomView)
					userEnterRoomView.nextAction?.invoke()
				}
			}
		} else {
			// Without a special flag, the background is a left-to-right gradient chosen by
			// message.level, with rounded corners.
			val color = GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT,
				LiveColorHelper.getLevelGradientColors(message.level)
			)

			color.cornerRadius =
				ResourceUtil.getDimensionPixelSize(R.dimen.margin_fourteen).toFloat()

			val tvEnterRoom = findViewById<TextView>(R.id.tvEnterRoom)
			tvEnterRoom.background = color

			layoutEnterPanel()
			slideIn()
		}
	}

	private fun layoutEnterPanel() {
		val tvEnterRoom = findViewById<TextView>(R.id.tvEnterRoom)
		// Passing 0 to measure leaves the size unconstrained, so measuredWidth is the text's
		// natural width. The panel gets that width and a fixed qb_px_28 height, pinned to the
		// parent's top, start and bottom.
		tvEnterRoom.measure(0, 0)

		val width = findViewById<TextView>(R.id.tvEnterRoom).measuredWidth
		val height = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_28)
		val layoutParams = ConstraintLayout.LayoutParams(width, height)
		layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
		layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
		layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
		val uid = findViewById<RelativeLayout>(R.id.tvEnterRoomPanel)
		uid.layoutParams = layoutParams
	}

	/**
	 * 1 is the enter offset; exit is one screen width to the left, the opposite side from the
	 * start position.
	 */
	override val enterTranslation: Float get() {
		return 1f
	}

	override val exitTranslation: Float get() {
		return -LuxScreenUtil.getScreenWidth().toFloat()
	}

	override val stayTime: Long get() {
		return 1000L
	}

	override fun onHideFinished() {

		// Drops both drawables so a later message without a special flag shows no leftover image.
		val tvEnterRoomNine = findViewById<ImageView>(R.id.tvEnterRoomNine)
		tvEnterRoomNine.setImageDrawable(null)
		tvEnterRoomNine.background = null

		val tvEnterRoom = findViewById<TextView>(R.id.tvEnterRoom)
		tvEnterRoom.background = null
	}

	private fun buildEnterText(message: CRoomEnterMessage): CharSequence {
		val spanUtils = SpanUtils()
		// Following the append-then-style order, bold applies to the name and the color to the
		// suffix.
		spanUtils
			.append(getEllipsizedUsername(message))
			.setBold()
			.append(" 来了")
			.setForegroundColor(ResourceUtil.getColor(R.color.lux_c12_80))
		return spanUtils.create()
	}

	/**
	 * 用户名超出可用宽度时在末尾省略
	 */
	private fun getEllipsizedUsername(message: CRoomEnterMessage): String {
		val originUserName = message.username
		if (originUserName.isNullOrEmpty()) {
			return ""
		}

		val paint = TextPaint().apply {
			textSize = QMUIDisplayHelper.dp2px(context, 14).toFloat()
		}
		// Room left for the name: qb_px_288 minus the label width minus qb_px_28.
		val tvEnterRoomWidth = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_288) -
				findViewById<UserLabelLayout>(R.id.userLabel).getLabelWidth() -
				ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_28)

		// Rough estimate of 14dp per character, so a 10-character name counts as 140dp, converted
		// to pixels.
		val userNameWidth = LuxScreenUtil.dp2px(message.userName.length * 14f)

		// If the estimate exceeds the room, the name is cut to fit that width with a trailing
		// ellipsis at 14dp text size; otherwise it is kept whole.
		val ellipsizeStr = if (tvEnterRoomWidth < userNameWidth) {
			TextUtils.ellipsize(
				message.username,
				paint,
				tvEnterRoomWidth.toFloat(),
				TextUtils.TruncateAt.END
			).toString()
		} else if (tvEnterRoomWidth >= userNameWidth) {
			message.userName
		} else {
			message.userName
		}
		return ellipsizeStr
	}

	private fun buildEnterParams(message: CRoomEnterMessage): Map<String, String> {
		// LinkedHashMap keeps uid, username, specialFlag in that order in the log line.
		val params: MutableMap<String, String> = LinkedHashMap()
		params["uid"] = message.uid.orEmptyString()
		params["username"] = message.username.orEmptyString()
		params["specialFlag"] = message.specialFlag.orEmptyString()
		return params
	}

}
