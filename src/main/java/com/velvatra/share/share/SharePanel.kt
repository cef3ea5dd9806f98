/*
 * Shows a bottom-sheet share panel with up to three horizontal rows (user targets, third-party
 * channels and extra config actions) and an optional cancel button. A Builder collects items,
 * texts, colors and listeners. build() hands the builder to the private constructor, and bindViews
 * copies its state into the panel's own fields before filling the views. Each row is hidden when
 * its list is empty, and each divider is shown or hidden with its row. An item tap or the cancel
 * button reports to the matching listener and then dismisses the panel; three-part taps also write
 * the chosen channel into the share model and may open the share route.
 */
package com.velvatra.share.share

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lib.reddot.view.BadgeView
import com.velvatra.lux.base.LuxBaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxShapeBuilder
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.utils.dp2pxFloat
import com.velvatra.lux.utils.getColor
import com.velvatra.lux.utils.setBottomPadding
import com.velvatra.lux.widget.LuxOnlinePoint
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.share.R
import com.velvatra.share.share.callback.YppShareService
import com.velvatra.share.share.model.ShareItemBean
import com.velvatra.share.share.model.ShareModel
import com.velvatra.share.share.model.ShareUserItemBean
import com.velvatra.share.share.model.threepart.ThreePartDataCreator
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ListUtils
import java.io.Serializable

/**
 * The builder is nullable: a panel made through the no-argument constructor has none, so bindViews
 * skips the copy step and every field keeps its default.
 */
open class SharePanel private constructor(private val builder: Builder?) : LuxBaseDialogFragment() {

    private val layoutId = R.layout.share_fragment_bxshare_panel
    /**
     * These are the panel's own lists, cleared and refilled from the builder in bindViews, so
     * changes made to the builder after that call do not reach the rows already shown.
     */
    private var threePartItems: MutableList<ShareItemBean> = mutableListOf()
    private var configItems: MutableList<ShareItemBean> = mutableListOf()
    private var userItems: MutableList<ShareUserItemBean> = mutableListOf()
    /**
     * Both stay null without a builder. A null title leaves tv_title as laid out, and a null
     * cancelText skips the cancel button's text and colors.
     */
    private var title: String? = null
    private var cancelText: String? = null

    private var shareModel: ShareModel? = null
    private var threePartItemClickListener: OnThreePartItemClickListener? = null
    private var threePartItemClickAtListener: OnThreePartItemClickAtListener? = null
    private var configItemClickListener: OnConfigItemClickListener? = null
    private var configItemClickAtListener: OnConfigItemClickAtListener? = null
    private var userItemClickListener: OnUserItemClickListener? = null
    private var cancelClickListener: OnCancelClickListener? = null

    /**
     * All colors stay 0 until bindViews copies them from the builder, so a panel with no builder
     * tints its views with 0.
     */
    @ColorInt
    private var titleColor: Int = 0

    @ColorInt
    private var cancelTextColor: Int = 0

    @ColorInt
    private var backgroundColor: Int = 0

    @ColorInt
    private var cancelButtonColor: Int = 0

    @ColorInt
    private var dividerColor: Int = 0

    @ColorInt
    private var itemTextColor: Int = 0

    private var showCancel: Boolean = true

    /**
     * Used when the system recreates the fragment. The builder is then null, and onCreate
     * dismisses such a restored instance.
     */
    constructor() : this(null)

    /**
     * Each with-method returns the same Builder so calls can be chained. Nullable list and text
     * arguments are ignored when null, which keeps the defaults. shareModel is fixed here and
     * later receives the channel of the tapped three-part item.
     */
    class Builder(val shareModel: ShareModel?) {

        // Starts as getShareItems(false). withDefaultThreePartItems, applyThreePartType,
        // withThreePartItems and withThreePartChannels all replace or refill this list, so
        // whichever of them runs last decides the row.
        var threePartItems: MutableList<ShareItemBean> = ThreePartDataCreator.getShareItems(false)
            private set
        var configItems: MutableList<ShareItemBean> = mutableListOf()
            private set
        // Unlike most fields, its setter is public, so callers may assign a list directly as well
        // as through withUserItems.
        var userItems: MutableList<ShareUserItemBean> = mutableListOf()
            get() = field
            set(value) {
                AppMethodBeat.i(24362)
                field = value
                AppMethodBeat.o(24362)
            }
        // These defaults are kept when withTitle or withCancelText receive null.
        var title: String? = "分享到"
            private set
        var cancelText: String? = "取消"
            private set
        var threePartItemClickListener: OnThreePartItemClickListener? = null
            private set
        var threePartItemClickAtListener: OnThreePartItemClickAtListener? = null
            private set
        var configItemClickListener: OnConfigItemClickListener? = null
            private set
        var configItemClickAtListener: OnConfigItemClickAtListener? = null
            private set
        var userItemClickListener: OnUserItemClickListener? = null
        // This listener also has a public setter, next to withUserItemClickListener.
        var cancelClickListener: OnCancelClickListener? = null
            private set
        // Only applyThreePartType reads this value; setting it alone changes no items.
        var threePartType: Int = 1
            private set

        // Each default color is resolved through getColor when the Builder is created.
        @ColorInt
        var titleColor: Int = getColor(R.color.lux_c1)
            private set

        @ColorInt
        var cancelTextColor: Int = getColor(R.color.lux_c4)
            private set

        @ColorInt
        var backgroundColor: Int = getColor(R.color.lux_c12)
            private set

        @ColorInt
        var cancelButtonColor: Int = getColor(R.color.lux_c10)
            private set

        @ColorInt
        var dividerColor: Int = getColor(R.color.lux_c8)
            private set

        @ColorInt
        var itemTextColor: Int = getColor(R.color.lux_c4)
            private set

        var showCancel: Boolean = true
            private set

        fun withShowCancel(showCancel: Boolean): Builder {
            this.showCancel = showCancel
            return this
        }

        fun withThreePartItemClickListener(threePartItemClickListener: OnThreePartItemClickListener?): Builder {
            this.threePartItemClickListener = threePartItemClickListener
            return this
        }

        fun withThreePartItemClickAtListener(threePartItemClickAtListener: OnThreePartItemClickAtListener?): Builder {
            this.threePartItemClickAtListener = threePartItemClickAtListener
            return this
        }

        fun withConfigItemClickListener(configItemClickListener: OnConfigItemClickListener?): Builder {
            this.configItemClickListener = configItemClickListener
            return this
        }

        fun withConfigItemClickAtListener(configItemClickAtListener: OnConfigItemClickAtListener?): Builder {
            this.configItemClickAtListener = configItemClickAtListener
            return this
        }

        fun withCancelClickListener(cancelClickListener: OnCancelClickListener?): Builder {
            this.cancelClickListener = cancelClickListener
            return this
        }

        fun withUserItemClickListener(userItemClickListener: OnUserItemClickListener?): Builder {
            this.userItemClickListener = userItemClickListener
            return this
        }

        // A null argument keeps the current title, so this method cannot clear it; the same holds
        // for withCancelText.
        fun withTitle(title: String?): Builder {
            if (title != null) {
                this.title = title
            }
            return this
        }

        fun withCancelText(cancelText: String?): Builder {
            if (cancelText != null) {
                this.cancelText = cancelText
            }
            return this
        }

        fun withTitleColor(@ColorInt titleColor: Int): Builder {
            this.titleColor = titleColor
            return this
        }

        fun withCancelTextColor(@ColorInt cancelTextColor: Int): Builder {
            this.cancelTextColor = cancelTextColor
            return this
        }

        fun withBackgroundColor(@ColorInt backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun withCancelButtonColor(@ColorInt cancelButtonColor: Int): Builder {
            this.cancelButtonColor = cancelButtonColor
            return this
        }

        fun withDividerColor(@ColorInt dividerColor: Int): Builder {
            this.dividerColor = dividerColor
            return this
        }

        fun withItemTextColor(@ColorInt itemTextColor: Int): Builder {
            this.itemTextColor = itemTextColor
            return this
        }

        // Replaces the list with getShareItems(true) and drops any items set earlier.
        fun withDefaultThreePartItems(): Builder {
            AppMethodBeat.i(24391)
            this.threePartItems = ThreePartDataCreator.getShareItems(true)
            AppMethodBeat.o(24391)
            return this
        }

        // Copies the given items into the existing list, so later edits to the argument do not
        // affect the builder. Null keeps the list as it is, while an empty list empties the row
        // and hides it.
        fun withThreePartItems(threePartItems: List<ShareItemBean>?): Builder {
            AppMethodBeat.i(24394)
            if (threePartItems != null) {
                this.threePartItems.clear()
                this.threePartItems.addAll(threePartItems)
            }
            AppMethodBeat.o(24394)
            return this
        }

        fun withConfigItems(configItems: List<ShareItemBean>?): Builder {
            AppMethodBeat.i(24396)
            if (configItems != null) {
                this.configItems.clear()
                this.configItems.addAll(configItems)
            }
            AppMethodBeat.o(24396)
            return this
        }

        fun withUserItems(userItems: List<ShareUserItemBean>?): Builder {
            AppMethodBeat.i(24398)
            if (userItems != null) {
                this.userItems.clear()
                this.userItems.addAll(userItems)
            }
            AppMethodBeat.o(24398)
            return this
        }

        fun withThreePartType(threePartType: Int): Builder {
            this.threePartType = threePartType
            return this
        }

        // A negative type leaves the list untouched; any other type replaces it with
        // getShareItemsWithTimelineAt(threePartType). Example:
        // withThreePartType(2).applyThreePartType() loads the items for 2, while
        // withThreePartType(-1).applyThreePartType() keeps the previous items. It reads the
        // current threePartType, so call withThreePartType first.
        fun applyThreePartType(): Builder {
            AppMethodBeat.i(24402)
            if (this.threePartType >= 0) {
                this.threePartItems = ThreePartDataCreator.getShareItemsWithTimelineAt(this.threePartType).toMutableList()
            }
            AppMethodBeat.o(24402)
            return this
        }

        // Refills the list with what getShareItemsByName returns for the given channel names. Null
        // keeps the current items.
        fun withThreePartChannels(channels: List<String>?): Builder {
            AppMethodBeat.i(24406)
            if (channels != null) {
                this.threePartItems.clear()
                this.threePartItems.addAll(ThreePartDataCreator.getShareItemsByName(channels.toMutableList()))
            }
            AppMethodBeat.o(24406)
            return this
        }

        // The builder is passed by reference, so setters called after build() but before bindViews
        // still show up in the panel.
        fun build(): SharePanel {
            AppMethodBeat.i(24407)
            val fragment = SharePanel(this)
            AppMethodBeat.o(24407)
            return fragment
        }
    }

    /**
     * Returns the builder given to the constructor, or null for a panel made with the no-argument
     * constructor.
     */
    fun getMarginArray(): Builder? {
        return this.builder
    }

    /**
     * Returns the share_fragment_bxshare_panel layout.
     */
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Does the whole setup in order: copy the builder's state, then set the title, cancel button,
     * dividers and container background, then build the three rows and their click handlers, and
     * finally wire the cancel button. Views are looked up through this.view rather than through
     * the view argument.
     */
    override fun bindViews(view: View) {
        AppMethodBeat.i(24453)
        // Each list is cleared before adding, so running bindViews again does not duplicate items.
        builder?.let {
            threePartItems.clear()
            threePartItems.addAll(it.threePartItems)

            configItems.clear()
            configItems.addAll(it.configItems)

            userItems.clear()
            userItems.addAll(it.userItems)

            title = it.title
            cancelText = it.cancelText
            shareModel = it.shareModel
            threePartItemClickListener = it.threePartItemClickListener
            threePartItemClickAtListener = it.threePartItemClickAtListener
            configItemClickListener = it.configItemClickListener
            configItemClickAtListener = it.configItemClickAtListener
            userItemClickListener = it.userItemClickListener
            cancelClickListener = it.cancelClickListener

            titleColor = it.titleColor
            cancelTextColor = it.cancelTextColor
            backgroundColor = it.backgroundColor
            cancelButtonColor = it.cancelButtonColor
            dividerColor = it.dividerColor
            itemTextColor = it.itemTextColor
            showCancel = it.showCancel
        }
        // Title text and title color are both set only when a title exists.
        title?.let {
            this.view?.findViewById<TextView>(R.id.tv_title)?.text = title
            this.view?.findViewById<TextView>(R.id.tv_title)?.setTextColor(titleColor)
        }

        // With cancel shown, the container gets zero bottom padding. When cancel is hidden, the
        // button is GONE and a 20dp bottom padding is used instead.
        if (showCancel) {
            this.view?.findViewById<LuxButton>(R.id.tv_cancel)?.visibility = View.VISIBLE
            this.view?.findViewById<LinearLayout>(R.id.llContainer)?.setBottomPadding(0)
            cancelText?.let {
                this.view?.findViewById<LuxButton>(R.id.tv_cancel)?.text = it
                this.view?.findViewById<LuxButton>(R.id.tv_cancel)?.setTextColor(cancelTextColor)
                // setColors receives a one-element array that holds cancelButtonColor.
                this.view?.findViewById<LuxButton>(R.id.tv_cancel)?.setColors(IntArray(1) { cancelButtonColor })
            }
        } else {
            this.view?.findViewById<LinearLayout>(R.id.llContainer)?.setBottomPadding(dp2px(20))
            this.view?.findViewById<LuxButton>(R.id.tv_cancel)?.visibility = View.GONE
        }

        // Both dividers take dividerColor here. Their visibility is set further down, together
        // with the user row and the config row.
        val viewUserLine = this.view?.findViewById<View>(R.id.userLine)
        viewUserLine?.setBackgroundColor(dividerColor)
        val viewThreePartLine = this.view?.findViewById<View>(R.id.threePartLine)
        viewThreePartLine?.setBackgroundColor(dividerColor)
        // top-left (0) and top-right (1) corners rounded
        this.view?.findViewById<LinearLayout>(R.id.llContainer)?.background = LuxShapeBuilder()
                .setCornerRadius(0, dp2pxFloat(16))
                .setCornerRadius(1, dp2pxFloat(16))
                .setSolidColor(backgroundColor)
                .build()
        // The user row and userLine are shown only for a non-empty list; otherwise both are GONE.
        if (!ListUtils.isEmpty(userItems)) {
            val userView = this.view?.findViewById<RecyclerView>(R.id.list_user)
            userView?.visibility = View.VISIBLE
            viewUserLine?.visibility = View.VISIBLE

            val userAdapter = UserAdapter(itemTextColor)
            userView?.let {
                it.layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.list_threepart).context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = userAdapter
                addItemDecoration(it)
            }

            // Unchecked cast, because the adapter is typed on Any. Each item is cast back to
            // ShareUserItemBean in convert and in the click handler.
            userAdapter.setNewData(userItems as MutableList<Any>)
            // An invalid position or a null item skips the listener, but the panel is dismissed in
            // every case.
            userAdapter.setOnItemClickListener { _, _, position ->
                AppMethodBeat.i(24436)
                val datas = userAdapter.data
                if (ListUtils.isValidIndex(datas, position)) {
                    (datas[position] as ShareUserItemBean?)?.let {
                        userItemClickListener?.onUserItemClick(it, position)
                    }
                }
                dismiss()
                AppMethodBeat.o(24436)
            }
        } else {
            this.view?.findViewById<RecyclerView>(R.id.list_user)?.visibility = View.GONE
            viewUserLine?.visibility = View.GONE
        }

        // The three-part row has no divider of its own here; only the RecyclerView is shown or
        // hidden.
        if (!ListUtils.isEmpty(threePartItems)) {
            val threePartView = this.view?.findViewById<RecyclerView>(R.id.list_threepart)
            threePartView?.visibility = View.VISIBLE

            val threePartAdapter = ThreePartAdapter(itemTextColor)
            threePartView?.let {
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = threePartAdapter

                addItemDecoration(it)
            }

            threePartAdapter.setNewData(threePartItems as MutableList<Any>)
            // An out-of-range position returns before dismiss, so the panel stays open. An empty
            // adapter list still dismisses. For a valid item, the channel is written into
            // shareModel and that model is handed to YppShareService before any navigation or
            // listener call.
            threePartAdapter.setOnItemClickListener { _, _, position ->
                AppMethodBeat.i(24442)
                val datas = threePartAdapter.data
                if (datas.isNotEmpty()) {
                    if (position < 0 || position >= datas.size) {
                        AppMethodBeat.o(24442)
                        return@setOnItemClickListener
                    }
                    (datas[position] as ShareItemBean?)?.let {
                        shareModel?.let { model ->
                            model.channel = it.channel
                            YppShareService.getShareService().setShareModel(model)
                        }
                        // Only third-party channels other than "wechatMoment" open the
                        // /share/pannelactivity route with the share model. Every other channel is
                        // left to the listeners.
                        if (ThreePartDataCreator.isThirdPartyPlatform(it.channel) && !TextUtils.equals(it.channel, "wechatMoment")) {
                            ARouter.getInstance().build("/share/pannelactivity")
                                    .withSerializable("shareModel", shareModel as Serializable?)
                                    .navigation()
                        }
                        // Both listeners run when set; the second also gets the adapter position.
                        threePartItemClickListener?.onThreePartItemClick(it)
                        threePartItemClickAtListener?.onThreePartItemClickAt(it, position)
                    }
                }
                dismiss()
                AppMethodBeat.o(24442)
            }
        } else {
            this.view?.findViewById<RecyclerView>(R.id.list_threepart)?.visibility = View.GONE
        }

        // The config row and threePartLine are shown or hidden together.
        if (!ListUtils.isEmpty(configItems)) {
            val configView = this.view?.findViewById<RecyclerView>(R.id.list_config)
            configView?.visibility = View.VISIBLE
            viewThreePartLine?.visibility = View.VISIBLE

            val configAdapter = ConfigAdapter(itemTextColor)
            configView?.let {
                it.layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.list_threepart).context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = configAdapter
                it.visibility = if (ListUtils.isEmpty(configItems)) View.GONE else View.VISIBLE
                addItemDecoration(it)
            }

            configAdapter.setNewData(configItems as MutableList<Any>)
            // Follows the same bounds rule as the three-part row. Because let is not guarded by
            // ?., the listeners run even for a null item, and their bean parameters accept null.
            configAdapter.setOnItemClickListener { _, _, position ->
                AppMethodBeat.i(24431)
                val datas = configAdapter.data
                if (datas.isNotEmpty()) {
                    if (position < 0 || position >= datas.size) {
                        AppMethodBeat.o(24431)
                        return@setOnItemClickListener
                    }

                    (datas[position] as ShareItemBean?).let {
                        configItemClickListener?.onConfigItemClick(it)
                        configItemClickAtListener?.onConfigItemClickAt(it, position)
                    }
                }

                dismiss()
                AppMethodBeat.o(24431)
            }
        } else {
            this.view?.findViewById<RecyclerView>(R.id.list_config)?.visibility = View.GONE
            viewThreePartLine?.visibility = View.GONE
        }
        // Cancel calls its listener, dismisses the panel, then passes the clicked view to
        // AutoTrackerHelper.trackViewSelected.
        this.view?.findViewById<LuxButton>(R.id.tv_cancel)?.setOnClickListener { view ->
            AppMethodBeat.i(24433)
            cancelClickListener?.onCancelClick()
            dismiss()
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(24433)
        }
        AppMethodBeat.o(24453)
    }

    /**
     * The itemDecorationCount check stops repeated bindViews calls from stacking offsets on the
     * same list. outRect[left, top, right] = bottom maps to Rect.set. The first item gets 19dp on
     * the left and 18dp on the right; every other item gets 0 on the left and 18dp on the right,
     * with no top or bottom offset. Example: three items receive 19+18, 18 and 18 dp of horizontal
     * offset.
     */
    private fun addItemDecoration(recyclerView: RecyclerView) {
        AppMethodBeat.i(24455)
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    AppMethodBeat.i(24427)
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect[if (parent.getChildAdapterPosition(view) == 0) LuxScreenUtil.dp2px(19.0f) else 0, 0, LuxScreenUtil.dp2px(18.0f)] = 0
                    AppMethodBeat.o(24427)
                }
            })
        }
        AppMethodBeat.o(24455)
    }

    /**
     * Uses the base class's STYLE_BOTTOM value as the window animation.
     */
    override fun getWindowAnimations(): Int {
        return LuxBaseDialogFragment.STYLE_BOTTOM
    }

    /**
     * Pins the window to the bottom. Assigning attributes back to the window is what applies the
     * changed gravity; editing the returned LayoutParams alone does not update the window.
     */
    override fun onWindowReady(window: Window?) {
        AppMethodBeat.i(24459)
        super.onWindowReady(window)
        window?.attributes?.gravity = Gravity.BOTTOM
        window?.attributes = window?.attributes
        AppMethodBeat.o(24459)
    }

    /**
     * With a context, returns a BottomSheetDialog that uses the fragment's theme and closes on
     * outside taps. Without a context, falls back to the base class dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AppMethodBeat.i(24460)
        context?.let {
            val dialog = BottomSheetDialog(it, theme)
            dialog.setCanceledOnTouchOutside(true)
            AppMethodBeat.o(24460)
            return dialog
        }

        val dialog = super.onCreateDialog(savedInstanceState)
        AppMethodBeat.o(24460)
        return dialog
    }

    /**
     * After state restore, paints the view's parent with the lux_c1_0 color, and only when that
     * parent is a View.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        AppMethodBeat.i(24462)
        super.onViewStateRestored(savedInstanceState)
        val parent = view?.parent
        if (parent != null && parent is View) {
            parent.setBackgroundColor(getColor(R.color.lux_c1_0))
        }
        AppMethodBeat.o(24462)
    }

    /**
     * A non-null savedInstanceState means the fragment was recreated through the no-argument
     * constructor without a builder, so it is dismissed at once rather than shown with default,
     * empty rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(24464)
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
        }
        AppMethodBeat.o(24464)
    }

    /**
     * Stores path as the model's imgFilePath and opens the same route used by third-party taps.
     * With no shareModel, the path is dropped and a null model is passed.
     */
    fun navigateWithImage(path: String) {
        AppMethodBeat.i(24466)
        shareModel?.imgFilePath = path
        ARouter.getInstance().build("/share/pannelactivity")
                .withSerializable("shareModel", shareModel as Serializable?)
                .navigation()
        AppMethodBeat.o(24466)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(24484)

        super.onDestroyView()
        AppMethodBeat.o(24484)
    }

    /**
     * Outside taps cancel the panel, matching setCanceledOnTouchOutside in onCreateDialog.
     */
    override fun isCancelOnTouchOutside(): Boolean {
        return true
    }

    /**
     * Binds ShareItemBean rows. convert casts each Any item, and a null item leaves the recycled
     * view unchanged.
     */
    class ThreePartAdapter(private val textColor: Int) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.share_item_shareitem_three, null) {
        override fun convert(helper: BaseViewHolder, item: Any?) {
            AppMethodBeat.i(24422)
            bindThreePartItem(helper, item as ShareItemBean?)
            AppMethodBeat.o(24422)
        }

        protected fun bindThreePartItem(helper: BaseViewHolder, item: ShareItemBean?) {
            AppMethodBeat.i(24420)
            item?.let {
                val badgeView = helper.getView<BadgeView>(R.id.badgeView)
                // The badge shows only when isYppFriends is set and bubbleBadgeTitle is non-empty.
                // In every other case it is hidden, which also clears a badge left over on a
                // recycled view.
                if (item.isYppFriends && !TextUtils.isEmpty(item.bubbleBadgeTitle)) {
                    badgeView.visibility = View.VISIBLE
                    badgeView.setBadgeText(item.bubbleBadgeTitle)
                } else {
                    badgeView.visibility = View.GONE
                }

                helper.setImageResource(R.id.iv_icon, item.resId)
                        .setText(R.id.tv_name, item.name)
                        .setTextColor(R.id.tv_name, textColor)
            }
            AppMethodBeat.o(24420)
        }
    }

    /**
     * Binds ShareUserItemBean rows: a centered nickname in textColor, the avatar and an online
     * marker.
     */
    class UserAdapter(private val textColor: Int) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.share_item_shareitem_user, null) {
        override fun convert(helper: BaseViewHolder, item: Any?) {
            AppMethodBeat.i(24424)
            bindUserItem(helper, item as ShareUserItemBean?)
            AppMethodBeat.o(24424)
        }

        protected fun bindUserItem(helper: BaseViewHolder, item: ShareUserItemBean?) {
            AppMethodBeat.i(24423)
            item?.let {
                val ivImage = helper.getView<YppImageView>(R.id.iv_icon)
                helper.setText(R.id.tv_name, item.nickname)
                        .setTextColor(R.id.tv_name, textColor)
                val onlinePoint = helper.getView<LuxOnlinePoint>(R.id.onLinePoint)
                val tvName = helper.getView<TextView>(R.id.tv_name)
                tvName?.gravity = Gravity.CENTER
                if (ivImage != null) {
                    // Circle avatars use circle type 1 and online status 1 when online, 2
                    // otherwise. Other avatars always get status 2 and circle type 2, and
                    // avatarCornerRadius is applied only when it is above 0.
                    if (item.avatarType == ShareUserItemBean.AvatarType.CIRCLE) {
                        ivImage.setCircleType(1)
                        onlinePoint?.setOnlineStatus(if (item.online) 1 else 2)
                    } else {
                        onlinePoint?.setOnlineStatus(2)
                        ivImage.setCircleType(2)
                        if (item.avatarCornerRadius > 0) {
                            ivImage.setRadius(item.avatarCornerRadius)
                        }
                    }
                    // A positive resId is loaded instead of avatar. Otherwise the URL is loaded
                    // with the lux_c10 color as the placeholder.
                    if (item.resId > 0) {
                        ivImage.loadResource(item.resId)
                    } else {
                        ivImage.setPlaceholderResource(R.color.lux_c10)?.loadUrl(item.avatar)
                    }
                }
            }
            AppMethodBeat.o(24423)
        }
    }

    /**
     * Binds config ShareItemBean rows: icon, name in textColor and an optional badge.
     */
    class ConfigAdapter(private val textColor: Int) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.share_item_shareitem, null) {
        override fun convert(helper: BaseViewHolder, item: Any?) {
            AppMethodBeat.i(24415)
            bindConfigItem(helper, item as ShareItemBean?)
            AppMethodBeat.o(24415)
        }

        protected fun bindConfigItem(helper: BaseViewHolder, item: ShareItemBean?) {
            AppMethodBeat.i(24413)
            item?.let {
                helper.setImageResource(R.id.iv_icon, item.resId)
                        .setText(R.id.tv_name, item.name)
                        .setTextColor(R.id.tv_name, textColor)

                val badgeView = helper.getView<BadgeView>(R.id.badgeView)
                // The badge is bound by badgeId and shown only when badgeId is non-empty;
                // otherwise it is hidden, which also covers recycled views.
                if (!TextUtils.isEmpty(item.badgeId)) {
                    badgeView.setBadgeId(item.badgeId)
                    badgeView.visibility = View.VISIBLE
                } else {
                    badgeView.visibility = View.GONE
                }
            }
            AppMethodBeat.o(24413)
        }

    }

    /**
     * Called on a three-part tap after the channel has been written to the share model.
     */
    interface OnThreePartItemClickListener {
        fun onThreePartItemClick(bean: ShareItemBean)
    }

    /**
     * Same tap as above, with the adapter position of the item.
     */
    interface OnThreePartItemClickAtListener {
        fun onThreePartItemClickAt(bean: ShareItemBean, position: Int)
    }

    /**
     * Called on a config tap; the bean may be null.
     */
    interface OnConfigItemClickListener {
        fun onConfigItemClick(bean: ShareItemBean?)
    }

    /**
     * Config tap with its adapter position; the bean may be null.
     */
    interface OnConfigItemClickAtListener {
        fun onConfigItemClickAt(bean: ShareItemBean?, position: Int)
    }

    /**
     * Called for a non-null user item at a valid position, just before the panel is dismissed.
     */
    interface OnUserItemClickListener {
        fun onUserItemClick(bean: ShareUserItemBean, position: Int)
    }

    /**
     * Called before the panel is dismissed by the cancel button.
     */
    interface OnCancelClickListener {
        fun onCancelClick()
    }
}
