/*
 * Shows a one-to-one chat screen for the P2PChatExt passed in its arguments. It binds a
 * P2PChatViewModel to that chat and sends the model's LiveData to a ChatListPanel, the warning bar
 * and the emoticon pages. Input panel callbacks (text, image, gift, focus, panel visibility) go
 * back into viewModel sends and MsgKeyboardEvent posts on EventBus. A global layout listener on
 * the activity's content frame measures the keyboard height, and the emoticon panel and spacer are
 * sized to match it. The fragment can run inside P2PChatActivity or another host, and closing it
 * in another host posts PopStackEvent instead of finishing.
 */
package com.ixrovio.im.session

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.album.model.ImageSelectedCollection
import com.ixrovio.album.photos.AlbumMediaImageNavigator
import com.ixrovio.gift.dialog.GiftRewardPanel
import com.ixrovio.gift.dialog.RewardListener
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.EmoticonsInfo
import com.ixrovio.im.data.bean.SimpleEmoticonsInfo
import com.ixrovio.im.event.MsgKeyboardEvent
import com.ixrovio.im.event.PopStackEvent
import com.ixrovio.im.msg.msg.ImageContent
import com.ixrovio.im.session.viewmodel.P2PChatViewModel
import com.ixrovio.im.view.SimpleInputPanel
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.ApiConfig
import com.ixrovio.userinfo.bean.UserInfo
import com.ixrovio.userinfo.provider.UserManager
import com.mivomex.common.base.UniverseBaseFragment
import com.mivomex.common.util.ResourceUtil
import com.velvatra.accountservice.AccountService
import com.velvatra.android.message.data.P2PChatExt
import com.velvatra.configservice.ConfigService
import com.velvatra.imservice.IMService
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.ScreenUtil
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the SimpleInputPanel's action listener, so every send, picker, gift and keyboard
 * callback from the input bar arrives in the overrides below.
 */
class P2PChatFragment : UniverseBaseFragment(),
    SimpleInputPanel.OnActionListener {

    /**
     * Stays null when the arguments carry no chat; every later use goes through a safe call.
     */
    private var viewModel: P2PChatViewModel? = null

    /**
     * Read once in initData. The toolbar code dereferences it with !!, which holds only because
     * setupToolbar runs inside the non-null branch.
     */
    private var chatExt: P2PChatExt? = null

    private var chatListPanel: ChatListPanel? = null

    /**
     * Shared selection singleton that the album picker fills; onActivityResult reads it and then
     * resets it.
     */
    private var selectedImages: ImageSelectedCollection? = null

    private var rewardPanel: GiftRewardPanel? = null

    /**
     * Starts at 0, gets an estimate in initData, and is then replaced by each measured keyboard
     * height; MsgKeyboardEvent carries this value.
     */
    private var keyboardHeight: Int = 0
    /**
     * These two flags let the left toolbar item decide whether a tap only collapses the input area
     * or leaves the chat.
     */
    private var keyboardVisible: Boolean = false
    private var emoticonPanelShown: Boolean = false

    private var contentFrame: ViewGroup? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Baseline frame height with the keyboard closed; 0 means no baseline has been taken yet.
     */
    private var visibleFrameHeight = 0

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_msg_p2p
    }

    override fun initData() {
        super.initData()
        // The safe cast gives null when the key is missing or holds another type, and then the
        // whole setup below is skipped.
        chatExt = arguments?.getSerializable(P2PChatActivity.p2pChatExtKey) as? P2PChatExt
        if (chatExt != null) {
            // Scoped to the fragment, so the same model survives view recreation; bindChat is
            // called again on each initData.
            viewModel = ViewModelProvider(this).get(P2PChatViewModel::class.java).also {
                it.bindChat(chatExt!!)
            }
            selectedImages = ImageSelectedCollection.getInstance()
            chatListPanel = ChatListPanel(
                requireView().findViewById<RecyclerView>(R.id.messageListView)
            )
            // Attaches the panel to the host activity before the listener is set, so callbacks
            // start only after the panel is in place.
            requireView().findViewById<SimpleInputPanel>(R.id.inputKeyboard)
                .attachToActivity(activity)
            requireView().findViewById<SimpleInputPanel>(R.id.inputKeyboard)
                .setOnActionListener(this)

            // observeViewModel must follow the ChatListPanel creation because it also observes
            // that panel's LiveData, and the toolbar needs chatExt non-null.
            observeViewModel()
            setupWarnActions()
            setupToolbar()
            setupGlobalLayoutListener()
            // An estimate used until a layout pass reports a measured height: a 2400 px screen
            // gives 2400 / 2.6 = 923.07, truncated to 923.
            keyboardHeight = ((ScreenUtil.getScreenHeight() / 2.6).toInt())
        }
    }


    // Tracks changes of the visible window frame to measure the soft keyboard height
    private fun setupGlobalLayoutListener() {

        // The activity's content container is used because it spans the window; its first child
        // supplies the visible display frame.
        contentFrame = activity?.findViewById(android.R.id.content) as ViewGroup?
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val screenHeight: Int = ScreenUtil.getScreenHeight()
            val rootView = contentFrame?.getChildAt(0)
            val rect = Rect()
            rootView?.getWindowVisibleDisplayFrame(rect)
            // A frame with top 80 and bottom 2280 gives a visible height of 2200.
            val newVisibleFrameHeight = rect.bottom - rect.top
            // The first pass only seeds the baseline; if the keyboard is already open then, the
            // diff is 0 and the panel keeps its height.
            if (visibleFrameHeight == 0) {
                visibleFrameHeight = newVisibleFrameHeight
            }
            // heightDiff is measured against the last frame seen with the keyboard closed, so it is
            // the full keyboard height. Opening a keyboard that shrinks the frame from 2200 to 1400
            // gives 800, and a suggestion bar that then takes it to 1300 gives 900, not 100.
            val heightDiff = Math.abs(newVisibleFrameHeight - visibleFrameHeight)

            // The panel is resized only while the frame is more than 350 px shorter than the
            // screen. For example, a 2400 screen with a 1500 frame differs by 900, so it
            // qualifies. Each pass while the keyboard stays open passes its height again, which
            // setEmoticonPanelHeight does not re-apply when unchanged. Any other frame is one
            // with the keyboard closed, and becomes the baseline.
            if (screenHeight - newVisibleFrameHeight > 350) {
                setEmoticonPanelHeight(heightDiff)
                Log.i(
                    "inputView",
                    "observerKeyBoard: $newVisibleFrameHeight---keyboardHeight: $heightDiff"
                )
            } else {
                visibleFrameHeight = newVisibleFrameHeight
            }
        }
        // The listener is kept in a field so onDestroyView can remove this same instance.
        contentFrame?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

    }

    private fun setEmoticonPanelHeight(keyboardHeight: Int) {
        // A zero or negative diff keeps the last measured height, so a baseline taken with the
        // keyboard already open does not collapse the panel.
        if (keyboardHeight <= 0) return
        // Stored so later focus and panel events post the measured height rather than the
        // estimate.
        this.keyboardHeight = keyboardHeight
        val clEmoticonLayoutParams = view?.findViewById<ConstraintLayout>(R.id.clEmoticon)?.layoutParams
        // An unchanged height is not assigned again: re-assigning the params requests a layout,
        // whose pass would call this again.
        if (clEmoticonLayoutParams?.height == keyboardHeight) return
        // The emoticon panel and the tvSpace spacer get the same height, so the spacer shown while
        // typing holds the same room as the panel.
        clEmoticonLayoutParams?.height = keyboardHeight
        val tvSpaceLayoutParams = view?.findViewById<TextView>(R.id.tvSpace)?.layoutParams
        tvSpaceLayoutParams?.height = keyboardHeight
        view?.findViewById<ConstraintLayout>(R.id.clEmoticon)?.layoutParams =
            clEmoticonLayoutParams
        view?.findViewById<TextView>(R.id.tvSpace)?.layoutParams = tvSpaceLayoutParams
    }


    /**
     * The title is set to 16sp only outside P2PChatActivity; inside it the toolbar keeps its own
     * size.
     */
    private fun setupToolbar() {
        IconFontUtils.applyIconFontToToolbar(requireView().findViewById<XxqLuxToolbar>(R.id.p2pChatToolbar))
        if (isNotInChatActivity()) {
            requireView().findViewById<XxqLuxToolbar>(R.id.p2pChatToolbar).getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        requireView().findViewById<XxqLuxToolbar>(R.id.p2pChatToolbar)
                .addLeftItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener {
                    YppTracker.trackEvent("ElementId-9777972H", null)
                    // When the keyboard or emoticon panel is open, the first tap only collapses
                    // the input area, and a second tap leaves the chat.
                    if (keyboardVisible || emoticonPanelShown) {
                        view?.findViewById<SimpleInputPanel>(R.id.inputKeyboard)
                            ?.resetPanel()
                        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                                it.windowToken, 0);
                        // These callbacks are called directly so the flags, spacer and panel
                        // visibility are reset, and MsgKeyboardEvent(0) is posted, just as if the
                        // panel had reported them.
                        onFocusChanged(hasFocus = false)
                        onPanelVisibilityChanged(isShow = false)
                        return@OnClickListener
                    }
                    // Reached only with the input area closed; the host decides what closing
                    // means, as in finishActivity.
                    finishActivity()
                }))
                    .addRightItem(ToolbarItem(1, R.string.llux_xe6ad)
                            .setVisibility(if (UserManager.isAccId(chatExt!!.contactId)) View.GONE else 0).setOnClickListener(View.OnClickListener {
                                // Opens the message settings route with both the user id and the
                                // contact id of this chat.
                                ARouter.getInstance()
                                        .build("/p2p/messageSetting")
                                        .withString("uid", chatExt!!.uid)
                                        .withString("accId", chatExt!!.contactId)
                                        .navigation()
                            })).setBottomLineVisible(true).setTitle(chatExt!!.name)

    }

    /**
     * This close handler only hides the bar, and it holds only until applyWarnStyle sets a new
     * listener on the same view.
     */
    private fun setupWarnActions() {
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.closeWarn))
        requireView().findViewById<TextView>(R.id.closeWarn).setOnClickListener {
            requireView().findViewById<View>(R.id.warnBar).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.reportBnt).setOnClickListener {
            val h5 = ConfigService.getInstance().getString("xxqReportUrl", "")
            // The configured prefix, empty by default, is joined directly to the report path built
            // for this chat's uid.
            val url = h5 + ApiConfig.H5ReportConfig.IM.getReportUrl(chatExt?.uid)
            ARouter.getInstance().build(url).navigation()
        }
    }

    /**
     * Outside P2PChatActivity the fragment asks its host to pop it through PopStackEvent and
     * returns false; inside, the base class finishes the activity.
     */
    override fun finishActivity(): Boolean {
        return if (isNotInChatActivity()) {
            EventBus.getDefault().post(PopStackEvent())
            false
        } else {
            super.finishActivity()
        }
    }

    private fun isNotInChatActivity(): Boolean {
        // Once attached, context is the host activity, so this is a type check on the host.
        return context !is P2PChatActivity
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopChatting in onPause, so the contact manager sees this chat as active
        // only while the fragment is resumed.
        IMService.getInstance().contactManager.startChatting(chatExt?.contactId)
    }

    override fun onPause() {
        super.onPause()
        IMService.getInstance().contactManager.stopChatting(chatExt?.contactId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The content frame belongs to the activity and outlives this view, so the listener must
        // be removed here or it would keep resizing a view that is gone.
        contentFrame?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)

        // Clearing the baseline makes a recreated view take a fresh one on its first layout pass.
        visibleFrameHeight = 0
    }

    /**
     * Severity 2 gives a blue bar with the report button hidden and even 38dp margins. Severity 3
     * gives a red bar with the report button shown and an 86dp right margin. Any other value uses
     * black for both colours.
     */
    private fun applyWarnStyle(severity: Int, content: String?) {

        val textView = requireView().findViewById<TextView>(R.id.warnTex)
        val layoutParams =
            textView.layoutParams as? RelativeLayout.LayoutParams
        val bgColor: Int
        val textColor: Int
        when (severity) {
            2 -> {
                bgColor = ResourceUtil.getColor(R.color.im_warining_bg_blue)
                textColor = ResourceUtil.getColor(R.color.im_warining_tex_blue)
                requireView().findViewById<TextView>(R.id.reportBnt).visibility = View.GONE
                layoutParams?.setMargins(ScreenUtil.dp2px(38f), 0, ScreenUtil.dp2px(38f), 0)
            }
            3 -> {
                bgColor = ResourceUtil.getColor(R.color.im_warining_bg_red)
                textColor = ResourceUtil.getColor(R.color.im_warining_tex_red)
                requireView().findViewById<TextView>(R.id.reportBnt).visibility = View.VISIBLE
                layoutParams?.setMargins(ScreenUtil.dp2px(38f), 0, ScreenUtil.dp2px(86f), 0)
            }
            else -> {
                bgColor = Color.BLACK
                textColor = Color.BLACK
            }
        }

        // Assigning the params back is needed so the changed margins are applied to the view.
        layoutParams?.let { requireView().findViewById<TextView>(R.id.warnTex).layoutParams = it }
        // Each warning makes the bar visible again, even after the user closed an earlier one.
        requireView().findViewById<View>(R.id.warnBar).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.warnBar).setBackgroundColor(bgColor)
        requireView().findViewById<TextView>(R.id.closeWarn).setTextColor(textColor)
        requireView().findViewById<TextView>(R.id.warnTex).setTextColor(textColor)
        // A null content falls back to a fixed default warning text.
        requireView().findViewById<TextView>(R.id.warnTex).text = content ?: "与陌生人沟通，请注意保护个人资金安全"

        requireView().findViewById<TextView>(R.id.warnTex).ellipsize =
            TextUtils.TruncateAt.MARQUEE;
        requireView().findViewById<TextView>(R.id.warnTex).setSingleLine(true)
        // A MARQUEE ellipsis scrolls only while the single-line TextView is selected; a repeat
        // limit of -1 keeps it scrolling forever.
        requireView().findViewById<TextView>(R.id.warnTex).isSelected = true;
        requireView().findViewById<TextView>(R.id.warnTex).isFocusable = true;
        requireView().findViewById<TextView>(R.id.warnTex).marqueeRepeatLimit = -1;
        requireView().findViewById<TextView>(R.id.warnTex).isFocusableInTouchMode = true
        requireView().findViewById<TextView>(R.id.reportBnt)
                .setTextColor(textColor)

        // Replaces the plain close handler: closing now asks for the follow status, and the
        // followStatus observer hides the bar only when the user follows this contact.
        requireView().findViewById<TextView>(R.id.closeWarn).setOnClickListener {
            chatExt?.uid?.let { uid ->
                viewModel?.loadFollowStatus(UserManager.getUid(), uid)
            }
        }
    }

    // 绑定ViewModel的观察者
    private fun observeViewModel() {
        // Every observer is tied to viewLifecycleOwner, so it stops with the view and is
        // registered again by the next initData.
        viewModel?.messageState?.observe(viewLifecycleOwner) { messageState ->
            chatListPanel?.onMessageStateChanged(messageState)
        }
        viewModel?.receiptSignal?.observe(viewLifecycleOwner) {
            chatListPanel?.refreshAndScroll()
        }
        viewModel?.messages?.observe(viewLifecycleOwner) { messages ->
            chatListPanel?.addMessages(messages)
        }
        // Shows the low-balance dialog whenever the model signals this event.
        viewModel?.emptyEvent?.observe(viewLifecycleOwner) {
            showBalanceToLessDialog()
        }
        viewModel?.sentMessage?.observe(viewLifecycleOwner) { imMessageWrapper ->
            chatListPanel?.updateImgProgress(imMessageWrapper)
        }

        viewModel?.failedMessage?.observe(viewLifecycleOwner) { imMessageWrapper ->
            chatListPanel?.addMessage(imMessageWrapper)
        }

        viewModel?.newMessages?.observe(viewLifecycleOwner) { messages ->
           chatListPanel?.setHistoryMessages(messages)
        }

        viewModel?.clearEvent?.observe(viewLifecycleOwner) {
           chatListPanel?.finishLoadMore()
        }
        // Each warning event is split into severity and text, which pick the bar style.
        viewModel?.toastEvent?.observe(viewLifecycleOwner) { (severity, content) ->
            applyWarnStyle(severity, content)
        }



        // Load-more requests from the list go to the model; the results return through newMessages
        // and clearEvent above, which end the loading state.
        chatListPanel?.loadMoreData?.observe(viewLifecycleOwner) {
            viewModel?.reloadHistory()
        }

        // A retry request from the list resends the image using the stored local path of its
        // content and the original message object.
        chatListPanel?.messageLiveData?.observe(viewLifecycleOwner) {
            viewModel?.resendImage((it.messageContent as ImageContent).path, it.xxqIMessage)
        }
        // Only a true status hides the bar; false leaves it as it is.
        viewModel?.followStatus?.observe(viewLifecycleOwner) { isFollow ->
            if (isFollow) {
                requireView().findViewById<View>(R.id.warnBar).visibility = View.GONE
            }
        }

        viewModel?.anotherInfo?.observe(viewLifecycleOwner) { anotherInfo ->
            chatListPanel?.updateAvatarFrame(anotherInfo)
        }

        viewModel?.emoticonsList?.observe(viewLifecycleOwner) { emoticonsList ->
            setupEmoticons(emoticonsList)
        }
    }

    /**
     * A null or empty list changes nothing, so pages from an earlier call stay.
     */
    private fun setupEmoticons(emoticonsList: ArrayList<SimpleEmoticonsInfo>?) {
        if (emoticonsList != null && emoticonsList.isNotEmpty()) {
            val fragments = ArrayList<Fragment>()
            val icons = ArrayList<String>()
            // One page and one icon are added per group in the same order, so an indicator
            // position always equals its page position.
            emoticonsList.forEach { emoticon ->
                fragments.add(EmoticonFragment.newInstance(emoticon.emoticonList))
                icons.add(emoticon.parentIcon.orEmpty())
            }
            val emotionAdapter = EmotionListAdapter(fragments, this)
            requireView().findViewById<ViewPager2>(R.id.vpEmotions).adapter = emotionAdapter
            val emotionNavAdapter = EmotionNavigatorAdapter(icons)
            requireView().findViewById<RecyclerView>(R.id.emotionsIndicator).adapter = emotionNavAdapter
            // Together with the page callback below this keeps the indicator and pager in sync in
            // both directions.
            emotionNavAdapter.setOnItemClickListener { _, _, position ->
                requireView().findViewById<ViewPager2>(R.id.vpEmotions).setCurrentItem(position)
            }

            requireView().findViewById<ViewPager2>(R.id.vpEmotions).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    emotionNavAdapter.setSelectedPosition(position)
                }
            })


            // Users below level 2 get an introduction dialog for the tapped emoticon instead of
            // sending it.
            ChatMsgListenerManager.setNonNullListener(object : EmoticonsItemClickListener {
                override fun onEmoticonClick(emoticonsInfo: EmoticonsInfo?) {
                    val userInfo = AccountService.getInstance().getService(UserInfo::class.java)
                    if (userInfo.level < 2) {
                        EmojiIntroduceDialog.createInstance(emoticonsInfo?.icon).show(childFragmentManager)
                        return
                    }
                    viewModel?.sendEmoticon(emoticonsInfo)
                    // The tracked source is "0" outside P2PChatActivity and "1" inside it.
                    YppTracker.trackPage(
                        "ElementId-2FFCGC76", "PageId-93HC29GG",
                        "source",
                        if (isNotInChatActivity()) "0" else "1"
                    )
                }
            })
        }
    }

    override fun onSendText(content: String) {
        viewModel?.sendText(content)
        YppTracker.trackEvent("ElementId-588BH8GE", null)
    }

    override fun onImageClicked() {
        activity?.let {
            // The album opens only after the storage permission is granted; a denial does nothing.
            // The tracking call below fires either way.
            RxPermissions(it).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->
                if (aBoolean) {
                    // The same albumRequestCode is matched in onActivityResult to pick up the
                    // selection.
                    AlbumMediaImageNavigator.Builder(this@P2PChatFragment)
                        .setMaxCount(9)
                        .setSingleChoice(true)
                        .setShowCamera(false)
                        .setSendMode(true)
                        .setRequestCode(albumRequestCode)
                        .startWithFragment()
                }

            }
        }
        YppTracker.trackEvent("ElementId-HCHHB577", null)
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus posts the current keyboardHeight and scrolls to the newest message;
            // losing focus only hides the spacer and clears the flag.
            EventBus.getDefault().post(MsgKeyboardEvent(keyboardHeight))
            chatListPanel?.jumpToBottom()
            YppTracker.trackEvent("ElementId-AF6DH9H5", null)
        }
        view?.findViewById<TextView>(R.id.tvSpace)?.visibility = if (hasFocus) View.VISIBLE else View.GONE
        keyboardVisible = hasFocus
    }

    override fun onPanelVisibilityChanged(isShow: Boolean) {
        emoticonPanelShown = isShow
        // Showing the panel loads emoticons if none are held, scrolls to the bottom and posts the
        // keyboard height before revealing the panel.
        if (isShow) {
            requestEmoticonsIfEmpty()
            chatListPanel?.jumpToBottom()
            EventBus.getDefault().post(MsgKeyboardEvent(keyboardHeight))
            // The panel appears 200 ms later. The runnable looks the view up again, so it does
            // nothing if the view has been destroyed by then.
            view?.findViewById<ConstraintLayout>(R.id.clEmoticon)?.postDelayed({
                view?.findViewById<ConstraintLayout>(R.id.clEmoticon)?.visibility = View.VISIBLE
            }, 200)
        } else {
            // Nothing is posted when the view is already gone.
            if (view?.findViewById<ConstraintLayout>(R.id.clEmoticon) != null) {
                EventBus.getDefault().post(MsgKeyboardEvent(0))
                view?.findViewById<ConstraintLayout>(R.id.clEmoticon)?.visibility = View.GONE
            }
        }
    }


    override fun onGiftClicked() {
        showGiftReward()
    }

    private fun showGiftReward() {
        val nickName = chatExt?.name ?: ""
        val uid = chatExt?.uid ?: ""
        // Only a value of 1 under formKey triggers the page tracking below; a missing key reads as
        // 0.
        val from: Int = arguments?.getInt(formKey) ?: 0
       // A new panel is created on each tap, so isAdded below checks that new instance.
       rewardPanel = GiftRewardPanel.newInstance(false, 2, nickName, uid)
        rewardPanel?.let {
            if (!it.isAdded) {
                it.setRewardListener(object : RewardListener {

                    override fun rewardSuccess() {
                        // A successful reward makes the model clear this chat's unread state.
                        viewModel?.clearUnread()
                    }

                })
                it.show(this.childFragmentManager)
                if (from == 1) {
                    YppTracker.trackPage("ElementId-7ABFEC63", "PageId-93HC29GG", null)
                }
            }
        }
    }

    private fun requestEmoticonsIfEmpty() {
        // Written as != false so that a null model or null list also counts as empty: null !=
        // false is true, so loading is requested.
        if (viewModel?.emoticons?.isEmpty() != false){
            viewModel?.loadEmoticons()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == albumRequestCode) {
            val selected = ArrayList<MediaItem>()
            // The selection is copied into a new list before the shared collection is reset, so
            // the reset does not empty what sendImages receives.
            selected.addAll(selectedImages?.selectedItems ?: emptyList())
            if (selected.isNotEmpty()) {
                viewModel?.sendImages(selected)
                ImageSelectedCollection.getInstance().reset()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending list refreshes are cancelled when the fragment itself is destroyed.
        chatListPanel?.cancelPendingRefresh()
    }

    /**
     * Cancel only dismisses the dialog; confirm opens the recharge entry with analyticSource "3".
     */
    private fun showBalanceToLessDialog() {
        LuxAlertDialog.Builder(activity).setTitle(getString(R.string.im_balance_to_less_text))
            .setNegativeButton("取消") { dialog, _ ->
                YppTracker.trackEvent("ElementId-A783HG44", null)
                dialog.dismiss()
            }
            .setPositiveButton("确定") { _, _ ->
                ARouter.getInstance().build("/recharge/entry").withString("analyticSource", "3")
                    .navigation()
                YppTracker.trackEvent("ElementId-49G5D59A", null)
            }
            .show()
    }

    companion object {
        /**
         * The request code is shared by the album launch and the result check, so both must use
         * this constant.
         */
        const val albumRequestCode = 101
        const val formKey = "form"

        /**
         * The bundle should hold the P2PChatExt under P2PChatActivity.p2pChatExtKey, because
         * without it initData sets up nothing.
         */
        fun newInstance(bundle: Bundle): P2PChatFragment {
            return P2PChatFragment().apply {
                arguments = bundle
            }
        }
    }
}
