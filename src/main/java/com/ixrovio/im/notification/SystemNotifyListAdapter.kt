/*
 * Shows system notices as rows in a list. convert passes each item to bindNotice. bindNotice picks
 * the source fields by patternId and hands them to bindNoticeViews. bindNoticeViews fills in the
 * time, title, HTML content, image and link area. The visibility of each section is set from the
 * current item's values, and the link button's clicks are reported through the adapter's child
 * click listener.
 */
package com.ixrovio.im.notification

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.NoticeBaseInfo
import com.ixrovio.lego.iconfont.IconFontUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil
import java.util.ArrayList
import kotlin.math.ceil

/**
 * - 系统通知适配器
 */
class SystemNotifyListAdapter(
    data: ArrayList<NoticeBaseInfo>
) : BaseQuickAdapter<NoticeBaseInfo, BaseViewHolder>(R.layout.im_new_notify_item, data) {

    override fun convert(helper: BaseViewHolder, item: NoticeBaseInfo?) {
        bindNotice(helper, item)
    }

    /**
     * - 绑定系统通知数据
     */
    protected fun bindNotice(helper: BaseViewHolder, item: NoticeBaseInfo?) {
        if (item == null) {
            return
        }
        // For pattern 1, every field comes from the nested pattern, including its own link title.
        // Other notices use the top-level fields and the fixed link title "立即查看". If the pattern
        // is null, no view is rebound for this row.
        if (item.patternId == 1) {
            item.pattern?.let {
                bindNoticeViews(
                    helper, item.createTimeStr, it.title,
                    it.content, it.headImage, it.linkUrl, it.linkTitle
                )
            }
        } else {
            bindNoticeViews(helper, item.createTimeStr, item.title, item.content, item.img, item.url, "立即查看")
        }
        helper.addOnClickListener(R.id.tvCheckNow)
        IconFontUtils.applyIconFont(helper.itemView.findViewById<TextView>(R.id.tvForward))
    }

    private fun bindNoticeViews(
        helper: BaseViewHolder,
        createTime: String?,
        title: String?,
        content: String?,
        imageUrl: String?,
        url: String?,
        linkTitle: String?
    ) {
        helper.itemView.findViewById<TextView>(R.id.tvCreateTime).text = createTime
        helper.itemView.findViewById<TextView>(R.id.tvNotifyTitle).text = title
        // Newlines are turned into <br> because HTML rendering drops plain line breaks. Empty or
        // null content gives an empty string.
        val htmlContent =
            if (!TextUtils.isEmpty(content)) Html.fromHtml(content?.replace("\n", "<br>")) else ""
        helper.itemView.findViewById<TextView>(R.id.tvNotifyContent).text = htmlContent
        helper.setVisible(R.id.tvNotifyTitle, !TextUtils.isEmpty(title))
        helper.setVisible(R.id.tvNotifyContent, !TextUtils.isEmpty(content))
        helper.itemView.findViewById<YppImageView>(R.id.ivNotifyImg).apply {
            // The height is set even when the image is hidden just after.
            adjustImageHeight(this)
            if (TextUtils.isEmpty(imageUrl)) {
                visibility = View.GONE
            } else {
                loadUrl(imageUrl!!)
                visibility = View.VISIBLE
            }
        }
        // With a link, the body is capped at four lines and the divider and link row are shown.
        // Without one, the body can grow without limit and both are hidden.
        helper.itemView.findViewById<TextView>(R.id.tvNotifyContent).maxLines =
            if (TextUtils.isEmpty(url)) Int.MAX_VALUE else 4
        helper.setVisible(R.id.vDivider, !TextUtils.isEmpty(url))
        helper.setVisible(R.id.clNow, !TextUtils.isEmpty(url))
        helper.itemView.findViewById<TextView>(R.id.tvCheckNow).text = linkTitle
    }

    /**
     * Height = ceil((screen width − dp_32 offset) / 2.432624). For example, with a 1080 px screen
     * and a 96 px offset, 984 / 2.432624 ≈ 404.5, which rounds up to 405 px.
     */
    private fun adjustImageHeight(view: View) {
        // 按固定宽高比，根据可用宽度计算图片高度
        view.layoutParams.height =
            ceil((ScreenUtil.getScreenWidth() - context.resources.getDimensionPixelOffset(R.dimen.dp_32)) / 2.432624f).toInt()
    }
}
