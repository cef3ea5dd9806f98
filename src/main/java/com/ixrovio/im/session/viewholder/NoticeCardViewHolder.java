/*
 * Binds a notice card row for a MsgUnionModel as an ItemViewDelegate, separate from the chat
 * message holders. It fills in the title, the formatted creation time and the highlighted content,
 * and shows a banner image only when one is given. When the item carries a url, it shortens the
 * content and shows a check-more entry whose clicks are registered with the helper.
 */
package com.ixrovio.im.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.data.bean.MsgUnionModel;
import com.ixrovio.im.helper.ContentLightUtil;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.util.DateUtil;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.velvatra.lux.utils.LuxScreenUtil;

public class NoticeCardViewHolder implements ItemViewDelegate<MsgUnionModel> {

    public static NoticeCardViewHolder create() {
        AppMethodBeat.i(11868);
        NoticeCardViewHolder create = new NoticeCardViewHolder();
        AppMethodBeat.o(11868);
        return create;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_item_anchor_notify;
    }

    @Override
    public void bindView(BaseViewHolder helper, MsgUnionModel item, int position) {
        AppMethodBeat.i(11869);
        YppImageView ivNotifyImg = helper.getView(R.id.ivNotifyImg);
        TextView tvNotifyTitle = helper.getView(R.id.tvNotifyTitle);
        TextView tvNotifyContent = helper.getView(R.id.tvNotifyContent);
        TextView tvCreateTime = helper.getView(R.id.tvCreateTime);
        TextView tvNowGo = helper.getView(R.id.tvNowGo);

        // Banner height is the screen width minus the dp_32 dimension, divided by a fixed ratio
        // and rounded up, so the image keeps the same proportions on every screen width.
        ivNotifyImg.getLayoutParams().height = (int) Math.ceil((LuxScreenUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.dp_32)) / 2.432624f);
        IconFontUtils.applyIconFont(tvNowGo);

        tvCreateTime.setText(DateUtil.formatSmartDateTime(item.getCreateTime()));
        tvNotifyTitle.setText(item.getTitle());
        // Content is built with its highlighted parts and given LinkMovementMethod so spans in it
        // can be tapped.
        tvNotifyContent.setText(ContentLightUtil.INSTANCE.buildHighlightedText(item.getContent(), item.getHighlightedText()));
        tvNotifyContent.setMovementMethod(LinkMovementMethod.getInstance());

        if (TextUtils.isEmpty(item.getSendImg())) {
            ivNotifyImg.setVisibility(View.GONE);
        } else {
            ivNotifyImg.setVisibility(View.VISIBLE);
            ivNotifyImg.loadUrl(item.getSendImg());
        }
        // With a url, the content is capped at 4 lines and llCheckMore is shown; without one, the
        // full text is shown and the entry is hidden.
        if (TextUtils.isEmpty(item.getUrl())) {
            tvNotifyContent.setMaxLines(Integer.MAX_VALUE);
        } else {
            tvNotifyContent.setMaxLines(4);
        }
        helper.setVisible(R.id.llCheckMore, !TextUtils.isEmpty(item.getUrl()));
        // Registered on every bind, including when llCheckMore is hidden.
        helper.addOnClickListener(R.id.llCheckMore);
        AppMethodBeat.o(11869);
    }
}
