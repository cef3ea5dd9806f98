/*
 * Logs the shared IMAccountManager in as "viewer", enters rooms through the ChatRoomManager
 * singleton and sends text messages built by YppChatRoomMessageBuilder. A list-backed observer
 * collects what each room delivers. The send helper idles the main looper and returns the code its
 * callback got. The tests cover three cases: delivery with code 200 in an entered room; code 13002
 * and no delivery for a room never entered; and an observer registered twice that gets one copy,
 * then nothing after a single removal.
 */
package com.velvatra.nimlib.chatroom;

import static org.junit.Assert.assertEquals;

import com.velvatra.imservice.chatroom.model.EnterChatRoomData;
import com.velvatra.imservice.chatroom.model.EnterChatRoomResultData;
import com.velvatra.imservice.chatroom.model.IChatRoomMessage;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.RequestCallbackWrapper;
import com.velvatra.nimlib.IMAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The live room's chat: a message sent in an entered room comes back to the room's observers. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomManagerTest {

    /**
     * Nothing waits on a latch here: idling the main looper runs the result callback, and 0 comes
     * back if it never ran.
     */
    private static int send(IChatRoomMessage message) {
        int[] code = {0};
        ChatRoomManager.getInstance().sendChatRoomMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int c, Void result, Throwable exception) {
                code[0] = c;
            }
        });
        ShadowLooper.idleMainLooper();
        return code[0];
    }

    @Test
    public void aMessageSentInAnEnteredRoomReachesTheRoomsObservers() {
        // The login's result is not awaited; the test goes straight on to enter the room.
        IMAccountManager.getInstance().login("viewer", "secret");
        ChatRoomManager manager = ChatRoomManager.getInstance();
        String[] entered = {null};
        manager.enterChatRoom(new EnterChatRoomData("room-7")).setCallback(new RequestCallbackWrapper<EnterChatRoomResultData>() {
            @Override
            public void onResult(int c, EnterChatRoomResultData result, Throwable exception) {
                entered[0] = result.roomId;
            }
        });
        ShadowLooper.idleMainLooper();
        List<IChatRoomMessage> received = new ArrayList<>();
        // Each delivery is a batch, and addAll keeps every message in it.
        IMObserver<List<IChatRoomMessage>> observer = received::addAll;
        manager.observeChatRoomMessages(observer, true);

        int code = send(YppChatRoomMessageBuilder.getInstance().createTextMessage("room-7", "hello room"));
        // Removed before asserting so that the shared manager does not keep this test's observer.
        manager.observeChatRoomMessages(observer, false);

        assertEquals("room-7", entered[0]);
        assertEquals(200, code);
        assertEquals(1, received.size());
        assertEquals("hello room", received.get(0).getContent());
        // The sender is the account logged in above.
        assertEquals("viewer", received.get(0).getFromAccount());
    }

    @Test
    public void aMessageForARoomNotEnteredFailsAndReachesNobody() {
        // This test enters no room, and room-left is not entered anywhere in this class.
        IMAccountManager.getInstance().login("viewer", "secret");
        List<IChatRoomMessage> received = new ArrayList<>();
        IMObserver<List<IChatRoomMessage>> observer = received::addAll;
        ChatRoomManager.getInstance().observeChatRoomMessages(observer, true);

        int code = send(YppChatRoomMessageBuilder.getInstance().createTextMessage("room-left", "hello"));
        ChatRoomManager.getInstance().observeChatRoomMessages(observer, false);

        assertEquals(13002, code);
        assertEquals(0, received.size());
    }

    @Test
    public void anObserverRegisteredTwiceGetsEachMessageOnceAndNoneAfterItLeaves() {
        IMAccountManager.getInstance().login("viewer", "secret");
        ChatRoomManager manager = ChatRoomManager.getInstance();
        manager.enterChatRoom(new EnterChatRoomData("room-8")).setCallback(new RequestCallbackWrapper<EnterChatRoomResultData>() {
            @Override
            public void onResult(int c, EnterChatRoomResultData result, Throwable exception) {
            }
        });
        ShadowLooper.idleMainLooper();
        List<IChatRoomMessage> received = new ArrayList<>();
        IMObserver<List<IChatRoomMessage>> observer = received::addAll;
        manager.observeChatRoomMessages(observer, true);
        // A second registration of the same observer must not double the delivery.
        manager.observeChatRoomMessages(observer, true);

        send(YppChatRoomMessageBuilder.getInstance().createTextMessage("room-8", "once"));
        // One removal is enough after two registrations, so the "after" message reaches no one.
        manager.observeChatRoomMessages(observer, false);
        send(YppChatRoomMessageBuilder.getInstance().createTextMessage("room-8", "after"));

        assertEquals(1, received.size());
        assertEquals("once", received.get(0).getContent());
    }
}
