/*
 * Builds a bottom-anchored panel that lists games from the cached GamesList in up to two category
 * sections, plus a row of room actions (message, share, definition, help center, play-with info,
 * refresh). initView fills the sections from the cache, then requests fresh game data, stores it
 * back in Provider and posts UpdateGamesEvent. The host can push new categories through
 * refreshGameLists. A game tap goes through one shared listener that branches on the game's scene
 * string to post an event, navigate a route or show a toast, then records a tracking event. Create
 * it with newInstance and set the click listener and dismiss callback before showing it.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.GameBean
import com.ixrovio.live.liveroom.common.data.bean.GameCatBean
import com.ixrovio.live.liveroom.common.data.bean.GameData
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.entity.GamesList
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

/**
 * Dialog fragment whose layout, gravity and view setup come from the overrides below; its flags
 * arrive through fragment arguments set in newInstance.
 */
@PageId(name = "PageId-7CEDAEBG")
class GameBoxDialog : ManagedDialogFragment() {

    /**
     * Feeds rlvGameBox, the section for the first category (titleGame).
     */
    private var gameAdapter: GameBoxAdapter? = null

    /**
     * Feeds rlvGameOtherBox, the section for the second category (titleOther); both adapters are
     * created and bound in initView.
     */
    private var otherGameAdapter: GameBoxAdapter? = null
    /**
     * Runs once from onDismiss and is then cleared, so each callback that is set fires at most
     * once.
     */
    internal var dismissCallback: (() -> Unit)? = null
    /**
     * Each action entry dismisses the dialog before calling this; while it is null, a tap only
     * closes the dialog.
     */
    internal var clickListener: OnClickListener? = null

    override fun getLayoutResId() = R.layout.live_dialog_game_box

    /**
     * Runs with the view already inflated, since every lookup goes through requireView().
     */
    override fun initView() {
        YppTracker.trackPage("ElementId-AB6DF244", "PageId-H89A69BG")
        gameAdapter = GameBoxAdapter()
        otherGameAdapter = GameBoxAdapter()
        otherGameAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlvGameOtherBox))
        gameAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlvGameBox))
        //初始化游戏列表
        val gamesList = Provider.INSTANCE.acquire(GamesList::class.java)
        val gameData: GameData? = gamesList?.data
        val tmpCatGameList = gameData?.catGameList
        // Both lists start empty so that a catalog with zero or more than two categories makes
        // neither section visible here.
        var gameLists: List<GameBean>? = mutableListOf<GameBean>()
        var otherGameLists: List<GameBean>? = mutableListOf<GameBean>()
        // Exactly two categories: index 0 goes to the main section and index 1 to the other
        // section, each with its catName as title. One category fills only the main section. Any
        // other count, such as three, leaves both lists empty.
        if (tmpCatGameList?.size == 2) {
            gameLists = tmpCatGameList[0]?.gameList
            otherGameLists = tmpCatGameList?.get(1)?.gameList
            requireView().findViewById<TextView>(R.id.titleGame)?.apply {
                text = tmpCatGameList[0]?.catName
            }
            requireView().findViewById<TextView>(R.id.titleOther)?.apply {
                text = tmpCatGameList?.get(1)?.catName
            }
        } else if (tmpCatGameList?.size == 1) {
            gameLists = tmpCatGameList[0]?.gameList
            requireView().findViewById<TextView>(R.id.titleGame)?.apply {
                text = tmpCatGameList[0]?.catName
            }
        }

        //展示其它游戏列表
        if (otherGameLists != null && otherGameLists.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_other_game_box)?.visibility = View.VISIBLE
            otherGameAdapter?.setNewData(otherGameLists.toMutableList())
        }
        // The main section is skipped when isSelfAnchor() is true, even if its list has games.
        if (gameLists != null && gameLists.isNotEmpty() && !LiveRepository.instance.isSelfAnchor()) {
            //展示游戏列表
            requireView().findViewById<LinearLayout>(R.id.ll_game_box)?.visibility = View.VISIBLE
            gameAdapter?.setNewData(gameLists.toMutableList())
        }
        // One listener serves both adapters because it reads the bean from whichever adapter
        // reported the click.
        gameAdapter?.setOnItemClickListener(itemClickListener)
        otherGameAdapter?.setOnItemClickListener(itemClickListener)
        //调用后台接口，刷新游戏列表
        addDisposable(LiveApi.getGameData(2, LiveRepository.instance.getCategoryId(), LiveRepository.instance.liveRoomId.orEmpty())
                .subscribeWith(object : ApiSubscriber<GameData>() {
                    override fun onData(data: GameData) {
                        val list = Provider.INSTANCE.acquire(GamesList::class.java)
                        // The previous svgaUrl is read before provide() swaps in the new data;
                        // read afterwards, it would always equal the new one. For example, old "a"
                        // and new "a" give false, while old null and new "b" give true.
                        // TextUtils.equals treats two nulls as equal.
                        val oldSvgaUrl = list?.data?.let {
                            if (list != null && it != null) it.svgaUrl else null
                        }

                        Provider.INSTANCE.provide(GamesList(data))
                        // A null showVoiceLink is sent as false.
                        LiveHelper.postEvent(LiveEvent.UpdateGamesEvent(!TextUtils.equals(oldSvgaUrl, data.svgaUrl), data.showVoiceLink
                                ?: false))
                    }
                }))


        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.tvShare))
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.iconMsg))
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.tvHelperCenter))

        // The "show" flag comes from newInstance and defaults to false when there are no
        // arguments.
        setMoreDotVisible(arguments?.getBoolean("show", false) ?: false)

        // Every action entry follows the same order: dismiss, then notify the listener.
        requireView().findViewById<RelativeLayout>(R.id.llMsg).setOnClickListener {
            dismiss()
            clickListener?.onMessage()
            YppTracker.trackPage("ElementId-DE9C9GD2", "PageId-H89A69BG", null)
        }
        requireView().findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            dismiss()
            clickListener?.onShare()
            YppTracker.trackPage("ElementId-D4CA35EE", "PageId-H89A69BG", null)
        }
        requireView().findViewById<LinearLayout>(R.id.llHD).setOnClickListener {
            dismiss()
            clickListener?.onDefinition()
        }
        requireView().findViewById<LinearLayout>(R.id.llHelpCenter).setOnClickListener {
            dismiss()
            clickListener?.onHelpCenter()
        }
        // Only in this mode is the play-with entry shown and refresh enabled. Otherwise refresh is
        // dimmed and disabled, and the play-with entry becomes INVISIBLE, so it still keeps its
        // space in the row.
        if (LiveRepository.instance.isNewAccompany()) {
            IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.tvPlayWithInfo))
            requireView().findViewById<LinearLayout>(R.id.llPlayWithInfo).let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<LinearLayout>(R.id.llPlayWithInfo).setOnClickListener {
                dismiss()
                clickListener?.onPlayWithInfo()
            }
            requireView().findViewById<LinearLayout>(R.id.llRefresh).setEnabledState(true)
            requireView().findViewById<LinearLayout>(R.id.llRefresh).setOnClickListener {
                dismiss()
                clickListener?.onRefresh()
            }
            // With no NonContractMyInfo cached, the seat counts as unoccupied and the second label
            // is used.
            val myInfo = Provider.INSTANCE.acquire(NonContractMyInfo::class.java)
            val isSeat = myInfo?.isSeatOccupied() ?: false
            requireView().findViewById<TextView>(R.id.tvRefreshDesc).text = if (isSeat) "连麦刷新" else "刷新直播间"
        } else {
            requireView().findViewById<LinearLayout>(R.id.llRefresh).setEnabledState(false)
            requireView().findViewById<LinearLayout>(R.id.llPlayWithInfo).visibility = View.INVISIBLE
        }
        // While linking, the HD entry keeps its listener but is disabled, so taps on it do
        // nothing.
        val isLinking = arguments?.getBoolean("isLinking", false) ?: false
        requireView().findViewById<LinearLayout>(R.id.llHD).setEnabledState(!isLinking)

        // A missing protocol or id gives 0. The values 0, 1 and 2 each pick their own icon, every
        // value of 3 or more shares one icon, and a negative value matches no branch, leaving
        // iconHD as it is.
        val type: Float = LiveRepository.instance.pullProtocol?.definitionId?.toFloat() ?: 0f
        if (type == 0f) {
            IconFontUtils.applyIconFontWithResId(requireView().findViewById<TextView>(R.id.iconHD), R.string.live_icfont_yuanhua)
        } else if (type == 1f) {
            IconFontUtils.applyIconFontWithResId(requireView().findViewById<TextView>(R.id.iconHD), R.string.live_icfont_gaoqing)
        } else if (type == 2f) {
            IconFontUtils.applyIconFontWithResId(requireView().findViewById<TextView>(R.id.iconHD), R.string.live_icfont_chaoqing)
        } else if (type >= 3f) {
            IconFontUtils.applyIconFontWithResId(requireView().findViewById<TextView>(R.id.iconHD), R.string.live_icfont_languang)
        }
    }

    /**
     * The position indexes the clicked adapter's data, and the cast assumes a GameBean. A
     * logged-out user only triggers an account refresh and returns, so nothing is tracked. A scene
     * with no matching branch does nothing.
     */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val gameBean = adapter.data[position] as GameBean
        val gameInfo = gameBean.gameInfo
        val service = AccountService.getInstance()
        if (!service.isLogin) {
            AccountService.getInstance().refresh()
            return@OnItemClickListener
        }
        // An empty code means no tracking; each matched scene sets its own code.
        var traceCode = ""
        when (gameInfo.scene) {
            "ADVENTURE" -> {
                // The panel opens only if both the room and its live type report living. Otherwise
                // a toast appears and the dialog stays open; the code is still tracked either way.
                if (LiveRepository.instance.isLiving() && LiveRepository.instance.getLiveTypeEnum().isLiving()) {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(1))
                } else {
                    LuxToast.showIconToast("主播休息中")
                }
                traceCode = "6"
            }
            "VOICE_LINK" -> {
                if (LiveRepository.instance.isLiving() && LiveRepository.instance.getLiveTypeEnum().isLiving()) {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.RTPPanelEvent(1))
                    traceCode = "4"
                } else {
                    LuxToast.showIconToast("主播休息中")
                    traceCode = "4"
                }

            }
            "DRAW" -> {
                if (LiveRepository.instance.isLiving() && LiveRepository.instance.getLiveTypeEnum().isLiving()) {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.DoodleClickEvent(1))
                } else {
                    LuxToast.showIconToast("主播休息中")
                }
                traceCode = "2"
            }

            "GUESS" -> {
                // GUESS has no live check and also fires a gift-send trace with a null first
                // argument.
                dismiss()
                LiveHelper.postEvent(LiveEvent.OpenGuessPanel)
                traceCode = "7"
                LiveTraceUtil.trackGiftSend(null, "2")
            }
            "STAR_TREASURE" -> {
                dismiss()
                // The route comes from the game's own scheme field.
                RouterUtils.navigate(gameInfo.scheme)
                traceCode = "3"
            }
            "STARCOIN_EDEN" -> {
                // Navigation happens here before dismiss, the reverse of the order used for
                // STAR_TREASURE.
                RouterUtils.navigate(gameInfo.scheme)
                traceCode = "11"
                dismiss()
            }
            "BOKE" -> {
                // In ROUND rooms the game needs an anchor uid from RoundMicInfo; if it is missing
                // or empty, a toast appears and the dialog stays open. Other room types open the
                // game directly.
                if (LiveRepository.instance.roomType == RoomType.ROUND) {
                    val roundMicInfo = Provider.INSTANCE.acquire(RoundMicInfo::class.java)
                    val anchorUid: String? = roundMicInfo?.anchorUid
                    if (TextUtils.isEmpty(anchorUid)) {
                        LuxToast.showIconToast("主播离开，无法玩游戏")
                    } else {
                        dismiss()
                        LiveHelper.postEvent(LiveEvent.BokePetEvent(1, 0))
                    }
                } else {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.BokePetEvent(1, 0))
                }
                traceCode = "10"
            }
            "REDPACKET" -> {
                // ROUND rooms take the uid and fans club name from RoundMicInfo and pass no anchor
                // nickname. Other rooms take the anchor fields from LiveRepository, including
                // anchorNickName.
                if (LiveRepository.instance.roomType == RoomType.ROUND) {
                    val roundMicInfo = Provider.INSTANCE.acquire(RoundMicInfo::class.java)
                    val anchorUid: String? = roundMicInfo?.anchorUid
                    if (TextUtils.isEmpty(anchorUid)) {
                        LuxToast.showIconToast("主播离开，无法发红包")
                    } else {
                        dismiss()
                        ARouter.getInstance().build("/live/redpacket")
                                .withString("uid", roundMicInfo?.anchorUid)
                                .withString("liveRoomId", LiveRepository.instance.liveRoomId)
                                .withString("fansClubName", roundMicInfo?.fansClubName)
                                .navigation()
                    }
                } else {
                    dismiss()
                    ARouter.getInstance().build("/live/redpacket")
                            .withString("uid", LiveRepository.instance.anchorUid)
                            .withString("liveRoomId", LiveRepository.instance.liveRoomId)
                            .withString("anchorNickName", LiveRepository.instance.anchorName)
                            .withString("fansClubName", LiveRepository.instance.fansClubInfo?.fansClubName)
                            .navigation()
                }
                traceCode = "1"
            }
            "FACE_KINI" -> {
                if (LiveRepository.instance.isLiving() && LiveRepository.instance.getLiveTypeEnum().isLiving()) {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.StrawberryPanelEvent(1))
                } else {
                    LuxToast.showIconToast("主播休息中")
                }
                traceCode = "5"
            }
            //五子棋
            "NEW_GOBANG" -> {
                // Builds a JSON payload for the Doric container; the rule URL falls back to empty
                // text when the bean has no rule.
                dismiss()
                val doriMessage = JSONObject()
                doriMessage["titleStr"] = "五子棋"
                doriMessage["tipStr"] = "与主播来一场五子棋PK"
                doriMessage["ruleUrl"] = gameBean?.gameRule?.ruleUrl ?: ""
                doriMessage["scene"] = "NEW_GOBANG"
                doriMessage["liveRoomId"] = LiveRepository.instance.liveRoomId
                // An absent ext is parsed as empty text, and the safe call leaves imageResUrl null
                // if parsing yields no object.
                doriMessage["imageResUrl"] = JSONObject.parseObject(gameBean?.gameInfo?.ext
                        ?: "")?.getString("backUrl")
                LiveHelper.postEvent(LiveEvent.DoricEvent("Live_showGameApplyContainer", doriMessage.toString()))
                traceCode = "12"
            }
            "FLAPPY_BOKE" -> {
                if (LiveRepository.instance.isLiving() && LiveRepository.instance.getLiveTypeEnum().isLiving()) {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.FlappyBokePanelEvent(1))
                } else {
                    LuxToast.showIconToast("主播休息中")
                }
                traceCode = "8"
            }

            "TIME_BOX" -> {
                dismiss()
                LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(11, 0))
                traceCode = "9"
            }

        }
        // Tracking runs only when a scene branch set a code.
        if (traceCode.isNotEmpty()) {
            YppTracker.trackPage("ElementId-E299C4GB", "PageId-7CEDAEBG", mapOf("buttonType" to traceCode))
        }
    }

    /**
     * One method per action entry, each called after the dialog has been dismissed.
     */
    interface OnClickListener {
        fun onShare()
        fun onMessage()
        fun onDefinition()
        fun onHelpCenter()
        fun onPlayWithInfo()
        fun onRefresh()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs and is cleared before the base dismissal logic, so a later dismissal
        // does not repeat it.
        dismissCallback?.invoke()
        dismissCallback = null
        super.onDismiss(dialog)
    }

    /**
     * Binds each game's icon, name and tag image, with the tag drawn at radius 1. A null holder or
     * item leaves the row unbound.
     */
    private class GameBoxAdapter : BaseQuickAdapter<GameBean, BaseViewHolder>(R.layout.live_item_game_box) {
        override fun convert(holder: BaseViewHolder?, item: GameBean?) {
            if (holder != null && item != null) {
                holder.getView<YppImageView>(R.id.ivGameIcon).loadUrl(item.gameInfo.icon)
                holder.getView<TextView>(R.id.tvGameName).text = item.gameInfo.name
                holder.getView<YppImageView>(R.id.ivTag).setRadius(1).loadUrl(item.gameInfo.tagImg)
            }
        }

    }

    /**
     * Does nothing unless the dialog is currently showing. It uses the same one-or-two-category
     * split as initView, but hides any section that ends up empty. For example, dropping from two
     * categories to one hides the other section. The main section is shown whenever its list is
     * non-empty.
     */
    fun refreshGameLists(gamesList: List<GameCatBean>?) {
        if (dialog?.isShowing == true) {
            var gameLists: List<GameBean>? = mutableListOf<GameBean>()
            var otherGameLists: List<GameBean>? = mutableListOf<GameBean>()
            if (gamesList?.size == 2) {
                otherGameLists = gamesList[1]?.gameList
                gameLists = gamesList[0]?.gameList
            } else if (gamesList?.size == 1) {
                gameLists = gamesList[0]?.gameList
            }
            //展示其它游戏列表
            if (otherGameLists != null && otherGameLists.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_other_game_box)?.visibility = View.VISIBLE
                otherGameAdapter?.setNewData(otherGameLists.toMutableList())
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_other_game_box)?.visibility = View.GONE
            }
            if (gameLists != null && gameLists.isNotEmpty()) {
                //展示游戏列表
                requireView().findViewById<LinearLayout>(R.id.ll_game_box)?.visibility = View.VISIBLE
                gameAdapter?.setNewData(gameLists.toMutableList())
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_game_box)?.visibility = View.GONE
            }
        }
    }

    /**
     * Passing null removes the callback.
     */
    fun setDismissCallback(dismissCallback: (() -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.clickListener = onClickListener
    }

    /**
     * Returns early when the fragment is not attached. If the view does not exist yet, the safe
     * call skips the update.
     */
    fun setMoreDotVisible(visible: Boolean) {
        if (!isAdded) return
        view?.findViewById<View>(R.id.vMoreDot)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Anchors the dialog to the bottom of the screen.
     */
    override fun getGravity() = Gravity.BOTTOM

    companion object {

        /**
         * The flags are stored as fragment arguments so initView can read them ("show" for the
         * dot, "isLinking" for the HD entry), and they survive fragment recreation.
         */
        fun newInstance(show: Boolean, isLinking: Boolean): GameBoxDialog {
            val dialog = GameBoxDialog()
            val args = Bundle()
            args.putBoolean("show", show)
            args.putBoolean("isLinking", isLinking)
            dialog.arguments = args
            return dialog
        }
    }
}

/** A disabled entry stays visible, dimmed, and takes no clicks. */
private fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    // Used for llRefresh and llHD; 0.4 alpha is the only visual cue set for the disabled state.
    alpha = if (enabled) 1f else 0.4f
}
