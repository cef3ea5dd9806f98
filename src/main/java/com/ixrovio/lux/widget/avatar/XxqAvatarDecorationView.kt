/*
 * Places a decoration image over an avatar view by adding it as a sibling in the avatar's parent,
 * sized 1.59 times the avatar. create builds one, attaches it and gives it a fixed id; remove
 * later looks up that id among the parent's views and detaches the match. attachTo moves the view
 * out of any old parent, lays it out with alignTo, then adds it. Only ConstraintLayout and
 * RelativeLayout parents are handled; under any other parent the decoration stays unattached.
 */
package com.ixrovio.lux.widget.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * 头像装饰
 */
class XxqAvatarDecorationView : YppImageView {

    companion object {
        const val POSITION_TOP_LEFT = 0
        const val POSITION_TOP_RIGHT = 1
        const val POSITION_BOTTOM_LEFT = 2
        const val POSITION_BOTTOM_RIGHT = 3

        fun create(ivAvatar: View): XxqAvatarDecorationView {
            AppMethodBeat.i(23661)
            val avatarDecorationView = XxqAvatarDecorationView(ivAvatar.context)
            avatarDecorationView.attachTo(ivAvatar)
            // remove looks up this id, so a decoration without it cannot be removed that way.
            avatarDecorationView.id = R.id.xxqLuxAvatarDecorationView
            AppMethodBeat.o(23661)
            return avatarDecorationView
        }

        fun remove(ivAvatar: View) {
            AppMethodBeat.i(23662)
            // Takes the first view with the decoration id under the avatar's parent. With no
            // parent or no match, nothing is removed, and one call removes at most one decoration.
            val avatarDecorationView = (ivAvatar.parent as ViewGroup?)?.findViewById<XxqAvatarDecorationView>(R.id.xxqLuxAvatarDecorationView)
            if (avatarDecorationView != null) {
                (ivAvatar.parent as ViewGroup?)?.removeView(avatarDecorationView)
            }
            AppMethodBeat.o(23662)
        }

    }


    constructor(context: Context) : this(context, null) {
        AppMethodBeat.i(23667)
        AppMethodBeat.o(23667)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        AppMethodBeat.i(23668)
        AppMethodBeat.o(23668)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(23666)
        AppMethodBeat.o(23666)
    }


    /**
     * 与某个view对齐 以左上角作为对齐参考系
     */
    fun alignTo(ivAvatar: View, @AttrPosition position: Int = POSITION_TOP_LEFT) {
        AppMethodBeat.i(23663)
        // Sizes come from the avatar's layoutParams, so they must hold a fixed pixel width and
        // height; the negative WRAP_CONTENT and MATCH_PARENT constants would be scaled too. The
        // avatar also needs an id for the rules below.
        if (ivAvatar.parent is ConstraintLayout) {
            val layoutParam = ConstraintLayout.LayoutParams((ivAvatar.layoutParams.width * 1.59).toInt(), (ivAvatar.layoutParams.height * 1.59).toInt())
            // Tying all four edges to the avatar centers the enlarged decoration on it; position
            // is ignored in this branch.
            layoutParam.topToTop = ivAvatar.id
            layoutParam.bottomToBottom = ivAvatar.id
            layoutParam.startToStart = ivAvatar.id
            layoutParam.endToEnd = ivAvatar.id
            layoutParams = layoutParam
            scaleType = ImageView.ScaleType.CENTER_CROP
        } else if (ivAvatar.parent is RelativeLayout) {
            val width = (ivAvatar.layoutParams.width * 1.59).toInt()
            val height = (ivAvatar.layoutParams.height * 1.59).toInt()
            val layoutParam = RelativeLayout.LayoutParams(width, height)
            when (position) {
                POSITION_TOP_LEFT -> {
                    layoutParam.addRule(RelativeLayout.ALIGN_TOP, ivAvatar.id)
                    layoutParam.addRule(RelativeLayout.ALIGN_LEFT, ivAvatar.id)
                    // Example: a 100 px avatar gives a width of 159 and a margin of (100 - 159) /
                    // 2 = -29. The decoration sticks out 29 px past the left and top edges and 30
                    // px past the others, so it is almost centered. The four positions differ only
                    // in which edges anchor it.
                    layoutParam.leftMargin = (ivAvatar.layoutParams.width - width) / 2
                    layoutParam.topMargin = (ivAvatar.layoutParams.height - height) / 2
                }
                POSITION_TOP_RIGHT -> {
                    layoutParam.addRule(RelativeLayout.ALIGN_TOP, ivAvatar.id)
                    layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, ivAvatar.id)
                    layoutParam.rightMargin = (ivAvatar.layoutParams.width - width) / 2
                    layoutParam.topMargin = (ivAvatar.layoutParams.height - height) / 2
                }
                POSITION_BOTTOM_LEFT -> {
                    layoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, ivAvatar.id)
                    layoutParam.addRule(RelativeLayout.ALIGN_LEFT, ivAvatar.id)
                    layoutParam.leftMargin = (ivAvatar.layoutParams.width - width) / 2
                    layoutParam.bottomMargin = (ivAvatar.layoutParams.height - height) / 2
                }
                POSITION_BOTTOM_RIGHT -> {
                    layoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, ivAvatar.id)
                    layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, ivAvatar.id)
                    layoutParam.rightMargin = (ivAvatar.layoutParams.width - width) / 2
                    layoutParam.bottomMargin = (ivAvatar.layoutParams.height - height) / 2
                }
            }
            layoutParams = layoutParam
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        AppMethodBeat.o(23663)
    }

    fun attachTo(ivAvatar: View) {
        AppMethodBeat.i(23665)
        // 从当前的parentView移除出
        (parent as ViewGroup?)?.removeView(this)
        // Always uses the default top-left position; another corner needs a later alignTo call.
        alignTo(ivAvatar)
        // Added last, the decoration comes after the avatar in child order, so it is drawn over
        // the avatar by default.
        if (ivAvatar.parent is ConstraintLayout || ivAvatar.parent is RelativeLayout) {
            (ivAvatar.parent as ViewGroup?)?.addView(this@XxqAvatarDecorationView)
        }
        AppMethodBeat.o(23665)
    }

    @IntDef(POSITION_TOP_LEFT, POSITION_TOP_RIGHT, POSITION_BOTTOM_LEFT, POSITION_BOTTOM_RIGHT)
    annotation class AttrPosition

}
