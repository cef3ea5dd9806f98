/*
 * Robolectric test that drives the IM service facade after YppRouterInit and initDatabase. It
 * feeds three received P2P messages from two peers, then checks the conversation list, one page of
 * one chat, and the unread count after that read.
 */
package com.elralix.imdb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrovio.helper.container.init.YppRouterInit;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.model.ContactResult;
import com.velvatra.imservice.model.P2PMessageResult;
import com.velvatra.imservice.sdk.RequestCallbackWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Through the IM service facade, a P2P message that arrives is stored and makes a row of the
 * conversation list; opening the chat reads the page and clears the row's unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class IMDataServiceTest {

    /**
     * The one-element array lets the anonymous callback hand back its result. out[0] is read as
     * soon as queryContacts returns, so this helper needs the result delivered synchronously and
     * returns null otherwise.
     */
    private ContactResult contacts() {
        ContactResult[] out = {null};
        IMService.getInstance().getContactManager().queryContacts(0, 20, new RequestCallbackWrapper<ContactResult>() {
            @Override
            public void onResult(int code, ContactResult result, Throwable exception) {
                out[0] = result;
            }
        });
        return out[0];
    }

    /**
     * Builds a P2P text message from the given account with a fixed time and delivers it as
     * received. It then idles the main looper so work posted there finishes before the next step.
     */
    private void receive(String from, String text, long time) {
        IMMessage message = MessageBuilder.createTextMessage(from, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, text);
        message.setFromAccount(from);
        ((NimStandIn.Msg) message).setTime(time);
        NimStandIn.get().receive(message);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void receivedMessageReachesTheConversationListAndReadingClearsUnread() {
        new YppRouterInit().init(RuntimeEnvironment.getApplication());
        // The first argument turns a message into the text of its conversation row, here "last:"
        // plus the content, as the row for peer1 later shows. The other hooks stay null.
        IMService.getInstance().getDbInitManager().initDatabase(m -> "last:" + m.getContent(), null, null, null, null, null, null);

        receive("peer1", "hi", 1000L);
        receive("peer2", "yo", 2000L);
        receive("peer1", "again", 3000L);

        // Two peers give two rows, and peer1's row comes first. It shows its last message,
        // "again", and counts two unread messages.
        ContactResult list = contacts();
        assertEquals(2, list.list.size());
        assertTrue(list.end);
        assertEquals("peer1", list.list.get(0).getContactId());
        assertEquals("last:again", list.list.get(0).getContent());
        assertEquals(2, list.list.get(0).getUnreadCount());

        P2PMessageResult[] page = {null};
        // Reads one message of peer1's chat. The newest, "again", comes first, and lastTimestamp
        // is its time, 3000. end is false while two messages from peer1 are stored.
        IMService.getInstance().getMessageManager().queryP2PMessages("peer1", 0L, 1, new RequestCallbackWrapper<P2PMessageResult>() {
            @Override
            public void onResult(int code, P2PMessageResult result, Throwable exception) {
                page[0] = result;
            }
        });
        IMessage newest = page[0].list.get(0);
        assertEquals("again", newest.getContent());
        assertEquals(3000L, page[0].lastTimestamp);
        assertEquals(false, page[0].end);
        // The read alone clears peer1's unread count, with no separate mark-read call.
        assertEquals(0, contacts().list.get(0).getUnreadCount());
    }
}
