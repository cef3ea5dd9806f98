/*
 * Backs the chat message list: the constructor registers one row view delegate per MessageType
 * constant, and the adapter keeps a set of local message ids whose rows show a time header.
 * markTimeTips handles batches of newer messages, which must be ordered with the newest last,
 * using a 5-minute gap. markOlderTimeTips handles batches of older history, ordered oldest first,
 * using a 2-minute gap. Both write the same id set that view holders read back through isTimeShown
 * while binding, so a batch has to be marked before its rows are bound. Rows never marked show no
 * header.
 */
package com.ixrovio.im.session;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.helper.IPictureLargeListener;
import com.ixrovio.im.msg.IMMessageWrapper;
import com.ixrovio.im.session.viewholder.MsgViewHolderCouple;
import com.ixrovio.im.session.viewholder.MsgViewHolderEmoticon;
import com.ixrovio.im.session.viewholder.MsgViewHolderGift;
import com.ixrovio.im.session.viewholder.MsgViewHolderImage;
import com.ixrovio.im.session.viewholder.MsgViewHolderText;
import com.ixrovio.im.session.viewholder.MsgViewHolderUnknown;
import com.ixrovio.im.session.viewholder.MsgViewHolderWarn;
import com.ixrovio.im.session.viewholder.MsgViewHolderWarnMoney;
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageAdapter extends BaseMultiItemQuickAdapter<IMMessageWrapper, BaseViewHolder> {

    /**
     * 会话 ID
     */
    private String sessionId;

    /**
     * 上次阅读时间
     */
    private long lastReadTime;

    /**
     * Anchor for markTimeTips. The gap of each incoming message is measured from this message, and
     * it moves to the newest message that gets a header.
     */
    private IMMessageWrapper newestMessage;

    /**
     * Reference for markOlderTimeTips: a message gets a header only when it is at least 2 minutes
     * later than this one. It is first set by whichever marking method runs first, and it advances
     * to each message that gets a header.
     */
    private IMMessageWrapper lastTimeMessage;

    /**
     * Local ids of messages whose time header is visible; membership alone decides visibility, so
     * marking the same message twice leaves one entry.
     */
    private Set<String> localMsgIds;

    /**
     * Each MessageType constant is bound to its own delegate; the image holder is the only one
     * given the picture listener. The AppMethodBeat.i/o calls bracket the body with a matching
     * number.
     */
    public MessageAdapter(List<IMMessageWrapper> data, IPictureLargeListener listener) {
        super(data);
        AppMethodBeat.i(11434);
        localMsgIds = new HashSet<>();
        addItemType(MessageType.TEXT, MsgViewHolderText.create(this));
        addItemType(MessageType.IMAGE, MsgViewHolderImage.create(this, listener));
        addItemType(MessageType.GIFT, MsgViewHolderGift.create(this));
        addItemType(MessageType.WARN, new MsgViewHolderWarn());
        addItemType(MessageType.UNKNOWN, MsgViewHolderUnknown.createUnknown(this));
        addItemType(MessageType.WARN_MONEY, new MsgViewHolderWarnMoney());
        addItemType(MessageType.COUPLE, new MsgViewHolderCouple(this));
        addItemType(MessageType.EMOTICON, new MsgViewHolderEmoticon(this));
        AppMethodBeat.o(11434);
    }

    /** Index of the newest message, the list's last row; -1 when empty. */
    public int getLastPosition() {
        return getItemCount() - 1;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    /**
     * 是否显示消息时间
     *
     * @param item 消息数据
     */
    public boolean isTimeShown(IMMessageWrapper item) {
        AppMethodBeat.i(11439);
        // Returns false for any message no marking pass has added, so the default is no header.
        boolean result = localMsgIds.contains(item.getLocalMsgId());
        AppMethodBeat.o(11439);
        return result;
    }

    /**
     * 标记时间提示状态，每隔 5 分钟显示一个
     * newMessages 最新消息在后
     */
    public void markTimeTips(List<IMMessageWrapper> newMessages) {
        AppMethodBeat.i(11441);
        // An empty batch returns before any anchor is set, so newestMessage and lastTimeMessage
        // stay null until a non-empty batch arrives.
        if (newMessages.isEmpty()) {
            AppMethodBeat.o(11441);
            return;
        }

        // The first non-empty batch seeds both anchors with its newest message, so older history
        // loaded later is measured from that same message.
        if (newestMessage == null) {
            newestMessage = newMessages.get(newMessages.size() - 1);
            lastTimeMessage = newestMessage;
        }

        // Gaps are measured from the nearest header placed so far in this walk, not always from
        // the anchor, because lastTipMessage advances each time a header is shown.
        IMMessageWrapper lastTipMessage = newestMessage;

        // Walks from newest to oldest. A message gets a header when it is at least 5 minutes
        // (300000 ms) apart from the last header, e.g. anchor 12:10, messages 12:07 and 12:04:
        // 12:07 hidden (3 min), 12:04 shown (6 min).
        for (int i = newMessages.size() - 1; i >= 0; i--) {
            IMMessageWrapper newMessage = newMessages.get(i);
            if (updateTimeTip(newMessage, lastTipMessage)) {
                lastTipMessage = newMessage;
                // The anchor only moves forward in time: a header on an older message in the batch
                // never replaces a newer anchor.
                if (newMessage.getMessageTime() > newestMessage.getMessageTime()) {
                    newestMessage = newMessage;
                }
            }
        }
        AppMethodBeat.o(11441);
    }

    /**
     * 标记时间提示状态
     * messages 时间由远到近
     */
    public void markOlderTimeTips(List<IMMessageWrapper> messages) {
        AppMethodBeat.i(11442);
        if (messages.isEmpty()) {
            AppMethodBeat.o(11442);
            return;
        }

        if (lastTimeMessage == null) {
            lastTimeMessage = messages.get(0);
        }

        for (IMMessageWrapper message : messages) {
            long baseTime = lastTimeMessage.getMessageTime();
            long msgTime = message.getMessageTime();
            // 2 * 60 * 1000 = 120000 ms, measured without abs. With base 12:00, a message at 12:01
            // is hidden and one at 12:03 is shown and becomes the new base, so 12:04 is then
            // hidden.
            if (msgTime - baseTime < 2 * 60 * 1000) {
                setTimeTipVisible(message, false);
            } else {
                setTimeTipVisible(message, true);
                lastTimeMessage = message;
            }
        }
        AppMethodBeat.o(11442);
    }

    //更新时间提示状态
    private boolean updateTimeTip(IMMessageWrapper newMessage, IMMessageWrapper lastTipMessage) {
        AppMethodBeat.i(11444);
        boolean showTips = false;
        if (lastTipMessage == null) {
            setTimeTipVisible(newMessage, true);
            showTips = true;
        } else if (Math.abs(lastTipMessage.getMessageTime() - newMessage.getMessageTime()) < 5 * 60 * 1000) {
            setTimeTipVisible(newMessage, false);
        } else {
            setTimeTipVisible(newMessage, true);
            showTips = true;
        }

        AppMethodBeat.o(11444);
        return showTips;
    }

    /**
     * Adds or removes the local id; removing an id that was never added changes nothing.
     */
    private void setTimeTipVisible(IMMessageWrapper newMessage, boolean isShow) {
        AppMethodBeat.i(11446);
        if (isShow) {
            localMsgIds.add(newMessage.getLocalMsgId());
        } else {
            localMsgIds.remove(newMessage.getLocalMsgId());
        }
        AppMethodBeat.o(11446);
    }
}
