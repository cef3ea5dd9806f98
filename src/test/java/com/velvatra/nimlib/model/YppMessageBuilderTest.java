/*
 * Logs in as "me" and watches recent-contact changes through the IM SDK's MsgServiceObserve. The
 * test builds a Gift custom message with YppMessageBuilder and sends the wrapped SDK message
 * through MsgService. After idling the main looper it checks the message status and the single
 * changed contact. It also checks that the contact's last message holds the same Gift, serialized
 * with its type and packed data. A second test builds P2PDBContactWrapper straight from a
 * SessionEntity row.
 */
package com.velvatra.nimlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSONObject;
import com.elralix.imdb.db.entity.SessionEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.CustomAttachment;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.nimlib.IMAccountManager;
import com.velvatra.nimlib.model.wrapper.MessageImpl;
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper;
import com.velvatra.nimlib.utils.ConvertUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Through the IM SDK: a custom message sent to a user marks that user's conversation, whose
 * last message carries the same attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class YppMessageBuilderTest {

    /**
     * packData and parseData mirror each other on one "name" key, so the gift's only field is
     * written and read the same way.
     */
    static class Gift extends CustomAttachment {
        String name;

        Gift() {
            // 204 is the attachment type, which the serialized JSON at the end shows under "type".
            super(204);
        }

        @Override
        protected void parseData(JSONObject data) {
            name = data.getString("name");
        }

        @Override
        protected JSONObject packData() {
            JSONObject o = new JSONObject();
            o.put("name", name);
            return o;
        }
    }

    @Test
    public void aSentCustomMessageBecomesTheLastMessageOfItsConversation() {
        IMAccountManager.getInstance().login("me", "secret");
        List<RecentContact> changed = new ArrayList<>();
        Observer<List<com.netease.nimlib.sdk.msg.model.RecentContact>> observer =
                list -> changed.addAll(ConvertUtils.toRecentContactList(list));
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        Gift gift = new Gift();
        gift.name = "rose";

        IMessage message = YppMessageBuilder.getInstance().createCustomMessage("friend", SessionTypeEnum.P2P, gift);
        // The builder returns an IMessage that wraps an SDK message; the cast to MessageImpl
        // unwraps it for MsgService.
        NIMClient.getService(MsgService.class).sendMessage(((MessageImpl) message).getMessage(), false);
        ShadowLooper.idleMainLooper();
        // Unregistered before asserting so that later tests do not feed this list.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, false);

        assertEquals(MsgStatusEnum.success, message.getStatus());
        // Exactly one conversation change is reported for the send.
        assertEquals(1, changed.size());
        RecentContact contact = changed.get(0);
        assertEquals("friend", contact.getContactId());
        assertEquals(0, contact.getUnreadCount());
        // assertSame requires the last message to hold this very Gift object, not a parsed copy.
        assertSame(gift, contact.getLastMessage().getAttachment());
        // toJson(true) nests packData's object under "data" beside the type.
        assertEquals("{\"data\":{\"name\":\"rose\"},\"type\":204}", contact.getLastMessage().getAttachment().toJson(true));
    }

    /** A stored conversation whose row has the user's IM id but no extension still names its user. */
    @Test
    public void aStoredConversationWithoutExtensionNamesItsUser() {
        SessionEntity row = new SessionEntity();
        row.sessionId = "friend";
        row.accId = "friend";

        // The second argument is null here, and the user's accId comes from the row's accId.
        assertEquals("friend", new P2PDBContactWrapper(row, null).getUser().accId);
    }
}
