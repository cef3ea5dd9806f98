/*
 * Adapts notices to two row layouts, chosen by a local type number that setLocalNoticeTypes must
 * assign before the data is shown. FOLLOW notices get type 1 and all others get type 0.
 * isCommentOrLikeType groups three of the type strings together.
 */
package com.ixrovio.im.notification;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.data.bean.NoticeInfo;
import com.ixrovio.im.session.viewholder.FansNotifyViewHolder;
import com.ixrovio.im.session.viewholder.InteractionNotifyViewHolder;
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;

import java.util.List;

/**
 * @des 互动支持设置多种布局
 */
public class InteractionListAdapter extends BaseMultiItemQuickAdapter<NoticeInfo, BaseViewHolder> {

    public static final String PLAYBACK_TYPE = "PLAYBACK";
    //评论回复
    public static final String COMMENT_REPLY_TYPE = "COMMENT_REPLY";
    public static final String HOME_PRAISE_TYPE = "HOME_PRAISE";
    //粉丝点赞
    public static final String FUN_PRAISE_TYPE = "FUN_PRAISE";
    //粉丝关注
    public static final String FOLLOW_TYPE = "FOLLOW";
    public static final String FUN_LIKE_TYPE = "FUN_LIKE";

    public InteractionListAdapter(List<NoticeInfo> data) {
        super(data);
        AppMethodBeat.i(11271);
        // These keys must match the values setLocalNoticeTypes assigns; type 0 is the default row
        // and type 1 is the follow row.
        addItemType(0, InteractionNotifyViewHolder.newInstance());
        addItemType(1, FansNotifyViewHolder.newInstance());
        AppMethodBeat.o(11271);
    }

    /**
     * 设置默认类型
     * 0-默认布局类型 1-关注布局类型
     **/
    public static void setLocalNoticeTypes(List<NoticeInfo> list) {
        AppMethodBeat.i(11273);
        // Returning early on an empty list changes nothing, and a null list throws here.
        if (list.isEmpty()) {
            AppMethodBeat.o(11273);
            return;
        }
        for (NoticeInfo noticeInfo : list) {
            // TextUtils.equals accepts null. For example, "FOLLOW" gives 1, while "HOME_PRAISE" or
            // a null type gives 0.
            boolean equals = TextUtils.equals(FOLLOW_TYPE, noticeInfo.getType());
            noticeInfo.setLocalNoticeType(equals ? 1 : 0);
        }
        AppMethodBeat.o(11273);
    }

    /**
     * 获取是否为评论、点赞类的消息
     **/
    public static boolean isCommentOrLikeType(String type) {
        AppMethodBeat.i(11275);
        // Only COMMENT_REPLY, FUN_LIKE and FUN_PRAISE count. PLAYBACK, HOME_PRAISE, FOLLOW and
        // null give false.
        boolean result = COMMENT_REPLY_TYPE.equals(type) || FUN_LIKE_TYPE.equals(type) || FUN_PRAISE_TYPE.equals(type);
        AppMethodBeat.o(11275);
        return result;
    }
}
