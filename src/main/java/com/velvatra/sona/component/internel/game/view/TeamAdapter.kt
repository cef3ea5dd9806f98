/*
 * Binds team seat invites to list rows, choosing for each row between a loaded avatar, an animated
 * waiting placeholder or an icon-font placeholder. convert picks the branch from item.role and
 * item.accept and resets the views the other branches use, because rows are recycled between
 * items. The waiting animation is parsed from an asset the first time it is needed. The resulting
 * drawable is then cached in svgaDrawable and shared by every later waiting row. showSvga and
 * hideSvga turn the animation view on and off around that shared drawable.
 */
package com.velvatra.sona.component.internel.game.view

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.sona.component.internel.game.R
import com.velvatra.sona.component.internel.game.data.TeamSeat
import com.velvatra.sona.component.internel.game.helper.CommonHelper
import com.velvatra.sona.component.internel.game.helper.ImageLoader

class TeamAdapter(data: List<TeamSeat.Invite>?) : BaseQuickAdapter<TeamSeat.Invite, BaseViewHolder>(R.layout.sona_game_team_item_layout, data) {
    /**
     * Null until a parse completes; after that, one instance backs the animation in all waiting
     * rows instead of being rebuilt for each row.
     */
    private var svgaDrawable: SVGADrawable? = null

    override fun convert(helper: BaseViewHolder, item: TeamSeat.Invite) {
        AppMethodBeat.i(20716)
        // Tags the animation view with the bound item so the asynchronous parse callback can check
        // whether this view still shows the same item when it finishes.
        helper.getView<SVGAImageView>(R.id.svgaAvatar).tag = item

        // Rows with role 1 show the avatar and the ivHost marker; every other role hides that
        // marker at the end of the else branch.
        if (item.role == 1) {
            hideSvga(helper.getView<SVGAImageView>(R.id.svgaAvatar))
            helper.getView<ImageView>(R.id.ivAvatar).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.llAvatar).visibility = View.GONE
            ImageLoader.load(item.avatar
                    ?: "", helper.getView<ImageView>(R.id.ivAvatar), 1F, -1, R.drawable.sona_icon_avatar_default)
            helper.setVisible(R.id.ivHost, true)
            helper.setText(R.id.tvName, item.nickname)
            helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#111111"))
        } else {
            if (item.role == 2) {
                // Accepted role 2 rows look like role 1 rows, minus the ivHost marker.
                if (item.accept) {
                    hideSvga(helper.getView<SVGAImageView>(R.id.svgaAvatar))
                    helper.getView<ImageView>(R.id.ivAvatar).visibility = View.VISIBLE
                    helper.getView<LinearLayout>(R.id.llAvatar).visibility = View.GONE
                    ImageLoader.load(item.avatar
                            ?: "", helper.getView<ImageView>(R.id.ivAvatar), 1F, -1, R.drawable.sona_icon_avatar_default)
                    helper.setText(R.id.tvName, item.nickname)
                    helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#111111"))
                } else {
                    helper.getView<LinearLayout>(R.id.llAvatar).visibility = View.GONE
                    // Until the cached drawable exists, the row shows a static seat image while
                    // the asset is parsed.
                    if (svgaDrawable == null) {
                        helper.getView<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.sona_game_virtual_seat)
                        CommonHelper.parseSvga("svga/sona_game_invite_wait.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                AppMethodBeat.i(20709)
                                svgaDrawable = SVGADrawable(videoItem)
                                // While parsing ran, the view may have been rebound to another
                                // item, or this item may have accepted or changed role. The
                                // identity check on the tag and the re-read fields keep the
                                // animation off the wrong row.
                                if (helper.getView<SVGAImageView>(R.id.svgaAvatar).tag === item && item.role == 2 && !item.accept) {
                                    helper.getView<ImageView>(R.id.ivAvatar).visibility = View.GONE
                                    showSvga(helper.getView<SVGAImageView>(R.id.svgaAvatar))
                                }
                                AppMethodBeat.o(20709)
                            }

                            override fun onError() {

                            }
                        })
                    } else {
                        // With the drawable cached, the animation is shown at once, and the static
                        // image is cleared so it does not stay behind it.
                        helper.getView<ImageView>(R.id.ivAvatar).setImageDrawable(null)
                        helper.getView<ImageView>(R.id.ivAvatar).visibility = View.GONE
                        showSvga(helper.getView<SVGAImageView>(R.id.svgaAvatar))
                    }
                    helper.setText(R.id.tvName, "等待加入")
                    helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#3EC4FF"))
                }
            } else {
                // Any role other than 1 or 2 gets the icon-font placeholder in llAvatar and a grey
                // label; the animation view is hidden in case this row last showed a waiting seat.
                hideSvga(helper.getView<SVGAImageView>(R.id.svgaAvatar))
                helper.getView<ImageView>(R.id.ivAvatar).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.llAvatar).visibility = View.VISIBLE
                CommonHelper.setIconText(helper.getView<TextView>(R.id.tvIconFontAvatar), 0)
                helper.setText(R.id.tvName, "虚拟以待")
                helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#999999"))
            }
            // Applies to every role except 1, clearing a marker that a recycled role 1 row may
            // have left visible.
            helper.setVisible(R.id.ivHost, false)
        }
        AppMethodBeat.o(20716)
    }

    private fun showSvga(view: SVGAImageView) {
        AppMethodBeat.i(20720)
        view.visibility = View.VISIBLE
        view.loops = -1
        // Attaches the shared cached drawable, so every waiting row displays the same animation
        // object.
        view.setImageDrawable(svgaDrawable)
        view.b()
        AppMethodBeat.o(20720)
    }

    /**
     * Called at the start of each non-waiting branch, so a recycled row stops showing the shared
     * animation.
     */
    private fun hideSvga(view: SVGAImageView) {
        AppMethodBeat.i(20722)
        view.visibility = View.GONE
        view.e()
        AppMethodBeat.o(20722)
    }
}
