/*
 * Builds a row of small user-label views for a live-room chat message or for a list of UserLabel
 * entries, and adds up the pixel width the row will take. bindMessage uses the message's own
 * labelList when it is non-null. Otherwise it derives labels from message fields through the
 * add*Label helpers into pendingLabels, then turns each into a view. Each bind and recycle starts
 * with clearLabels, which resets the views, the width and the pending list. The width grows as
 * each view is created, so getLabelWidth reflects only the labels built since the last clear.
 */
package com.ixrovio.live.liveroom.common.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomFansAddMessage
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMuteCancelMessage
import com.ixrovio.baselive.im.msg.CRoomMuteMessage
import com.ixrovio.baselive.im.msg.CRoomSetAdminMessage
import com.ixrovio.baselive.im.msg.CRoomShareMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.CRoomUserEnterMessage
import com.ixrovio.baselive.im.msg.CRoomWelcomeMessage
import com.ixrovio.baselive.im.msg.DoodleSponsorMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.view.labelview.NobleView
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.fix.MemLeakRecyclerListener
import com.mivomex.common.util.fix.MemLeakUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil

/**
 * 用户标签布局
 */
class UserLabelLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), MemLeakRecyclerListener {

    /**
     * All sizes here are dp values, turned into pixels by toPixels; the *_RICH variants are used
     * while richFormat is true.
     */
    companion object {
        const val TAG_MARGIN_RIGHT = 4 //标签间隔

        const val ICON_SIZE = 14 //小图标尺寸

        const val ICON_SIZE_RICH = 12 //富文本样式下的小图标尺寸
        const val MEDAL_ICON_SIZE = 18 //勋章尺寸

        const val MEDAL_ICON_SIZE_RICH = 16 //富文本样式下的勋章尺寸

        /**
         * Width of the level tag; its height uses ICON_SIZE or ICON_SIZE_RICH, so the tag is 35x14
         * dp, or 30x12 dp in rich format.
         */
        const val LEVEL_ICON_WIDTH = 35
        const val LEVEL_ICON_WIDTH_RICH = 30
    }

    /**
     * Filled only on the fallback path of bindMessage, in the order the add*Label helpers run, and
     * emptied by clearLabels.
     */
    private val pendingLabels = mutableListOf<UserLabel>()
    /**
     * Running pixel total of every created label plus its right margin, e.g. non-rich super icon
     * and level tag give toPixels(14)+toPixels(4)+toPixels(35)+toPixels(4); each term is rounded
     * on its own.
     */
    private var labelWidth: Int = 0
    /**
     * Set only by bindMessage; bindLabels keeps whatever value the last bound message left.
     */
    private var richFormat: Boolean = false
    /**
     * Reused by measureFansLabelWidth to measure the fans-club name; rect receives the text
     * bounds.
     */
    private val paint by lazy { Paint() }
    private val rect by lazy { Rect() }

    //获取标签的宽度
    fun getLabelWidth(): Int {
        // Types that create no view add nothing to this value.
        return labelWidth
    }

    //绑定消息
    fun bindMessage(msg: AbsCRoomMessage) {
        // Clearing first stops old views and old width from adding up with the new ones.
        clearLabels()
        // Must be set before any view is created, because every size and width below depends on
        // it.
        richFormat = msg.richFormat
        // A non-null list is used as-is and the fallback helpers are skipped; an empty list yields
        // no labels.
        if (msg.labelList != null) {
            msg.labelList?.forEach { bean ->
                createLabelView(bean.type, bean.param)?.let {
                    addView(it)
                }
            }
        } else {
            // The call order here is the display order: super, level, fans club, owner or admin,
            // then activity tag and medal.
            addSuperLabel(msg)
            addLevelLabel(msg)
            addFansClubLabel(msg)
            addOwnerOrAdminLabel(msg)
            addActivityMedalLabel(msg)
            pendingLabels.forEach { label ->
                createLabelViewWithUrl(label.type, label.compatUrl, label.param)?.let {
                    addView(it)
                }
            }
        }
    }

    //绑定标签
    fun bindLabels(labels: List<UserLabel>) {
        // richFormat is not updated here, so sizes follow the last message passed to bindMessage.
        clearLabels()
        labels.forEach { params ->
            createLabelView(params.type, params.param)?.let {
                addView(it)
            }
        }
    }

    private fun clearLabels() {
        // Each child goes through MemLeakUtil.clearView before all views are detached.
        children.forEach {
            MemLeakUtil.clearView(it)
        }
        removeAllViews()
        labelWidth = 0
        pendingLabels.clear()
    }

    private fun addSuperLabel(msg: AbsCRoomMessage) {
        // The fallback path needs msg to be a CRoomMessage; the cast throws otherwise.
        if ((msg as CRoomMessage).canShowTags() && msg.isSuper) {
            pendingLabels.add(UserLabel(0, R.drawable.base_live_icon_super, null))
        }
    }

    private fun addLevelLabel(msg: AbsCRoomMessage) {
        if ((msg as CRoomMessage).canShowLevel()) {
            val isOwner = msg.isOwner || LiveRepository.getInstance().isAnchor(msg.uid)
            // A label is added only when the chosen icon is set. Which icon is used depends only on
            // whether the sender is the owner or the anchor.
            val levelIcon = if (isOwner) msg.anchorLevelIcon else msg.levelIcon
            if (!TextUtils.isEmpty(levelIcon)) {
                val label = UserLabel(1, levelIcon, null)
                pendingLabels.add(label)
            }
        }
    }

    private fun addOwnerOrAdminLabel(msg: AbsCRoomMessage) {
        // Owner wins over admin: a sender who is both gets only the owner tag.
        val owner = msg.isOwner || LiveRepository.getInstance().isAnchor(msg.uid)
        if ((msg as CRoomMessage).canShowTags() && owner) {
            pendingLabels.add(UserLabel(4, R.drawable.base_live_tag_owner, null))
        } else if (msg.canShowTags() && msg.isAdmin) {
            pendingLabels.add(UserLabel(5, R.drawable.base_live_tag_administer, null))
        }
    }

    private fun addFansClubLabel(msg: AbsCRoomMessage) {
        // Only messages accepted by isEngagementMessage look for a fans-club (type 3) entry, and
        // only the first such entry is taken.
        if (isEngagementMessage(msg)) {
            msg.labelList?.firstOrNull { it.type == 3 }?.let {
                pendingLabels.add(it)
            }
        }
    }

    private fun addActivityMedalLabel(msg: AbsCRoomMessage) {
        // Both the activity tag and the medal use type 7, so this can add two medal-sized views.
        if ((msg as CRoomMessage).canShowTags()) {
            //活动标签
            if (!TextUtils.isEmpty(msg.activityTag)) {
                pendingLabels.add(UserLabel(7, msg.activityTag, null))
            }

            //勋章
            val isOwner = msg.isOwner || LiveRepository.getInstance().isAnchor(msg.uid)
            // Medal choice: owners use anchorMedal, others userMedal; if the matching one is
            // empty, medalFlag falls back to the first-recharge icon, e.g. an owner with an empty
            // anchorMedal and medalFlag true gets that icon.
            if (isOwner && !TextUtils.isEmpty(msg.anchorMedal)) {
                pendingLabels.add(UserLabel(7, msg.anchorMedal, null))
            } else if (!isOwner && !TextUtils.isEmpty(msg.userMedal)) {
                pendingLabels.add(UserLabel(7, msg.userMedal, null))
            } else if (msg.medalFlag) {
                pendingLabels.add(UserLabel(7, R.drawable.live_first_recharge_ic, null))
            }
        }
    }

    /**
     * Narrower exclusion than canShowTags: like, share, follow, welcome, doodle and set-admin
     * messages can still show a level tag but no other tags.
     */
    private fun CRoomMessage.canShowLevel(): Boolean {
        return this !is CRoomMuteMessage
                && this !is CRoomMuteCancelMessage
                && this !is CRoomUpdateAnchorMessage
                && this !is CRoomUpdateUserMessage
    }

    private fun CRoomMessage.canShowTags(): Boolean {
        return this !is CRoomWelcomeMessage
                && this !is DoodleSponsorMessage
                && this !is CRoomShareMessage
                && this !is CRoomLikeMessage
                && this !is CRoomSetAdminMessage
                && this !is CRoomMuteMessage
                && this !is CRoomMuteCancelMessage
                && this !is CRoomUpdateAnchorMessage
                && this !is CRoomUpdateUserMessage
                && this !is CRoomFollowMessage
    }

    /**
     * Enter and text messages count only when the sender is not the anchor; the other listed types
     * count for any sender.
     */
    private fun isEngagementMessage(msg: AbsCRoomMessage): Boolean {
        return msg is CRoomFollowMessage    //关注
                || msg is CRoomLikeMessage  //点赞
                || msg is DoodleSponsorMessage  //涂鸦
                || msg is GiftRewardMessage    //打赏
                || msg is GiftCollectMessage    //送礼收藏
                || msg is CRoomShareMessage    //分享
                || msg is CRoomFansAddMessage //加入粉丝团
                || ((msg is CRoomUserEnterMessage   //进场
                || msg is CRoomTextMessage)    //文字
                && !LiveRepository.getInstance().isAnchor(msg.uid))
    }

    /**
     * 创建标签View
     * @param type 标签类型
     * @param params 标签参数
     */
    private fun createLabelView(type: Int, params: CommonLabelBean?): View? {
        // Used by the labelList path and by bindLabels; image models come from params.url, and
        // types not listed return null and add no width.
        var v: View? = null
        when (type) {
            0 -> {
                //超管
                v = createSuperIcon()
                // Each width added matches the size the view's layout params get, plus the same
                // right margin.
                labelWidth += if (!richFormat) toPixels(ICON_SIZE) else toPixels(ICON_SIZE_RICH)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            // Types 1 and 2 both render as level tags.
            1, 2 -> {
                //等级标签
                v = createTagImage(params?.url)
                labelWidth += toPixels(if (!richFormat) LEVEL_ICON_WIDTH else LEVEL_ICON_WIDTH_RICH)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            4 -> {
                //房主
                v = createDrawableImage(ResourceUtil.getDrawable(R.drawable.base_live_tag_owner))
                labelWidth += (if (!richFormat) toPixels(ICON_SIZE) else toPixels(ICON_SIZE_RICH))
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            5 -> {
                //管理员
                v = createDrawableImage(ResourceUtil.getDrawable(R.drawable.base_live_tag_administer))
                labelWidth += (if (!richFormat) toPixels(ICON_SIZE) else toPixels(ICON_SIZE_RICH))
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            // Types 6, 7 and 8 all render as medal-sized images.
            6, 7, 8 -> {
                //活动标签
                v = createMedalImage(params?.url)
                labelWidth += toPixels(if (!richFormat) MEDAL_ICON_SIZE else MEDAL_ICON_SIZE_RICH)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            11 -> {
                //贵族标签
                v = createNobleView(params?.url)
            }
            3 -> {
                //粉丝勋章
                v = createFansMemberView(params)
                // An empty club name measures 0, yet the margin is still added.
                labelWidth += measureFansLabelWidth(params?.fansClubName)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            else -> {
            }
        }
        return v
    }

    /**
     * Covers fewer types than createLabelView (no 2, 6, 8 or 11), and takes the image model as a
     * separate argument.
     */
    private fun createLabelViewWithUrl(type: Int, url: Any?, params: CommonLabelBean?): View? {
        var v: View? = null
        when (type) {
            0 -> {
                //超管
                v = createSuperIcon()
                labelWidth += (if (!richFormat) toPixels(ICON_SIZE) else toPixels(ICON_SIZE_RICH))
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            1 -> {
                //等级标签
                v = createTagImage(url)
                labelWidth += toPixels(if (!richFormat) LEVEL_ICON_WIDTH else LEVEL_ICON_WIDTH_RICH)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            4 -> {
                //房主
                v = createDrawableImage(ResourceUtil.getDrawable(R.drawable.base_live_tag_owner))
                labelWidth += (if (!richFormat) toPixels(ICON_SIZE) else toPixels(ICON_SIZE_RICH))
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            5 -> {
                //管理员
                v = createDrawableImage(ResourceUtil.getDrawable(R.drawable.base_live_tag_administer))
                labelWidth += (if (!richFormat) toPixels(ICON_SIZE) else toPixels(ICON_SIZE_RICH))
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            7 -> {
                //活动标签
                v = createMedalImage(url)
                labelWidth += toPixels(if (!richFormat) MEDAL_ICON_SIZE else MEDAL_ICON_SIZE_RICH)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            3 -> {
                //粉丝勋章
                v = createFansMemberView(params)
                labelWidth += measureFansLabelWidth(params?.fansClubName)
                labelWidth += toPixels(TAG_MARGIN_RIGHT)
            }
            else -> {
            }
        }
        return v
    }

    //创建贵族view
    private fun createNobleView(url: Any?): View {
        val v = NobleView(context)
        if (!richFormat) {
            // The width added below uses the same 42 or 38 passed as the first argument here.
            v.bindData(42, ICON_SIZE + 4, 4f, url)
        } else {
            v.bindData(38, ICON_SIZE_RICH + 4, 4f, url)
        }
        labelWidth += if (!richFormat) toPixels(42) else toPixels(38)
        labelWidth += toPixels(TAG_MARGIN_RIGHT)
        return v
    }

    //创建超管图标
    private fun createSuperIcon(): ImageView {
        val superIcon = ImageView(context)
        // FIT_XY stretches the drawable to the square icon size.
        superIcon.scaleType = ImageView.ScaleType.FIT_XY
        superIcon.setImageResource(R.drawable.base_live_icon_super)
        superIcon.layoutParams = buildSuperIconParams()
        return superIcon
    }

    //创建超管图标参数
    private fun buildSuperIconParams(): LayoutParams {
        val params = if (!richFormat) {
            LayoutParams(toPixels(ICON_SIZE), toPixels(ICON_SIZE))
        } else {
            LayoutParams(toPixels(ICON_SIZE_RICH), toPixels(ICON_SIZE_RICH))
        }
        params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        return params
    }

    //创建图标
    private fun createTagImage(url: Any?): YppImageView {
        val imageView = YppImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = buildTagImageParams()
        // The placeholder is set before loadModel starts loading the model.
        imageView.setPlaceholderResource(R.drawable.live_icon_placeholder_for_tag)
        imageView.loadModel(url)
        return imageView
    }

    //创建tag 图标参数
    private fun buildTagImageParams(): LayoutParams {
        var params: LayoutParams
        if (!richFormat) {
            params = LayoutParams(toPixels(LEVEL_ICON_WIDTH), toPixels(ICON_SIZE))
            params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        } else {
            params = LayoutParams(toPixels(LEVEL_ICON_WIDTH_RICH), toPixels(ICON_SIZE_RICH))
            params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        }
        return params
    }

    //加载资源图标到ImageView
    private fun createDrawableImage(drawable: Drawable?): YppImageView {
        val imageView = YppImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = buildDrawableImageParams()
        // Owner and admin tags load a local drawable, so no placeholder is set.
        imageView.loadDrawable(drawable)
        return imageView
    }

    //创建drawable icon参数
    private fun buildDrawableImageParams(): LayoutParams {
        var params: LayoutParams
        if (!richFormat) {
            params = LayoutParams(toPixels(ICON_SIZE), toPixels(ICON_SIZE))
            params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        } else {
            params = LayoutParams(toPixels(ICON_SIZE_RICH), toPixels(ICON_SIZE_RICH))
            params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        }
        return params
    }

    //创建粉丝团勋章
    private fun createFansMemberView(params: CommonLabelBean?): FansMemberView {
        val imageView = FansMemberView(context, null)
        // The medal drawable is fetched at the icon size of the current format.
        imageView.setFansMemberInfo(
                FansMaterialProvider.getLabel(params?.medalCode, if (richFormat) ICON_SIZE_RICH else ICON_SIZE),
                params?.fansClubName,
                params?.fansLevel
        )
        // These image sizes and name paddings mirror the terms measureFansLabelWidth adds, so the
        // computed width tracks the view's own layout.
        if (richFormat) {
            imageView.setImgWh(imageView.resources.getDimension(R.dimen.qb_px_12).toInt())
            imageView.setNamePadding(imageView.resources.getDimension(R.dimen.qb_px_14), imageView.resources.getDimension(R.dimen.dp_2))
        } else {
            imageView.setImgWh(imageView.resources.getDimension(R.dimen.qb_px_14).toInt())
            imageView.setNamePadding(imageView.resources.getDimension(R.dimen.qb_px_16), imageView.resources.getDimension(R.dimen.dp_4))
        }
        imageView.setShowTextSize(9f)
        imageView.layoutParams = buildFansMemberParams(params?.fansClubName)
        // The tag 3 marks this view as the fans-club label, matching its label type.
        imageView.tag = 3
        return imageView
    }

    //测量粉丝勋章宽度
    private fun measureFansLabelWidth(fansClubName: String?): Int {
        // Returns 0 when there are no resources or no name, so the label then counts only its
        // margin.
        if (resources == null || TextUtils.isEmpty(fansClubName)) {
            return 0
        }
        // Text is measured at the sp_9 dimension; getTextBounds gives the tight pixel width of the
        // name.
        paint.textSize = resources.getDimension(R.dimen.sp_9)
        paint.getTextBounds(fansClubName, 0, fansClubName!!.length, rect)
        var width: Float
        var padding: Int
        if (richFormat) {
            // Rich format: start padding qb_px_14, name width, end padding dp_2, plus dp_12; e.g.
            // if these resolve to 14, 2 and 12 px and the name measures 30 px, the result is 58.
            width = resources.getDimension(R.dimen.qb_px_14) + rect.width() + resources.getDimension(R.dimen.dp_2)
            padding = resources.getDimensionPixelOffset(R.dimen.dp_12)
        } else {
            // Normal format uses qb_px_16, dp_4 and dp_14; with 16, 4 and 14 px and a 30 px name
            // the result is 64.
            width = resources.getDimension(R.dimen.qb_px_16) + rect.width() + resources.getDimension(R.dimen.dp_4)
            padding = resources.getDimensionPixelOffset(R.dimen.dp_14)
        }
        width += padding
        // The float total is truncated, not rounded.
        return width.toInt()
    }

    /**
     * The url argument is not read; WRAP_CONTENT lets FansMemberView size itself.
     */
    private fun buildFansMemberParams(url: String?): LayoutParams {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        return params
    }

    //加载勋章图标到ImageView
    private fun createMedalImage(url: Any?): YppImageView {
        val imageView = YppImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = buildMedalImageParams()
        imageView.setPlaceholderResource(R.drawable.live_icon_placeholder_for_medal)
        imageView.loadModel(url)
        return imageView
    }

    //创建勋章icon参数
    private fun buildMedalImageParams(): LayoutParams {
        var params: LayoutParams
        if (!richFormat) {
            params = LayoutParams(toPixels(MEDAL_ICON_SIZE), toPixels(MEDAL_ICON_SIZE))
            params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        } else {
            params = LayoutParams(toPixels(MEDAL_ICON_SIZE_RICH), toPixels(MEDAL_ICON_SIZE_RICH))
            params.rightMargin = toPixels(TAG_MARGIN_RIGHT)
        }
        return params
    }

    //转换为px
    private fun toPixelsFromFloat(valueDp: Float): Int {
        return ScreenUtil.dp2px(valueDp)
    }

    //转换为px
    private fun toPixels(valueDp: Int): Int {
        return ScreenUtil.dp2px(valueDp.toFloat())
    }

    /**
     * Called through MemLeakRecyclerListener; it releases the label views and resets the width and
     * pending list, just as a new bind does.
     */
    override fun recycle() {
        clearLabels()
    }
}
