/*
 * Binds interaction notification rows in a multi-type list. bindView casts the entity to
 * NoticeInfo and fills the sender's avatar, name and time, a rounded image, a flag icon and an
 * expandable content text. The content's expanded state is read from and written back to the
 * NoticeInfo, so a recycled row shows the state stored on its own item rather than on the view.
 * Only taps on the avatar are registered with the holder.
 */
package com.ixrovio.im.session.viewholder;

import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.data.bean.NoticeInfo;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.mivomex.common.util.PhotoUtils;
import com.mivomex.common.view.expandabletextview.ExpandableTextView;
import com.mivomex.common.view.expandabletextview.app.StatusType;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.elralix.ui.recycleview.entity.MultiItemEntity;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.util.base.ScreenUtil;

/**
 * 互动消息item
 */
public class InteractionNotifyViewHolder implements ItemViewDelegate<MultiItemEntity> {

    /**
     * Factory returning a new, stateless delegate.
     */
    public static InteractionNotifyViewHolder newInstance() {
        AppMethodBeat.i(11466);
        InteractionNotifyViewHolder holder = new InteractionNotifyViewHolder();
        AppMethodBeat.o(11466);
        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_item_interaction_notify;
    }

    @Override
    public void bindView(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity, int i) {
        AppMethodBeat.i(11468);
        // Throws ClassCastException if the entity is not a NoticeInfo.
        bindNotice(baseViewHolder, (NoticeInfo) multiItemEntity, i);
        AppMethodBeat.o(11468);
    }

    /**
     * 互动通知item
     */
    public void bindNotice(BaseViewHolder baseViewHolder, NoticeInfo noticeInfo, int pos) {
        AppMethodBeat.i(11467);
        TextView tvCreateTime = baseViewHolder.getView(R.id.tvCreateTime);
        YppImageView ivAvatar = baseViewHolder.getView(R.id.ivAvatar);
        TextView tvName = baseViewHolder.getView(R.id.tvName);
        ExpandableTextView tvContent = baseViewHolder.getView(R.id.tvContent);
        YppImageView ivFunImage = baseViewHolder.getView(R.id.ivFunImage);
        TextView tvFunFlag = baseViewHolder.getView(R.id.tvFunFlag);

        // The flag is visible only when the fun type is exactly 2. The icon font is applied on
        // every bind either way.
        baseViewHolder.setVisible(R.id.tvFunFlag, noticeInfo.getFunType() == 2);
        IconFontUtils.applyIconFont(tvFunFlag);

        // Loads the notice image with a 4 dp corner radius.
        ivFunImage.setRadius(LuxScreenUtil.dp2px(4.0F)).loadUrl(noticeInfo.getImg());
        tvName.setText(noticeInfo.getSenderName());
        tvCreateTime.setText(noticeInfo.getCreateTimeStr());
        ivAvatar.loadUrl(PhotoUtils.getThumbnailUrl(noticeInfo.getSenderAvatar()));
        // The text width is the screen width minus 178 dp. For example, a 1080 px screen at
        // density 3 gives 1080 - 534 = 546 px.
        int maxWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(178.0F);
        // The expand setting is applied before setContent, and it comes from the NoticeInfo rather
        // than the view.
        tvContent.setNeedExpend(noticeInfo.isExpand());
        tvContent.setContent(noticeInfo.getContent(), maxWidth);
        // The lambda captures this row's NoticeInfo, so a status change updates that item and not
        // whichever item the view shows later.
        tvContent.setExpandOrContractClickListener(type -> onExpandStatusChanged(noticeInfo, type));
        baseViewHolder.addOnClickListener(R.id.ivAvatar);
        AppMethodBeat.o(11467);
    }


    /**
     * Only a STATUS_EXPAND report changes the item, setting its expand flag to false; every other
     * status leaves it as it was.
     */
    private static void onExpandStatusChanged(NoticeInfo noticeInfo, StatusType status) {
        AppMethodBeat.i(11470);
        if (status.equals(StatusType.STATUS_EXPAND)) {
            noticeInfo.setExpand(false);
        }
        AppMethodBeat.o(11470);
    }

}
