/*
 * Common binding for chat message rows. Every row uses the im_msg_item_base frame, and each
 * subclass names a content layout that is inflated into the frame's content container. bindView
 * looks up the frame's views into fields, places and aligns the content for received, sent or
 * centered rows, then binds the avatar, the time header (as decided by the adapter), the read
 * label and the send status indicators. One delegate instance serves many rows, so the fields
 * always refer to the row bound most recently. Subclasses must call super.bindView before touching
 * them.
 */
package com.ixrovio.im.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrovio.im.R;
import com.ixrovio.im.msg.IMMessageWrapper;
import com.ixrovio.im.msg.msg.MessageStatus;
import com.ixrovio.im.session.MessageAdapter;
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView;
import com.ixrovio.userinfo.bean.UserInfo;
import com.ixrovio.userinfo.provider.UserManager;
import com.mivomex.common.util.PhotoUtils;
import com.mivomex.common.util.DateUtil;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.velvatra.accountservice.AccountService;
import com.velvatra.lux.widget.LuxAvatarView;

public abstract class BaseMsgViewHolder implements ItemViewDelegate<IMMessageWrapper> {

    protected MessageAdapter adapter;

    /**
     * The item being bound; isReceived reads it, so it is set before any layout or avatar work.
     */
    protected IMMessageWrapper message;

    protected Context context;

    protected TextView timeView;

    protected LuxAvatarView leftAvatar;
    protected LuxAvatarView rightAvatar;

    protected LinearLayout nameLayout;

    protected View alertView;

    protected ProgressBar sendingProgress;

    protected TextView nicknameView;

    protected FrameLayout contentContainer;

    /**
     * 已读未读状态显示
     */
    protected TextView readView;

    protected XxqAvatarDecorationView avatarDecoration;

    public BaseMsgViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_item_base;
    }

    /**
     * Inflated into the content container only while that container is empty, so a recycled row
     * keeps its content views.
     */
    protected abstract int getContentLayoutId();

    @Override
    public void bindView(BaseViewHolder holder, IMMessageWrapper item, int position) {
        // Must come first: inflateContent and bindAvatar call isReceived, which dereferences
        // message, and inflation needs context.
        this.message = item;
        this.context = holder.getContext();

        timeView = holder.getView(R.id.message_item_time);
        leftAvatar = holder.getView(R.id.message_item_portrait_left);
        rightAvatar = holder.getView(R.id.message_item_portrait_right);
        alertView = holder.getView(R.id.message_item_alert);
        sendingProgress = holder.getView(R.id.message_item_progress);
        nicknameView = holder.getView(R.id.message_item_nickname);
        contentContainer = holder.getView(R.id.message_item_content);

        nameLayout = holder.getView(R.id.message_item_name_layout);

        readView = holder.getView(R.id.textViewAlreadyRead);

        avatarDecoration = holder.getView(R.id.viewDecoration);

        // Runs before refreshMessage so the content is in its final position and the gravity is
        // set before the status views are updated.
        inflateContent(holder);

        // Registers taps on the left avatar and the alert view with the holder; other views in the
        // frame get no click registration here.
        holder.addOnClickListener(R.id.message_item_portrait_left);
        holder.addOnClickListener(R.id.message_item_alert);

        refreshMessage(item);
    }

    // 居中显示，不显示头像
    protected boolean isCentered() {
        return false;
    }

    private void inflateContent(BaseViewHolder holder) {
        contentContainer = holder.getView(R.id.message_item_content);
        // A child count of zero means the container is fresh, so inflation happens once per item
        // view and not once per bind.
        if (contentContainer.getChildCount() == 0) {
            View.inflate(context, getContentLayoutId(), contentContainer);
        }
        LinearLayout body = holder.getView(R.id.message_item_body);
        // Received content goes to child index 0 of the body and sent content to index 3. The
        // container is removed before being re-added, so it never appears twice. The move is
        // skipped when it already sits at that index.
        int index = isReceived() ? 0 : 3;
        View view = body.getChildAt(index);
        if (view != contentContainer) {
            body.removeView(contentContainer);
            body.addView(contentContainer, index);
        }
        // Centered rows win over direction; otherwise received rows align to START and sent rows
        // to END.
        if (isCentered()) {
            setGravity(body, Gravity.CENTER);
        } else if (isReceived()) {
            setGravity(body, Gravity.START);
        } else {
            setGravity(body, Gravity.END);
        }
    }

    protected boolean isReceived() {
        return message.isReceivedMessage();
    }

    /**
     * 设置gravity属性
     */
    protected final void setGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }

    /**
     * 刷新消息项
     */
    private void refreshMessage(IMMessageWrapper item) {

        // 头像
        bindAvatar(item);

        // 时间
        bindTime(item);

        // Always hides the read label first; updateStatusViews does not show it again for any
        // status.
        hideReadLabel();

        updateStatusViews(item);
    }

    private void updateStatusViews(IMMessageWrapper item) {
        MessageStatus status = item.getMsgStatus();
        // A fail status shows the alert icon and a sending status shows the progress bar; every
        // other status hides both. A null status would throw NullPointerException in the enum
        // switch.
        switch (status) {
            case fail:
                readView.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
                break;
            case sending:
                readView.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                break;
            default:
                sendingProgress.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载消息头像
     */
    private void bindAvatar(IMMessageWrapper item) {
        // Received messages use the left avatar and sent ones use the right; the opposite side is
        // always hidden, even for centered rows.
        LuxAvatarView avatarView = isReceived() ? leftAvatar : rightAvatar;
        (isReceived() ? rightAvatar : leftAvatar).setVisibility(View.GONE); // hide left/right avatar

        if (isCentered()) {
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            String avatarUrl;
            String avatarFrameUrl;
            // When UserManager.isUid accepts the message's uid, the avatar and frame come from the
            // account's UserInfo service instead of the message's own fields.
            if (UserManager.isUid(item.getUid())) {
                UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
                avatarUrl = userInfo.getAvatar();
                avatarFrameUrl = userInfo.getAvatarFrame();
            } else {
                avatarUrl = item.getAvatar();
                avatarFrameUrl = item.getAvatarFrame();
            }
            avatarView.loadAvatar(PhotoUtils.getThumbnailUrl(avatarUrl));

            // The frame decoration is shown only for a non-empty frame URL, and is aligned with
            // argument 1 or 0 based on the same isUid test. Otherwise it is hidden, so a recycled
            // row does not keep a previous frame.
            if (!TextUtils.isEmpty(avatarFrameUrl)) {
                if (UserManager.isUid(item.getUid())) {
                    avatarDecoration.alignTo(avatarView, 1);
                } else {
                    avatarDecoration.alignTo(avatarView, 0);
                }
                avatarDecoration.loadUrl(avatarFrameUrl);
                avatarDecoration.setVisibility(View.VISIBLE);
            } else {
                avatarDecoration.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载消息发送时间或提示性时间
     */
    private void bindTime(IMMessageWrapper item) {
        // Visibility comes entirely from the adapter's marking passes; the text is the message
        // time formatted by DateUtil.formatSmartDateTime.
        if (adapter.isTimeShown(item)) {
            timeView.setVisibility(View.VISIBLE);
            String timeString = DateUtil.formatSmartDateTime(item.getMessageTime());
            timeView.setText(timeString);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * The label is hidden for received and sent messages alike, since both paths end with GONE.
     */
    private void hideReadLabel() {
        readView.setVisibility(View.GONE);
        if (isReceived()) {
            return;
        }
        readView.setVisibility(View.GONE);
    }
}
