/*
 * Shows a bottom-anchored, undimmed dialog that offers a grid of games, a "more" menu and an
 * on/off switch for link invites. setGames must be called before initView, because initView reads
 * the games list and switch state only once, when it builds the grid and initialises the switch.
 * Game taps and menu taps are passed to choiceListener, and nothing is reported if it is unset.
 * Each user toggle of the switch may first show a one-time confirmation alert, gated by
 * StreamPreference flags. It then sends a request, and the switch is reset programmatically if
 * that request fails.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.DialogInterface
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AVLinkGame
import com.ixrovio.streaming.room.gamecontainer.avlink.view.DelaySwitch
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class AVLinkDialog : ManagedDialogFragment() {
    /**
     * Receives menu ids and game codes. It must be set before the user taps, because clicks are
     * not queued.
     */
    var choiceListener: ChoiceListener? = null

    interface ChoiceListener {
        fun onMenuItemSelected(itemId: Int)
        fun onGameSelected(code: String)
    }

    /**
     * Stays null until setGames runs, and a null list means the game grid is never bound.
     */
    private var games: ArrayList<AVLinkGame>? = null
    private var switchOn: Boolean = false
    private var layoutManager: GridLayoutManager? = null

    companion object {
        fun createInstance(): AVLinkDialog {
            AppMethodBeat.i(39683)
            var avLinkDialog = AVLinkDialog()
            AppMethodBeat.o(39683)
            return avLinkDialog
        }

        /**
         * Menu ids passed to ChoiceListener.onMenuItemSelected by the setting, record and
         * blacklist entries.
         */
        const val MENU_SETTING = 0
        const val MENU_RECORD = 1
        const val MENU_BLACKLIST = 2
    }

    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(39723)
        AppMethodBeat.o(39723)
        return 15
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_av_link
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    fun setGames(games: List<AVLinkGame>?, switchOn: Boolean) {
        // The list must be an ArrayList or null, otherwise this cast throws ClassCastException.
        this.games = games as ArrayList<AVLinkGame>?
        this.switchOn = switchOn
    }


    override fun initView() {
        AppMethodBeat.i(39725)

        IconFontUtils.applyIconFont(view?.findViewById(R.id.cancelBnt))
        IconFontUtils.applyIconFont(view?.findViewById(R.id.moreBnt))
        val moreBnt = view?.findViewById<TextView>(R.id.moreBnt)
        // Clicking "more" toggles the menu panel and its arrow together, so the two always share
        // the same visibility.
        moreBnt?.let {
            it.setOnClickListener {
                if (view?.findViewById<View>(R.id.menuPanel)?.visibility == View.GONE) {
                    view?.findViewById<View>(R.id.menuPanel)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.moreArrow)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<View>(R.id.menuPanel)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.moreArrow)?.visibility = View.GONE
                }
                AutoTrackerHelper.trackViewSelected(it)
            }
        }
        val setting = view?.findViewById<TextView>(R.id.setting)
        setting?.let {
            it.setOnClickListener {
                choiceListener?.onMenuItemSelected(MENU_SETTING)
                // Each menu entry forwards its id first and then hides the panel and arrow, so the
                // menu closes after every choice.
                view?.findViewById<View>(R.id.menuPanel)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.moreArrow)?.visibility = View.GONE
                AutoTrackerHelper.trackViewSelected(it)
            }
        }
        val record = view?.findViewById<TextView>(R.id.record)
        record?.let {
            it.setOnClickListener {
                choiceListener?.onMenuItemSelected(MENU_RECORD)
                view?.findViewById<View>(R.id.menuPanel)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.moreArrow)?.visibility = View.GONE
                AutoTrackerHelper.trackViewSelected(it)
            }
        }

        val blacklist = view?.findViewById<TextView>(R.id.blacklist)
        blacklist?.let {
            it.setOnClickListener {
                choiceListener?.onMenuItemSelected(MENU_BLACKLIST)
                view?.findViewById<View>(R.id.menuPanel)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.moreArrow)?.visibility = View.GONE
                AutoTrackerHelper.trackViewSelected(it)
            }
        }

        val sw = view?.findViewById<DelaySwitch>(R.id.swOffOn)
        // The setup is posted to run after the view is laid out. setChecked(switchOn) runs before
        // either listener is attached, so the initial state starts no request.
        sw?.post {

            view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setChecked(switchOn)


            view?.findViewById<DelaySwitch>(R.id.swOffOn)?.checkedStatePreStateListener = object : DelaySwitch.CheckedStatePreStateListener {
                override fun onPreStateChange(checked: Boolean) {
                    if (checked) {
                        val streamPreference = StreamPreference.getInstance()
                        // This is true only when the preference object exists and reports false.
                        // While openVideoLinkRec has not yet been called, the alert is shown; once
                        // it has been called, the switch is checked directly.
                        val videoLinkRecOpen = streamPreference?.getVideoLinkRecOpen() == false
                        if (videoLinkRecOpen) {
                            LuxAlertDialog.Builder(context)
                                    .setMessage("每次关播后会自动关闭连麦邀请")
                                    .setPositiveButton("知道了", DialogInterface.OnClickListener { di, which ->
                                        view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setCheckedDebounced(true)
                                        requestDisableInvite()
                                        // Records that the alert was accepted, so later toggles to
                                        // true skip it.
                                        StreamPreference.getInstance()?.openVideoLinkRec()
                                        AutoTrackerHelper.trackDialogClick(di, which)
                                    }).show()
                        } else {
                            view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setCheckedDebounced(true)
                        }
                    } else {
                        val streamPreference = StreamPreference.getInstance()
                        // It mirrors the open case: the close alert appears only while
                        // getVideoLinkRecClose reports false. Both buttons call closeVideoLinkRec,
                        // so the alert shows at most once whichever button is pressed.
                        val videoLinkRecClose = streamPreference?.getVideoLinkRecClose() == false
                        if (videoLinkRecClose) {
                            LuxAlertDialog.Builder(context)
                                    .setMessage("关闭后将无法接受所有连麦邀请，确定关闭？")
                                    .setPositiveButton("确定", DialogInterface.OnClickListener { di, which ->
                                        view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setCheckedDebounced(true)
                                        requestEnableInvite()
                                        StreamPreference.getInstance()?.closeVideoLinkRec()
                                        //上报关闭
                                        YppTracker.trackPage("ElementId-BHCDAGE6",
                                                "PageId-4D5DFHCC", mapOf("userType" to "0"))
                                        AutoTrackerHelper.trackDialogClick(di, which)
                                    }).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                                        view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setCheckedDebounced(false)
                                        StreamPreference.getInstance()?.closeVideoLinkRec()
                                        AutoTrackerHelper.trackDialogClick(dialog, which)
                                    })
                                    .show()
                        } else {
                            view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setCheckedDebounced(true)
                        }
                    }
                }
            }

            // Only changes made while the switch is pressed send a request. Programmatic changes,
            // such as the initial state, setSwitchChecked or a failure rollback, are only tracked
            // and then return, so a rollback never starts another request.
            view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setOnCheckedChangeListener { v, b ->
                if (!v.isPressed) {
                    AutoTrackerHelper.trackViewSelected(v)
                    return@setOnCheckedChangeListener
                }
                // Checked sends requestDisableInvite and unchecked sends requestEnableInvite.
                if (b) {
                    requestDisableInvite()
                } else {
                    requestEnableInvite()
                }
                AutoTrackerHelper.trackViewSelected(v)
            }
        }

        // The double-bang throws if the view or the cancel button is missing when initView runs.
        view?.findViewById<TextView>(R.id.cancelBnt)!!.setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }
        games?.let { data ->
            val layoutManager = GridLayoutManager(context, 3)
            val adapter = AVLinkAdapter(data)
            adapter.bindToRecyclerView(view?.findViewById(R.id.list))
            this.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(R.id.list)?.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(R.id.list)?.adapter = adapter
            // The decoration is added on every call, so running initView again on the same
            // RecyclerView would stack decorations.
            view?.findViewById<RecyclerView>(R.id.list)?.addItemDecoration(ItemDecoration(data.size))
            adapter.setOnItemClickListener { adapter, view, position ->
                AppMethodBeat.i(39696)
                // Any state other than 0 ignores the tap and leaves the dialog open.
                if (data[position].state != 0) {
                    AppMethodBeat.o(39696)
                    //不是可用状态点击不处理
                    return@setOnItemClickListener
                }
                // The dialog is dismissed before the callback. A game with a null code closes the
                // dialog without notifying the listener.
                dismiss()
                data[position].code?.let {
                    choiceListener?.onGameSelected(it)
                }
                AppMethodBeat.o(39696)
            }
        }
        AppMethodBeat.o(39725)
    }

    /**
     * Sizes each grid cell relative to a 376-unit-wide screen and spaces the rows apart.
     */
    class ItemDecoration(var length: Int) : RecyclerView.ItemDecoration() {
        private var scale = 1f

        init {
            // For example, a 1080 px screen gives a scale of about 2.872, which makes a 287 x 373
            // cell with a 6 px outer margin.
            scale = LuxScreenUtil.getScreenWidth() / 376f
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            AppMethodBeat.i(39685)
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            // Branches 0 to 2 cover every valid position. The else branch is reached only for
            // RecyclerView.NO_POSITION (-1), since -1 % 3 is -1 in Kotlin, and that case gets no
            // side margin.
            when (pos % 3) {
                0 -> {
                    applyItemLayout(view.findViewById(R.id.layoutPanel), (scale * 100).toInt(), (scale * 130).toInt(), 0)
                }
                1 -> {
                    applyItemLayout(view.findViewById(R.id.layoutPanel), (scale * 100).toInt(), (scale * 130).toInt(), 1)
                }
                2 -> {
                    applyItemLayout(view.findViewById(R.id.layoutPanel), (scale * 100).toInt(), (scale * 130).toInt(), 2)
                }
                else -> {
                    applyItemLayout(view.findViewById(R.id.layoutPanel), (scale * 100).toInt(), (scale * 130).toInt(), pos % 3)
                }
            }
            // Every row after the first gets a 16dp top gap, and the first row (positions 0 to 2)
            // gets none.
            if (pos >= 3) {
                outRect.top = LuxScreenUtil.dp2px(16f)
            }
            AppMethodBeat.o(39685)
        }

        /**
         * Only ConstraintLayout params are resized, and any other type is left null in
         * layoutParams1.
         */
        private fun applyItemLayout(view: View?, width: Int, height: Int, gravity: Int) {
            AppMethodBeat.i(39684)
            val layoutParams = view?.layoutParams
            var layoutParams1 = layoutParams as? ConstraintLayout.LayoutParams
            layoutParams1?.width = width
            layoutParams1?.height = height
            // Both margins are reset first, so a recycled view that moves to another column does
            // not keep its old margin.
            layoutParams1?.marginStart = 0
            layoutParams1?.marginEnd = 0
            // The left column gets a start margin and the right column an end margin, which pads
            // only the grid's outer edges.
            when (gravity) {
                0 -> {
                    layoutParams1?.marginStart = (scale * 2.4).toInt()
                }
                2 -> {
                    layoutParams1?.marginEnd = (scale * 2.4).toInt()
                }
            }
            view?.layoutParams = layoutParams1
            AppMethodBeat.o(39684)
        }
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39741)

        super.onDestroyView()
        AppMethodBeat.o(39741)
    }

    /**
     * The change is posted so it runs after any pending layout. Because it is not a press, it only
     * updates the switch and sends no request.
     */
    fun setSwitchChecked(checked: Boolean) {
        AppMethodBeat.i(39727)

        val delaySwitch = view?.findViewById<DelaySwitch>(R.id.swOffOn)
        delaySwitch?.let {
            it.post {
                view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setChecked(checked)
            }
        }
        AppMethodBeat.o(39727)
    }

    private fun requestEnableInvite() {
        AppMethodBeat.i(39731)

        // microType is "1" for video live types and "2" otherwise. btnType "1" marks this path,
        // while requestDisableInvite sends "0".
        YppTracker.trackPage("ElementId-38DE7947",
                "PageId-4D5DFHCC", mapOf("btnType" to "1", "userType" to "0"
                , "microType" to if (LiveRepository.getInstance().liveTypeEnum.isVideo) "1" else "2"))

        addDisposable(StreamApi.queryLinkPrivilege()
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    // Success changes nothing, because the switch already shows the state the user
                    // picked.
                    override fun onData(data: Boolean?) {
                        AppMethodBeat.i(39716)

                        AppMethodBeat.o(39716)
                    }

                    override fun onFailure(throwable: Throwable) {
                        AppMethodBeat.i(39717)

                        // On failure the switch is set back to checked, the state it had before
                        // the user turned it off.
                        view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setChecked(true)
                        AppMethodBeat.o(39717)
                    }
                }))
        AppMethodBeat.o(39731)
    }

    private fun requestDisableInvite() {
        AppMethodBeat.i(39732)
        YppTracker.trackPage("ElementId-38DE7947", "PageId-4D5DFHCC",
                mapOf("btnType" to "0", "userType" to "0", "microType" to if (LiveRepository.getInstance().liveTypeEnum.isVideo) "1" else "2"))
        // Registered through addDisposable like the enable request, and the result is ignored on
        // success.
        addDisposable(StreamApi.queryLinkEnabled()
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        AppMethodBeat.i(39713)

                        AppMethodBeat.o(39713)
                    }

                    override fun onFailure(throwable: Throwable) {
                        AppMethodBeat.i(39715)

                        // On failure the switch is set back to unchecked, undoing the user's
                        // switch-on.
                        view?.findViewById<DelaySwitch>(R.id.swOffOn)?.setChecked(false)
                        AppMethodBeat.o(39715)

                    }
                }))
        AppMethodBeat.o(39732)
    }
}
