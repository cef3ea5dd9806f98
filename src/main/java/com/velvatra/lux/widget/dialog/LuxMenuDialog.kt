/*
 * Shows a bottom-anchored dialog fragment whose header, body and behaviour all come from a Builder
 * that the dialog keeps by reference. When the window is ready, it is sized to full width and a
 * share of the screen height and dimmed. bindViews then fills the header container with a custom
 * view or an inflated default header, and fills the body with a custom view or a configured
 * LuxFilterTagGroup. Tag clicks and the two header buttons reach the current LuxMenuListener
 * through getMarginArray. All view lookups go through findViewCached, whose cache is emptied in
 * onDestroyView so a recreated view hierarchy is looked up fresh.
 */
package com.velvatra.lux.widget.dialog

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.R
import com.velvatra.lux.base.LuxBaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.widget.LuxRoundFrameLayout
import com.velvatra.lux.widget.dialog.menudialog.LuxMenuListener
import com.velvatra.lux.widget.filtertab.LuxFilterTagGroup
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 *@描述: 底部列表弹窗
 */
class LuxMenuDialog(private var builder: Builder? = null) : LuxBaseDialogFragment() {
    /**
     * Listener for tag clicks and the header buttons. bindViews replaces it with the builder's
     * listener, even a null one, whenever a builder exists, so a value set before the views are
     * bound is lost in that case. setMenuListener or updateMenuListener called after binding takes
     * effect, because every callback reads it again at click time.
     */
    private var menuListener: LuxMenuListener? = null
    /**
     * Map from view id to the view found for it. It is created on first use in findViewCached and
     * emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        /**
         * Fraction of the screen height given to the dialog window. It lives in the companion, so
         * every instance shares the same value.
         */
        private var heightRatio = 0.75f
    }

    fun setMenuListener(menuListener: LuxMenuListener?) {
        this.menuListener = menuListener
    }

    /**
     * Returns the current menuListener. The click callbacks call this when the click happens
     * instead of capturing the listener while binding, so a later replacement is the one notified.
     */
    fun getMarginArray(): LuxMenuListener? {
        return menuListener
    }

    /**
     * Multiplies the screen height by heightRatio and truncates. For example, a 2400 px screen
     * gives 2400 * 0.75 = 1800 px. requireContext() throws if the fragment is not attached, so
     * this may only run while it is.
     */
    private fun calcDialogHeight(): Int {
        AppMethodBeat.i(30482);
        val height = (LuxScreenUtil.getScreenHeight(requireContext()) * heightRatio).toInt()
        AppMethodBeat.o(30482);
        return height
    }

    /**
     * Selects the bottom-style window animation constant defined by the base dialog class.
     */
    override fun getWindowAnimations(): Int {
        return LuxBaseDialogFragment.STYLE_BOTTOM
    }

    /**
     * Takes the builder's cancelOnClick flag, which defaults to true. A dialog without a builder
     * is always cancellable. The root-view click listener in bindViews also reads this flag to
     * decide whether to dismiss.
     */
    override fun isCancelOnTouchOutside(): Boolean {
        AppMethodBeat.i(30486);

        val cancelOnTouchOutside = builder?.let {
            it.isCancelOnClick()
        } ?: true
        AppMethodBeat.o(30486);

        return cancelOnTouchOutside
    }

    /**
     * Edits the window's current LayoutParams in place and then assigns them back. The
     * reassignment is the step that makes the window apply the changes. Bottom gravity,
     * MATCH_PARENT width and the ratio-based height together give a full-width sheet that covers
     * the lower part of the screen. A null window or null attributes leaves the window untouched.
     */
    override fun onWindowReady(window: Window?) {
        AppMethodBeat.i(30488);
        window?.attributes?.also {
            it.dimAmount = getDimAmount()
            it.gravity = getDialogGravity()
            it.height = calcDialogHeight()
            it.width = getDialogWidth()
            window.attributes = it
        }
        AppMethodBeat.o(30488);
    }

    /**
     * The builder's default is 0.6. Only a dialog created without a builder falls back to 0.5.
     */
    private fun getDimAmount(): Float {
        AppMethodBeat.i(30489);
        var dimAmount = builder?.let {
            it.getDimAmount()
        } ?: 0.5f
        AppMethodBeat.o(30489);

        return dimAmount
    }

    /**
     * Runs once the layout from getLayoutId is inflated, so findViewCached can resolve ids against
     * getView(). Header and content are bound only when a builder exists. The padding fix-up and
     * the root click listener are installed in every case.
     */
    override fun bindViews(view: View) {
        AppMethodBeat.i(30491);
        builder?.let {
            // Replaces any listener set earlier on the dialog with the builder's listener, which
            // may be null.
            menuListener = it.getMenuListener()
            //绑定头部
            val customHeaderView = it.getHeaderView()
            // A custom header view wins. Otherwise the default header layout is inflated with no
            // parent and filled by bindHeader from the builder's title, subtitle and side-button
            // settings.
            var headView = if (customHeaderView == null) {
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.lux_menu_dialog_header_layout, null).apply {
                        bindHeader(this)
                    }
            } else {
                customHeaderView
            }
            if (null != headView) {
                (findViewCached(R.id.menuDialogHeader) as LuxRoundFrameLayout).removeAllViews()
                // Setting a click listener makes the header clickable, so taps on it are consumed
                // there. Those taps do not fall through to the root view's listener below, which
                // would otherwise dismiss the dialog.
                headView.setOnClickListener {
                    AutoTrackerHelper.trackViewSelected(it);
                }
                (findViewCached(R.id.menuDialogHeader) as LuxRoundFrameLayout).addView(headView)
            }

            //绑定内容
            val customGroup = it.getContentView()
            // With no custom content, the tag group already in the layout is styled and fed from
            // the builder. A custom content view instead replaces everything inside the content
            // container.
            if (customGroup == null) {
                bindTagGroup(
                    findViewCached(R.id.menuDialogTagGroup) as LuxFilterTagGroup
                )
            } else {
                (findViewCached(R.id.menuDialogContent) as LuxRoundFrameLayout).removeAllViews()
                (findViewCached(R.id.menuDialogContent) as LuxRoundFrameLayout)
                    .addView(customGroup)
            }
        }

        (findViewCached(R.id.menuDialogHeader) as LuxRoundFrameLayout).post(object : Runnable {
            // Posted so that it runs after the header has been laid out and has a real height.
            // Reading the height synchronously inside bindViews could give 0.
            override fun run() {
                AppMethodBeat.i(30466);
                // Sets the content's top padding to the header height so the body starts below the
                // header. For example, a 56 px header gives content padding (0, 56, 0, 0). Any
                // left, right or bottom padding on the content container is reset to 0.
                if ((findViewCached(R.id.menuDialogContent) as LuxRoundFrameLayout?) != null
                        && (findViewCached(R.id.menuDialogHeader) as LuxRoundFrameLayout?) != null) {
                    (findViewCached(R.id.menuDialogContent) as LuxRoundFrameLayout)
                        .setPadding(0, (findViewCached(R.id.menuDialogHeader) as LuxRoundFrameLayout).height, 0, 0)
                }
                AppMethodBeat.o(30466);
            }
        })

        // Taps on the root view, meaning areas not taken by a clickable child, dismiss the dialog
        // only when isCancelOnTouchOutside() is true. The tap is passed to the tracker whether or
        // not the dialog is dismissed.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(30472);
                if (isCancelOnTouchOutside()) {
                    dismiss()
                }
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(30472);
            }
        })
        AppMethodBeat.o(30491);
    }

    /**
     * Full width, which together with the bottom gravity spans the screen edge to edge.
     */
    private fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun getDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Copies every tag-style value from the builder onto the tag group: colours, border, text
     * size, spacing, tag height, column count and padding. A builder with default values still
     * applies those defaults. Without a builder the tag group is left exactly as the layout
     * inflated it.
     */
    private fun bindTagGroup(b: LuxFilterTagGroup) {
        AppMethodBeat.i(30493);

        builder?.let {
            b.setTagSelectedColor(it.getTagSelectedColor())
            b.setTagNormalColor(it.getTagNormalColor())
            b.setTagBorder(it.getTagBorderColor(), it.getTagBorderWidth())
            b.setTextSize(it.getTagTextSize())
            b.setHorizontalSpace(it.getHorizontalSpace())
            b.setVerticalSpace(it.getVerticalSpace())
            b.setTagHeight(it.getTagHeight())
            b.setSpanCount(it.getSpanCount())
            b.setPadding(it.getPaddingLeft(), it.getPaddingTop(), it.getPaddingRight(), it.getPaddingBottom())

            // The converters and the data are pushed only when the builder holds a non-null value,
            // so an unset one keeps whatever the tag group already had.
            it.getSimpleTagConvert()?.apply {
                b.setSimpleTagConvert(this)
            }
            it.getTagConvert()?.apply {
                b.setTagConvert(this)
            }
            it.getListData()?.apply {
                b.setTags(this)
            }
            // Forwards the clicked tag position to onItemClick of the listener that is current at
            // click time. When no listener is set, the click is dropped.
            b.setOnTagClick(object:LuxFilterTagGroup.OnTagClick{
                override fun onTagClick(position: Int) {
                    AppMethodBeat.i(30455);
                    getMarginArray()?.let {
                        it.onItemClick(position)
                    }
                    AppMethodBeat.o(30455);
                }
            })
        }
        AppMethodBeat.o(30493);
    }

    /**
     * Fills the inflated default header from the builder. Each sub-view is looked up by id and
     * configured only if present, so a header layout missing one of these ids just skips that
     * part. Text sizes are applied in raw pixels because the builder stores pixel values from
     * getDimensionPixelSize.
     */
    private fun bindHeader(view: View) {
        AppMethodBeat.i(30498);

        builder?.let { builder ->
            val title = view.findViewById<TextView>(R.id.luxMenuDialogHeaderTitle)
            title?.let {
                title.text = builder.getTitle()
                title.setTextColor(builder.getTitleColor())
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleSize().toFloat())
                title.findViewById<TextView>(R.id.luxMenuDialogHeaderTitle)
                    .paint.setFakeBoldText(builder.isTitleBold())
            }

            val subTitle = view.findViewById<TextView>(R.id.luxMenuDialogHeaderSubTitle)
            subTitle?.let {
                // An empty subtitle hides the view with GONE, so it takes no space. Any non-empty
                // text makes it visible.
                subTitle.visibility = if (builder.getSubTitle().isEmpty()) View.GONE else View.VISIBLE
                subTitle.text = builder.getSubTitle()
                subTitle.setTextColor(builder.getSubTitleColor())
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getSubTitleSize().toFloat())
                subTitle.findViewById<TextView>(R.id.luxMenuDialogHeaderSubTitle)
                    .paint.setFakeBoldText(builder.isSubTitleBold())
            }

            val left = view.findViewById<com.velvatra.lux.widget.LuxIconFont>(R.id.luxMenuDialogHeaderLeft)
            left?.let {
                // 字体名只在设置了字体图标时生效
                builder.getFontIcon()?.apply {
                    left.setFont(this)
                    builder.getFontString()?.apply {
                        left.setFont(this)
                    }
                }

                // A non-null leftIcon is shown through setText(Int). Only a null leftIcon falls
                // back to the leftTitle string.
                builder.getLeftIcon()?.apply {
                    left.setText(this)
                } ?: left.setText(builder.getLeftTitle())

                left.setTextColor(builder.getLeftColor())
                left.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getLeftSize().toFloat())
                view.findViewById<com.velvatra.lux.widget.LuxIconFont>(R.id.luxMenuDialogHeaderLeft)
                    ?.let {
                        it.paint?.setFakeBoldText(builder.isLeftBold())
                    }
                // A tap on the left button only calls onCancel on the listener. Nothing here
                // dismisses the dialog, so closing it is up to the listener.
                left.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AppMethodBeat.i(30458);
                        getMarginArray()?.let {
                            it.onCancel()
                        }
                        AutoTrackerHelper.trackViewSelected(v);
                        AppMethodBeat.o(30458);
                    }
                })
            }

            val right = view.findViewById<com.velvatra.lux.widget.LuxIconFont>(R.id.luxMenuDialogHeaderRight)
            // The right button is configured the same way as the left one, with its own settings.
            // Its tap calls onDismiss on the listener and does not dismiss the dialog itself.
            right?.let {
                // 字体名只在设置了字体图标时生效
                builder.getFontIcon()?.apply {
                    right.setFont(this)
                    builder.getFontString()?.apply {
                        right.setFont(this)
                    }
                }

                builder.getRightIcon()?.apply {
                    right.setText(this)
                } ?: right.setText(builder.getRightText())

                right.setTextColor(builder.getRightColor())
                right.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getRightSize().toFloat())
                view.findViewById<com.velvatra.lux.widget.LuxIconFont>(R.id.luxMenuDialogHeaderRight)
                    ?.let {
                        it.paint?.setFakeBoldText(builder.isRightBold())
                    }
                right.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AppMethodBeat.i(30460);
                        getMarginArray()?.let {
                            it.onDismiss()
                        }
                        AutoTrackerHelper.trackViewSelected(v);
                        AppMethodBeat.o(30460);
                    }
                })
            }
        }
        AppMethodBeat.o(30498);
    }

    /**
     * Returns the tag group's RecyclerView adapter. Before the view exists, or if the layout has
     * no tag group, the result is null.
     */
    fun getDelegates(): androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>? {
        AppMethodBeat.i(30500);

        val appter = (findViewCached(R.id.menuDialogTagGroup) as LuxFilterTagGroup?)?.let {
            it.adapter
        }

        AppMethodBeat.o(30500);

        return appter
    }

    /**
     * Asks the live tag group to refresh. This does nothing while no view exists.
     */
    fun applyMargins(){
        AppMethodBeat.i(30501);

        (findViewCached(R.id.menuDialogTagGroup) as LuxFilterTagGroup?)?.let {
            it.refresh()
        }

        AppMethodBeat.o(30501);

    }

    /**
     * Stores the list in the builder so a later bindViews uses it, and pushes it into the tag
     * group straight away if the view already exists. Without a builder, only the live view is
     * updated.
     */
    fun setListData(listData: MutableList<*>) {
        AppMethodBeat.i(30502);
        builder?.let {
            it.setListData(listData)
        }
        (findViewCached(R.id.menuDialogTagGroup) as LuxFilterTagGroup?)?.let {
            it.setTags(listData)
        }
        AppMethodBeat.o(30502);

    }

    /**
     * Same two-step update as setListData: keep it in the builder for later binding and apply it
     * to the current tag group if one exists.
     */
    fun setSimpleTagConvert(tagConvert: LuxFilterTagGroup.LuxSimpleTagConvert) {
        AppMethodBeat.i(30504);

        builder?.let {
            it.setSimpleTagConvert(tagConvert)
        }
        (findViewCached(R.id.menuDialogTagGroup) as LuxFilterTagGroup?)?.let {
            it.setSimpleTagConvert(tagConvert)
        }
        AppMethodBeat.o(30504);

    }

    /**
     * Same pattern for the full tag converter: the builder copy serves later bindings, and the
     * live tag group gets it immediately if present.
     */
    fun setTagConvert(tagConvert: LuxFilterTagGroup.LuxTagConvert) {
        AppMethodBeat.i(30505);

        builder?.let {
            it.setTagConvert(tagConvert)
        }
        (findViewCached(R.id.menuDialogTagGroup) as LuxFilterTagGroup?)?.let {
            it.setTagConvert(tagConvert)
        }
        AppMethodBeat.o(30505);

    }

    /**
     * Same effect as setMenuListener but accepts only a non-null listener. Call it after
     * bindViews, because bindViews overwrites the field from the builder.
     */
    fun updateMenuListener(menuListener:LuxMenuListener){
        AppMethodBeat.i(30507);
        this.menuListener =menuListener
        AppMethodBeat.o(30507);

    }

    override fun getLayoutId(): Int {
        return R.layout.lux_menu_dialog_layout;
    }

    /**
     * Clears the cache after the view hierarchy is destroyed, so no stale view survives into the
     * next onCreateView.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(30521);
        super.onDestroyView()
        clearViewCache()
        AppMethodBeat.o(30521);
    }

    fun clearViewCache() {
        AppMethodBeat.i(30520);
        viewCache?.also {
            it.clear()
        }
        AppMethodBeat.o(30520);

    }

    /**
     * Returns the cached view for the id, or looks it up under getView() and stores the result.
     * Every cast at the call sites relies on the id resolving to the expected widget type.
     */
    fun findViewCached(viewId:Int):View?{
        AppMethodBeat.i(30518);
        if(viewCache == null){
            viewCache = hashMapOf()
        }
        var cached = (viewCache as HashMap<Int, View?>)[viewId]
        // A null entry, whether absent or stored from a failed lookup, triggers a fresh
        // findViewById. Only ids that were actually found are served from the cache.
        if (cached == null) {
            val root = getView()
            // Before onCreateView or after onDestroyView there is no root, so this returns null
            // without caching anything. The exit call keeps the tracing pair balanced on this
            // early return.
            if (root == null) {
                AppMethodBeat.o(30518);
                return null
            }
            cached = root.findViewById(viewId)
            (viewCache as HashMap<Int, View?>)[viewId] = cached
        }
        AppMethodBeat.o(30518);
        return cached
    }


    /**
     * Holds every option the dialog reads. Each option has a plain get/set pair and a fluent
     * method returning this for chaining. Colour and size defaults are resolved from resources
     * when the builder is constructed. The dialog keeps this object and reads it while binding, so
     * changes made before binding still take effect.
     */
    open class Builder {
        private var headerView: View? = null //可自定义头部
        private var contentView: View? = null

        private var simpleTagConvert: LuxFilterTagGroup.LuxSimpleTagConvert? = null
        private var tagConvert: LuxFilterTagGroup.LuxTagConvert? = null
        private var listData: MutableList<*>? = null
        private var menuListener: LuxMenuListener? = null

        //头部相关
        private var title: String = ""//标题
        @ColorInt
        private var titleColor: Int = com.velvatra.lux.utils.getColor(R.color.lux_c2)//标题颜色
        /**
         * Title, subtitle and side-button sizes are pixel values, and bindHeader applies them with
         * COMPLEX_UNIT_PX.
         */
        private var titleSize: Int = com.velvatra.lux.utils.getDimensionPixelSize(R.dimen.lux_f16)//标题大小
        private var titleBold: Boolean = false //标题加粗

        private var subTitle: String = ""//副标题
        @ColorInt
        private var subTitleColor: Int = com.velvatra.lux.utils.getColor(R.color.lux_c5)//副标题颜色
        private var subTitleSize: Int = com.velvatra.lux.utils.getDimensionPixelSize(R.dimen.lux_f12)//副标题大小
        private var subTitleBold: Boolean = false//副标题加粗

        private var leftTitle: String = "" //文字
        /**
         * A null icon means the left button shows leftTitle. A non-null value is passed to
         * setText(Int) in bindHeader.
         */
        private var leftIcon: Int? = null //图标
        @ColorInt
        private var leftColor: Int = com.velvatra.lux.utils.getColor(R.color.lux_c5)
        private var leftSize: Int = com.velvatra.lux.utils.getDimensionPixelSize(R.dimen.lux_f16)
        private var leftBold = false

        private var rightText: String = ""//文字
        private var rightIcon: Int? = null//图标
        @ColorInt
        private var rightColor: Int = com.velvatra.lux.utils.getColor(R.color.lux_c20)
        private var rightSize: Int = com.velvatra.lux.utils.getDimensionPixelSize(R.dimen.lux_f16)
        private var rightBold = false

        //左右边字体
        private var fontString: String? = null
        /**
         * fontString is applied only when fontIcon is non-null, and after it. The same pair is
         * used for both the left and the right header buttons.
         */
        private var fontIcon: Int? = null


        //TagGroup相关
        @ColorInt
        private var tagSelectedColor = com.velvatra.lux.utils.getColor(R.color.lux_c20_c)
        //        tag_selected_color         select时颜色
        @ColorInt
        private var tagNormalColor = com.velvatra.lux.utils.getColor(R.color.lux_c9)
        //        tag_normal_color           未选中颜色
        @ColorInt
        private var tagBorderColor = com.velvatra.lux.utils.getColor(R.color.lux_c2)
        //        tag_border_color
        private var tagBorderWidth = 0
        //        tag_border_width
        private var tagTextSize = com.velvatra.lux.utils.getDimensionPixelSize(R.dimen.lux_f14)
        //        tag_text_size
        private var horizontalSpace = dp2px(12f)
        //        tag 水平方向的间隔
        private var verticalSpace = dp2px(16f)
        //        tag 垂直方向上的间隔
        private var tagHeight = dp2px(30f)
        //        tag 高度
        private var spanCount = 3
        //        tag 列数

        //        padding
        private var paddingLeft = dp2px(16f)
        /**
         * Padding defaults in dp, converted to pixels through dp2px: 16 left, 12 top, 16 right and
         * 28 bottom. They are applied to the tag group in bindTagGroup.
         */
        private var paddingRight = dp2px(16f)
        private var paddingTop = dp2px(12f)
        private var paddingBottom = dp2px(28f)

        /**
         * Read through isCancelOnTouchOutside. It governs both the window's outside-touch cancel
         * and the root-view tap in bindViews.
         */
        private var cancelOnClick = true
        /**
         * The default dim for a dialog that has a builder. Only a dialog without a builder uses
         * 0.5.
         */
        private var dimAmount: Float = 0.6f


        /**
         * A custom header replaces the inflated default one, and in that case bindHeader is never
         * called, so the title and button options are ignored.
         */
        fun getHeaderView(): View? {
            return this.headerView
        }

        fun setHeaderView(headerView: View?) {
            this.headerView = headerView
        }

        /**
         * A custom content view replaces the tag group's container contents, so the tag options,
         * data and converters are not applied to it.
         */
        fun getContentView(): View? {
            return this.contentView
        }

        fun setContentView(contentView: View?) {
            this.contentView = contentView
        }

        fun setTitle(title: String) {
            AppMethodBeat.i(29811);
            this.title = title
            AppMethodBeat.o(29811);

        }

        fun getTitle(): String {
            return this.title
        }

        fun setTitleColor(titleColor: Int) {
            this.titleColor = titleColor
        }

        fun getTitleColor(): Int {
            return this.titleColor
        }

        fun setTitleSize(titleSize: Int) {
            this.titleSize = titleSize
        }

        fun getTitleSize(): Int {
            return this.titleSize
        }

        fun setTitleBold(titleBold: Boolean) {
            this.titleBold = titleBold
        }

        fun isTitleBold(): Boolean {
            return this.titleBold
        }

        fun setSubTitle(subTitle: String) {
            AppMethodBeat.i(29813);
            this.subTitle = subTitle
            AppMethodBeat.o(29813);

        }

        fun getSubTitle(): String {
            return this.subTitle
        }

        fun setSubTitleColor(subTitleColor: Int) {
            this.subTitleColor = subTitleColor
        }

        fun getSubTitleColor(): Int {
            return this.subTitleColor
        }

        fun setSubTitleSize(subTitleSize: Int) {
            this.subTitleSize = subTitleSize
        }

        fun getSubTitleSize(): Int {
            return this.subTitleSize
        }

        fun setSubTitleBold(subTitleBold: Boolean) {
            this.subTitleBold = subTitleBold
        }

        fun isSubTitleBold(): Boolean {
            return this.subTitleBold
        }

        fun setLeftTitle(leftTitle: String) {
            AppMethodBeat.i(29819);
            this.leftTitle = leftTitle
            AppMethodBeat.o(29819);

        }

        fun getLeftTitle(): String {
            return this.leftTitle
        }

        /**
         * Accepts null, unlike the fluent leftIcon, so a caller can switch the button back to
         * showing leftTitle.
         */
        fun setLeftIcon(leftIcon: Int?) {
            this.leftIcon = leftIcon
        }

        fun getLeftIcon(): Int? {
            return this.leftIcon
        }

        fun setLeftColor(leftColor: Int) {
            this.leftColor = leftColor
        }

        fun getLeftColor(): Int {
            return this.leftColor
        }

        fun setLeftSize(leftSize: Int) {
            this.leftSize = leftSize
        }

        fun getLeftSize(): Int {
            return this.leftSize
        }

        fun setLeftBold(leftBold: Boolean) {
            this.leftBold = leftBold
        }

        fun isLeftBold(): Boolean {
            return this.leftBold
        }

        fun setRightText(rightText: String) {
            AppMethodBeat.i(29824);
            this.rightText = rightText
            AppMethodBeat.o(29824);

        }

        fun getRightText(): String {
            return this.rightText
        }

        /**
         * Accepts null, unlike the fluent rightIcon, so the button can go back to showing
         * rightText.
         */
        fun setRightIcon(rightIcon: Int?) {
            this.rightIcon = rightIcon
        }

        fun getRightIcon(): Int? {
            return this.rightIcon
        }

        fun setRightColor(rightColor: Int) {
            this.rightColor = rightColor
        }

        fun getRightColor(): Int {
            return this.rightColor
        }

        fun setRightSize(rightSize: Int) {
            this.rightSize = rightSize
        }

        fun getRightSize(): Int {
            return this.rightSize
        }

        fun setRightBold(rightBold: Boolean) {
            this.rightBold = rightBold
        }

        fun isRightBold(): Boolean {
            return this.rightBold
        }

        fun setFontString(fontString: String?) {
            this.fontString = fontString
        }

        fun getFontString(): String? {
            return this.fontString
        }

        fun setFontIcon(fontIcon: Int?) {
            this.fontIcon = fontIcon
        }

        fun getFontIcon(): Int? {
            return this.fontIcon
        }

        fun setTagSelectedColor(tagSelectedColor: Int) {
            this.tagSelectedColor = tagSelectedColor
        }

        fun getTagSelectedColor(): Int {
            return this.tagSelectedColor
        }

        fun setTagNormalColor(tagNormalColor: Int) {
            this.tagNormalColor = tagNormalColor
        }

        fun getTagNormalColor(): Int {
            return this.tagNormalColor
        }


        fun setTagBorderColor(tagBorderColor: Int) {
            this.tagBorderColor = tagBorderColor
        }

        fun getTagBorderColor(): Int {
            return this.tagBorderColor
        }

        fun setTagBorderWidth(tagBorderWidth: Int) {
            this.tagBorderWidth = tagBorderWidth
        }

        fun getTagBorderWidth(): Int {
            return this.tagBorderWidth
        }

        fun getTagTextSize(): Int {
            return this.tagTextSize
        }

        fun setTagTextSize(tagTextSize: Int) {
            this.tagTextSize = tagTextSize
        }

        fun getHorizontalSpace(): Int {
            return this.horizontalSpace
        }

        fun setHorizontalSpace(horizontalSpace: Int) {
            this.horizontalSpace = horizontalSpace
        }

        fun getVerticalSpace(): Int {
            return this.verticalSpace
        }

        fun setVerticalSpace(verticalSpace: Int) {
            this.verticalSpace = verticalSpace
        }

        fun getTagHeight(): Int {
            return this.tagHeight
        }

        fun setTagHeight(tagHeight: Int) {
            this.tagHeight = tagHeight
        }

        fun getSpanCount(): Int {
            return this.spanCount
        }

        fun setSpanCount(spanCount: Int) {
            this.spanCount = spanCount
        }

        fun getPaddingLeft(): Int {
            return this.paddingLeft
        }

        fun setPaddingLeft(paddingLeft: Int) {
            this.paddingLeft = paddingLeft
        }

        fun getPaddingRight(): Int {
            return this.paddingRight
        }

        fun setPaddingRight(paddingRight: Int) {
            this.paddingRight = paddingRight
        }

        fun getPaddingTop(): Int {
            return this.paddingTop
        }

        fun setPaddingTop(paddingTop: Int) {
            this.paddingTop = paddingTop
        }

        fun getPaddingBottom(): Int {
            return this.paddingBottom
        }

        fun setPaddingBottom(paddingBottom: Int) {
            this.paddingBottom = paddingBottom
        }

        fun getSimpleTagConvert(): LuxFilterTagGroup.LuxSimpleTagConvert? {
            return this.simpleTagConvert
        }

        fun setSimpleTagConvert(simpleTagConvert: LuxFilterTagGroup.LuxSimpleTagConvert?) {
            this.simpleTagConvert = simpleTagConvert
        }

        fun getTagConvert(): LuxFilterTagGroup.LuxTagConvert? {
            return this.tagConvert
        }

        fun setTagConvert(tagConvert: LuxFilterTagGroup.LuxTagConvert?) {
            this.tagConvert = tagConvert
        }

        fun getListData(): MutableList<*>? {
            return this.listData
        }

        /**
         * Nullable here, unlike the fluent listData. A null list makes bindTagGroup skip setTags.
         */
        fun setListData(listData: MutableList<*>?) {
            this.listData = listData
        }

        fun getMenuListener(): LuxMenuListener? {
            return this.menuListener
        }

        fun setMenuListener(menuListener: LuxMenuListener?) {
            this.menuListener = menuListener
        }

        fun isCancelOnClick(): Boolean {
            return this.cancelOnClick
        }

        fun setCancelOnClick(cancelOnClick: Boolean) {
            this.cancelOnClick = cancelOnClick
        }

        fun getDimAmount(): Float {
            return this.dimAmount
        }

        fun setDimAmount(dimAmount: Float) {
            this.dimAmount = dimAmount
        }


        /**
         * Fluent setters store the value and return the same builder. They take non-null
         * arguments, while the get/set pairs also accept null for the nullable options.
         */
        fun headerView(header: View): Builder {
            AppMethodBeat.i(29834);
            this.headerView = header
            AppMethodBeat.o(29834);

            return this
        }

        fun contentView(contentView: View): Builder {
            AppMethodBeat.i(29835);
            this.contentView = contentView
            AppMethodBeat.o(29835);

            return this
        }

        fun title(title: String): Builder {
            AppMethodBeat.i(29836);
            this.title = title
            AppMethodBeat.o(29836);

            return this
        }

        fun titleColor(@ColorInt titleColor: Int): Builder {
            this.titleColor = titleColor
            return this
        }

        fun titleSize(titleSize: Int): Builder {
            this.titleSize = titleSize
            return this
        }

        fun titleBold(titleBold: Boolean): Builder {
            this.titleBold = titleBold
            return this
        }

        fun subTitle(subTitle: String): Builder {
            AppMethodBeat.i(29837);
            this.subTitle = subTitle
            AppMethodBeat.o(29837);
            return this
        }

        fun subTitleColor(@ColorInt subTitleColor: Int): Builder {
            this.subTitleColor = subTitleColor
            return this
        }

        fun subTitleSize(subTitleSize: Int): Builder {
            this.subTitleSize = subTitleSize
            return this
        }

        fun subTitleBold(subTitleBold: Boolean): Builder {
            this.subTitleBold = subTitleBold
            return this
        }

        fun leftTitle(leftTitle: String): Builder {
            AppMethodBeat.i(29838);
            this.leftTitle = leftTitle
            AppMethodBeat.o(29838);
            return this
        }

        fun leftIcon(leftIcon: Int): Builder {
            AppMethodBeat.i(30420);
            this.leftIcon = leftIcon
            AppMethodBeat.o(30420);
            return this
        }

        fun leftColor(@ColorInt leftColor: Int): Builder {
            this.leftColor = leftColor
            return this
        }

        fun leftSize(leftSize: Int): Builder {
            this.leftSize = leftSize
            return this
        }

        fun leftBold(leftBold: Boolean): Builder {
            this.leftBold = leftBold
            return this
        }

        fun rightText(rightText: String): Builder {
            AppMethodBeat.i(30425);
            this.rightText = rightText
            AppMethodBeat.o(30425);
            return this
        }

        fun rightIcon(rightIcon: Int): Builder {
            AppMethodBeat.i(30428);
            this.rightIcon = rightIcon
            AppMethodBeat.o(30428);
            return this
        }

        fun rightColor(@ColorInt rightColor: Int): Builder {
            this.rightColor = rightColor
            return this
        }

        fun rightSize(rightSize: Int): Builder {
            this.rightSize = rightSize
            return this
        }

        fun rightBold(rightBold: Boolean): Builder {
            this.rightBold = rightBold
            return this
        }

        fun fontIcon(fontIcon: Int): Builder {
            AppMethodBeat.i(30433);
            this.fontIcon = fontIcon
            AppMethodBeat.o(30433);
            return this
        }

        fun fontString(fontString: String): Builder {
            AppMethodBeat.i(30434);
            this.fontString = fontString
            AppMethodBeat.o(30434);
            return this
        }

        fun tagSelectedColor(@ColorInt tagSelectedColor: Int): Builder {
            this.tagSelectedColor = tagSelectedColor
            return this
        }

        fun tagNormalColor(@ColorInt tagNormalColor: Int): Builder {
            this.tagNormalColor = tagNormalColor
            return this
        }

        fun tagBorderColor(@ColorInt tagBorderColor: Int): Builder {
            this.tagBorderColor = tagBorderColor
            return this
        }

        fun tagBorderWidth(tagBorderWidth: Int): Builder {
            this.tagBorderWidth = tagBorderWidth
            return this
        }

        fun tagTextSize(tagTextSize: Int): Builder {
            this.tagTextSize = tagTextSize
            return this
        }

        fun horizontalSpace(horizontalSpace: Int): Builder {
            this.horizontalSpace = horizontalSpace
            return this
        }

        fun verticalSpace(verticalSpace: Int): Builder {
            this.verticalSpace = verticalSpace
            return this
        }

        fun tagHeight(tagHeight: Int): Builder {
            this.tagHeight = tagHeight
            return this
        }

        fun spanCount(spanCount: Int): Builder {
            this.spanCount = spanCount
            return this
        }


        /**
         * Arguments follow the View.setPadding order: left, top, right, bottom.
         */
        fun padding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int): Builder {
            this.paddingLeft = paddingLeft
            this.paddingTop = paddingTop
            this.paddingRight = paddingRight
            this.paddingBottom = paddingBottom
            return this
        }

        fun listData(listData: MutableList<*>): Builder {
            AppMethodBeat.i(30442);
            this.listData = listData
            AppMethodBeat.o(30442);
            return this
        }

        fun simpleTagConvert(tagConvert: LuxFilterTagGroup.LuxSimpleTagConvert): Builder {
            AppMethodBeat.i(30443);
            this.simpleTagConvert = tagConvert
            AppMethodBeat.o(30443);
            return this
        }

        fun tagConvert(tagConvert: LuxFilterTagGroup.LuxTagConvert): Builder {
            AppMethodBeat.i(30444);
            this.tagConvert = tagConvert
            AppMethodBeat.o(30444);
            return this
        }

        fun menuListener(menuListener: LuxMenuListener): Builder {
            AppMethodBeat.i(30445);
            this.menuListener = menuListener
            AppMethodBeat.o(30445);
            return this
        }

        fun cancelOnClick(cancelOnClick: Boolean): Builder {
            this.cancelOnClick = cancelOnClick
            return this
        }

        fun dimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }


        /**
         * Passes this builder object itself, not a copy, so edits made to it before the dialog
         * binds its views still show up in the dialog.
         */
        fun build(): LuxMenuDialog {
            AppMethodBeat.i(30448);

            val menuDialog = LuxMenuDialog(this)

            AppMethodBeat.o(30448);

            return menuDialog
        }

        /**
         * Builds a new dialog and shows it through the base class's show(FragmentManager). It
         * returns that dialog so callers can later update its data, converters or listener.
         */
        fun show(fragmentManager: FragmentManager): LuxMenuDialog {
            AppMethodBeat.i(30450);
            val dialog = build()
            dialog.show(fragmentManager)
            AppMethodBeat.o(30450);

            return dialog
        }
    }

}
