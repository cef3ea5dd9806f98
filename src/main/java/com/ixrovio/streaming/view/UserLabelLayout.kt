/*
 * Builds the row of small badge views for a live-room message and keeps a running estimate of
 * their total width in labelWidth. bindMessage resets the row, records the message's richFormat
 * flag, and then takes one of two paths. When the message carries a labelList, it turns each entry
 * straight into a view through createLabelView. Otherwise it derives labels from the message's own
 * fields into the labels list and turns those into views through createLabelViewWithUrl. Every
 * create path reads richFormat to pick compact or regular sizes and adds the view's width plus
 * spacing to labelWidth, so labelWidth is only meaningful after bindMessage returns.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.ScreenFansMaterialProvider
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil

/**
 * The layout owns its children: bindMessage removes all of them first, so views added from outside
 * do not survive a rebind.
 */
class UserLabelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        const val SCALE_SMALL: Float =  16.2f
        const val SCALE_LARGE: Float = 19.5f

        /**
         * These sizes are in the units scaleToPx converts, and each pair holds a regular value and
         * a compact value chosen when richFormat is true; for example, a level image is 35 wide
         * regular and 30 compact.
         */
        const val IMAGE_WIDTH: Int = 35
        const val IMAGE_WIDTH_COMPACT: Int= 30
        const val LABEL_SPACING: Int= 4
        const val ICON_SIZE = 14
        const val ICON_SIZE_COMPACT = 12
        const val MEDAL_SIZE = 18
        const val MEDAL_SIZE_COMPACT = 16

    }


    /**
     * This is set from each message at the start of bindMessage and read by every create and
     * params method. It must be assigned before any view is built so that view sizes and
     * labelWidth match the message.
     */
    private var richFormat: Boolean = false

    /**
     * This is the sum of what the create methods add, where each badge contributes its size plus
     * LABEL_SPACING, and clearLabels resets it to 0. For example, a regular super icon followed by
     * a level image gives scaleToPx(14) + scaleToPx(4) + scaleToPx(35) + scaleToPx(4).
     */
    var labelWidth: Int = 0
        private set
    /**
     * This scratch list is filled only on the fallback path of bindMessage and is emptied by
     * clearLabels on every bind.
     */
    private val labels: MutableList<UserLabel> = mutableListOf()
    /**
     * The Paint and Rect are created on first use by measureFansTextWidth and then reused, so each
     * measurement overwrites the previous bounds.
     */
    private val paintLazy = lazy { Paint() }
    private val paint by paintLazy

    private val rectLazy = lazy { Rect() }
    private val rect by rectLazy

    /**
     * Both branches append views in list order, and an unknown type yields null, so it is skipped
     * without touching labelWidth.
     */
    fun bindMessage(item: AbsCRoomMessage) {
        clearLabels()
        richFormat = item.richFormat

        // A non-null but empty labelList yields no badges at all, because the field-based labels
        // are used only when the list is null.
        if (item.labelList != null) {
            // 如果有labels，直接使用labels的配置
            item.labelList?.forEach { label ->
                createLabelView(label.type, label.param)?.let { view ->
                    addView(view)
                }
            }
        } else {
            // 顺序为：超管icon->等级icon->fans icon->房主/房管icon->活动标签->勋章
            // 添加各类标签/勋章
            // 判断消息类型，添加对应标签
            addSuperLabel(item)
            // Most of these helpers cast the message to CRoomMessage (addFansLabel does not), so
            // this branch throws ClassCastException for any AbsCRoomMessage that is not a
            // CRoomMessage.
            addLevelLabel(item)
            addFansLabel(item)
            addRoleLabel(item)
            addMedalLabel(item)

            // 初始化显示标签
            labels.forEach { label ->
                createLabelViewWithUrl(label.type, label.compatUrl, label.param)?.let { view ->
                    addView(view)
                }
            }
        }
    }


    /**
     * Children, width and the scratch list are cleared together so that a reused layout starts
     * from nothing.
     */
    private fun clearLabels() {
        removeAllViews()
        labelWidth = 0
        labels.clear()
    }

    private fun addSuperLabel(message: AbsCRoomMessage) {
        // Only a normal message from a super user gets type 0; a welcome or share message from the
        // same user shows no super icon.
        if (isNormalMessage(message as CRoomMessage) && message.isSuper) {

            labels.add(UserLabel(0, R.drawable.base_live_icon_super, null))

        }
    }

    private fun addLevelLabel(message: AbsCRoomMessage) {
        if (shouldShowLevel(message as CRoomMessage)) {
            // The sender counts as owner if the message's own isOwner flag is set or if the
            // repository reports the uid as the anchor.
            val isRealOwner =
                message.isOwner || HelperRepository.getInstance().isAnchor(message.uid)

            // The label is added when either icon is present; owners then get anchorLevelIcon and
            // everyone else gets levelIcon.
            if (!TextUtils.isEmpty(message.anchorLevelIcon) || !TextUtils.isEmpty(
                    message.levelIcon
                )
            ) {
                labels.add(
                    UserLabel(
                        1,
                        if (isRealOwner) message.anchorLevelIcon else message.levelIcon,
                        null
                    )
                )
            }
        }
    }

    private fun addRoleLabel(message: AbsCRoomMessage) {
        // isRealOwner is read from the AbsCRoomMessage fields before any cast takes place.
        val isRealOwner = message.isOwner || HelperRepository.getInstance().isAnchor(message.uid)
        // Owner wins over admin, so at most one type 4 label is added; the admin case keeps type 4
        // but carries the admin drawable.
        if (isNormalMessage(message as CRoomMessage) && isRealOwner) {
            labels.add(UserLabel(4, R.drawable.base_live_tag_owner, null))
        } else if (isNormalMessage(message as CRoomMessage) && message.isAdmin) {
            labels.add(UserLabel(4, R.drawable.base_live_tag_administer, null))
        }
    }

    private fun addFansLabel(message: AbsCRoomMessage) {
        // The first type 3 entry of the message's labelList is copied unchanged, so the fans view
        // later receives its CommonLabelBean through that entry's param.
        if (isFansOrInteractive(message)) {
            // 使用消息labelList中的fans label
            val fansLabel =
                message.labelList?.firstOrNull { it.type == 3 }
            fansLabel?.let { labels.add(it) }
        }
    }

    private fun addMedalLabel(message: AbsCRoomMessage) {
        if (isNormalMessage(message as CRoomMessage)) {

            // The activity tag is independent of the medal choice below, so one message can add
            // two type 7 labels.
            if (!TextUtils.isEmpty(message.activityTag)) {
                labels.add(UserLabel(7, message.activityTag, null))
            }

            val isRealOwner =
                message.isOwner || HelperRepository.getInstance().isAnchor(message.uid)
            // At most one medal follows: owners use anchorMedal, others use userMedal, and the
            // first-recharge drawable is the fallback when the matching medal is empty and
            // medalFlag is set. For example, an owner with an empty anchorMedal, a non-empty
            // userMedal and medalFlag true gets the drawable, not the userMedal.
            if (isRealOwner && !TextUtils.isEmpty(message.anchorMedal)) {
                labels.add(UserLabel(7, message.anchorMedal, null))
            } else if (!isRealOwner && !TextUtils.isEmpty(message.userMedal)) {
                labels.add(UserLabel(7, message.userMedal, null))
            } else if (message.medalFlag) {
                labels.add(
                    UserLabel(
                        7,
                        R.drawable.screen_first_recharge_ic,
                        null
                    )
                )
            }
        }
    }

    /**
     * Mute, unmute and the two update messages get no level icon; every other CRoomMessage,
     * including welcome or share, may show one.
     */
    private fun shouldShowLevel(message: CRoomMessage): Boolean {
        return when (message) {
            is CRoomMuteMessage,
            is CRoomMuteCancelMessage,
            is CRoomUpdateAnchorMessage,
            is CRoomUpdateUserMessage -> false

            else -> true
        }
    }

    /**
     * This decides whether the super, role and medal labels apply, and it returns false for the
     * listed welcome, interaction and admin-event messages.
     */
    private fun isNormalMessage(message: CRoomMessage): Boolean {
        return when (message) {
            is CRoomWelcomeMessage,
            is DoodleSponsorMessage,
            is CRoomShareMessage,
            is CRoomLikeMessage,

            is CRoomSetAdminMessage,
            is CRoomMuteMessage,
            is CRoomMuteCancelMessage,
            is CRoomUpdateAnchorMessage,
            is CRoomUpdateUserMessage,
            is CRoomFollowMessage -> false

            else -> true
        }
    }

    /**
     * This check takes the abstract type and never casts. Gift and fans-club messages always
     * qualify, while text and entry messages qualify only when the sender uid is not the anchor.
     */
    private fun isFansOrInteractive(message: AbsCRoomMessage): Boolean {
        return when (message) {
            is CRoomFollowMessage,
            is CRoomLikeMessage,
            is DoodleSponsorMessage,

            is GiftRewardMessage,
            is GiftCollectMessage,
            is CRoomShareMessage,
            is CRoomFansAddMessage -> true

            is CRoomUserEnterMessage, is CRoomTextMessage ->
                // 聊天和进场，主播没有显示
                !HelperRepository.getInstance().isAnchor(message.uid)

            // 其它不显示fans member信息
            else -> false
        }
    }

    // 类型：0 超管，1/2 等级图，3 粉丝团，4 房主，5 房管，6/7/8 勋章，11 贵族
    private fun createLabelView(type: Int, label: CommonLabelBean?): View? {
        // This path serves labels supplied in labelList. Types 4 and 5 use fixed drawables and
        // ignore the bean, types 1, 2 and 6 to 8 load label.url, and type 11 adds no width here
        // because createNobleView adds its own.
        return when (type) {
            0 -> createSuperIconView().apply {
                labelWidth += (if (!richFormat) {
                    scaleToPx(ICON_SIZE)
                } else {
                    scaleToPx(ICON_SIZE_COMPACT)
                }) + scaleToPx(LABEL_SPACING)
            }

            1, 2 -> createIconView(label?.url).apply {
                labelWidth +=  scaleToPx(if (!richFormat) IMAGE_WIDTH else IMAGE_WIDTH_COMPACT) + scaleToPx(
                    LABEL_SPACING
                )
            }

            3 -> createFansMemberView(
                label
            ).apply {
                // The fans badge width is measured from its name text rather than taken from a
                // constant, so a null bean or an empty name adds only the spacing.
                labelWidth += measureFansTextWidth(label?.fansClubName) + scaleToPx(
                    LABEL_SPACING
                )
            }

            4 ->
             createMedalView(ResourceUtil.getDrawable(R.drawable.base_live_tag_owner)).apply {
                    labelWidth +=   (if (!richFormat) scaleToPx(ICON_SIZE) else scaleToPx(
                        ICON_SIZE_COMPACT
                    )) + scaleToPx(LABEL_SPACING)
                }

            5 -> createMedalView(ResourceUtil.getDrawable(R.drawable.base_live_tag_administer)).apply {
                labelWidth += (if (!richFormat) scaleToPx(ICON_SIZE) else scaleToPx(
                    ICON_SIZE_COMPACT
                ))+ scaleToPx(LABEL_SPACING)
            }

            6, 7, 8  -> createMedalIconView(label?.url).apply {
                labelWidth += scaleToPx(if (!richFormat) MEDAL_SIZE else MEDAL_SIZE_COMPACT) + scaleToPx(
                    LABEL_SPACING
                )
            }

            11 ->   createNobleView(label?.url)

            else -> null
        }
    }

    private fun createLabelViewWithUrl(type: Int, url: Any?, label: CommonLabelBean?): View? {
        // This covers the types the fallback helpers produce (0, 1, 4 and 7) plus type 3 copied
        // from labelList. Here url is the label's compatUrl, and for type 4 a compatUrl that is
        // not an Int falls back to the owner drawable.
        return when (type) {
            0 -> createSuperIconView().apply {
                labelWidth +=  (if (!richFormat) scaleToPx(ICON_SIZE) else scaleToPx(ICON_SIZE_COMPACT))+ scaleToPx(LABEL_SPACING)
            }

            1 -> createIconView(url).apply {
                labelWidth += scaleToPx(if(!richFormat) IMAGE_WIDTH else IMAGE_WIDTH_COMPACT) + scaleToPx(LABEL_SPACING)
            }

            3 -> createFansMemberView(
                label
            ).apply {
                labelWidth += measureFansTextWidth(label?.fansClubName) + scaleToPx(
                    LABEL_SPACING
                )
            }

            // 房主和房管共用类型4，图片资源取自url
            4 -> createMedalView(ResourceUtil.getDrawable((url as? Int) ?: R.drawable.base_live_tag_owner)).apply {
                labelWidth +=  (if (!richFormat) scaleToPx(ICON_SIZE) else scaleToPx(
                    ICON_SIZE_COMPACT
                )) + scaleToPx(LABEL_SPACING)
            }

            7  -> createMedalIconView(url).apply {
                labelWidth +=  scaleToPx(if (!richFormat) MEDAL_SIZE else MEDAL_SIZE_COMPACT)+ scaleToPx(LABEL_SPACING)
            }

            else -> null
        }

    }

    /**
     * Unlike the other builders, this one updates labelWidth itself: scaleToPx(42) + scaleToPx(4)
     * when regular and scaleToPx(38) + scaleToPx(4) when compact.
     */
    private fun createNobleView(url: Any?): View {
        return NobleView(context).apply {
            if(!richFormat)  bindLabel(42, 18, 4f, url) else  bindLabel(38, 16, 4f, url)
            labelWidth += (if (!richFormat) scaleToPx(42) else scaleToPx(38)) + scaleToPx(LABEL_SPACING)
        }

    }

    private fun createSuperIconView(): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.base_live_icon_super)
            layoutParams = createSuperIconParams()
        }
    }

    /**
     * The super icon is a square of ICON_SIZE or ICON_SIZE_COMPACT on each side, and no margin is
     * set here.
     */
    private fun createSuperIconParams(): LinearLayout.LayoutParams {
        return if (!richFormat) {
            LayoutParams(
                scaleToPx(ICON_SIZE),
                scaleToPx(ICON_SIZE)
            )
        } else {
            LayoutParams(
                scaleToPx(ICON_SIZE_COMPACT),
                scaleToPx(ICON_SIZE_COMPACT)
            )
        }
    }

    private fun createIconView(url: Any?): YppImageView {
        return YppImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = createIconParams()
            setPlaceholderResource(R.drawable.screen_icon_placeholder_for_tag)
            loadModel(url)
        }
    }

    /**
     * Level images are wider than they are tall, 35 by 14 regular and 30 by 12 compact, each with
     * a LABEL_SPACING right margin.
     */
    private fun createIconParams(): LinearLayout.LayoutParams {
        return if (!richFormat) {
            LayoutParams(
                scaleToPx(IMAGE_WIDTH),
                scaleToPx(ICON_SIZE)
            ).apply {
                rightMargin = scaleToPx(LABEL_SPACING)
            }
        } else {
            LayoutParams(
                scaleToPx(IMAGE_WIDTH_COMPACT),
                scaleToPx(ICON_SIZE_COMPACT)
            ).apply {
                rightMargin = scaleToPx(LABEL_SPACING)
            }
        }
    }

    /**
     * Role badges use this builder and receive the value that ResourceUtil.getDrawable returns for
     * the role resource instead of a url.
     */
    private fun createMedalView(url: Any?): YppImageView {
        return YppImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = createMedalParams()
            setPlaceholderResource(R.drawable.screen_icon_placeholder_for_medal)
            loadModel(url)
        }
    }

    /**
     * Role badges use the same ICON_SIZE square as the super icon but add a right margin.
     */
    private fun createMedalParams(): LinearLayout.LayoutParams {
        return if (!richFormat) {
            LayoutParams(
                scaleToPx(ICON_SIZE),
                scaleToPx(ICON_SIZE)
            ).apply {
                rightMargin = scaleToPx(LABEL_SPACING)
            }
        } else {
            LayoutParams(
                scaleToPx(ICON_SIZE_COMPACT),
                scaleToPx(ICON_SIZE_COMPACT)
            ).apply {
                rightMargin = scaleToPx(LABEL_SPACING)
            }
        }
    }

    /**
     * The medal logo is looked up by medalCode at size 12 when compact or 14 when regular, which
     * matches the image size set just below.
     */
    private fun createFansMemberView(label: CommonLabelBean?): FansMemberView {
        return FansMemberView(context, null).apply {
            val medalCode = label?.medalCode
            var logoUrl = ScreenFansMaterialProvider.getMedalLabel(medalCode, if (richFormat) 12 else 14)
            setFansMemberInfo(logoUrl, label?.fansClubName, label?.fansLevel)
            if (richFormat) {
                setImgWh(resources.getDimension(R.dimen.qb_px_12).toInt())
                setNamePadding(
                    resources.getDimension(R.dimen.qb_px_14),
                    resources.getDimension(R.dimen.dp_2)
                )
            } else {
                setImgWh(resources.getDimension(R.dimen.qb_px_14).toInt())
                setNamePadding(
                    resources.getDimension(R.dimen.qb_px_16),
                    resources.getDimension(R.dimen.dp_4)
                )
            }
            setShowTextSize(9f)

            layoutParams = createFansParams(label?.fansClubName)
            // The view is tagged with 3, the fans type number.
            tag = 3
        }
    }

    /**
     * The width is built from four parts: qb_px_18 when compact or qb_px_20 when regular, plus the
     * text bounds width at sp_9, plus dp_2 or dp_3, plus dp_12 or dp_14. The parts are summed as
     * floats and truncated once; for example, parts of 20, 50, 3 and 14 px give 87.
     */
    private fun measureFansTextWidth(fansClubName: String?): Int {
        // This returns 0 when there are no resources or the name is empty, so the caller adds only
        // the spacing.
        if (resources == null || TextUtils.isEmpty(fansClubName)) {
            return 0
        }
        paint.textSize = resources.getDimension(R.dimen.sp_9)
        paint.getTextBounds(fansClubName, 0, fansClubName?.length ?: 0, rect)

        return  ((if (richFormat) resources.getDimension(R.dimen.qb_px_18) else resources.getDimension(
            R.dimen.qb_px_20
        )) + rect.width() + (if (richFormat) resources.getDimension(R.dimen.dp_2)
        else resources.getDimension(R.dimen.dp_3)) + (if (richFormat)resources.getDimensionPixelOffset(R.dimen.dp_12)
        else resources.getDimensionPixelOffset(R.dimen.dp_14))).toInt()
    }

    /**
     * These params wrap the content, so labelWidth relies on measureFansTextWidth rather than on
     * them.
     */
    private fun createFansParams(fansClubName: String?): LinearLayout.LayoutParams {
        return LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = scaleToPx(LABEL_SPACING)
        }
    }

    private fun createMedalIconView(url: Any?): YppImageView {
        return YppImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = createMedalIconParams()
            setPlaceholderResource(R.drawable.screen_icon_placeholder_for_medal)
            loadModel(url)
        }
    }

    /**
     * Medals are squares of 18 regular or 16 compact, with the usual right margin.
     */
    private fun createMedalIconParams(): LinearLayout.LayoutParams {
        return if (!richFormat) {
            LayoutParams(
                scaleToPx(MEDAL_SIZE),
                scaleToPx(MEDAL_SIZE)
            ).apply {
                rightMargin = scaleToPx(LABEL_SPACING)
            }
        } else {
            LayoutParams(
                scaleToPx(MEDAL_SIZE_COMPACT),
                scaleToPx(MEDAL_SIZE_COMPACT)
            ).apply {
                rightMargin = scaleToPx(LABEL_SPACING)
            }
        }
    }

    private fun dpToPx(dp: Float): Int {
        return ScreenUtil.dp2px(dp)
    }

    /**
     * Every size in this class passes through here and is handed to ScreenUtil.dp2px as a float.
     */
    private fun scaleToPx(value: Int): Int {
        return ScreenUtil.dp2px(value.toFloat())
    }

}
