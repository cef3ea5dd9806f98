/*
 * Static converters between the app's imservice types and the IM SDK's, used in both directions by
 * the wrapper classes. Enums cross by numeric value or by constant name. Value objects are copied
 * field by field into new instances, and lists are converted element by element into new
 * ArrayLists. Messages, attachments and recent contacts are wrapped rather than copied, and those
 * wrappers are unwrapped on the way back; other app objects are resolved by querying the SDK by
 * uuid or by asking the attachment parsers. Most single-object converters return null for null
 * input, and the list converters return an empty list for a null list.
 */
package com.velvatra.nimlib.utils;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.chatroom.model.ChatRoomMessageExtension;
import com.velvatra.imservice.chatroom.model.CustomChatRoomMessageConfig;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.QueryDirectionEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.constant.UserInfoFieldEnum;
import com.velvatra.imservice.media.RecordType;
import com.velvatra.imservice.model.AttachmentProgress;
import com.velvatra.imservice.model.CustomNotification;
import com.velvatra.imservice.model.IMUserInfo;
import com.velvatra.imservice.model.LoginInfo;
import com.velvatra.imservice.model.MessageReceipt;
import com.velvatra.imservice.model.NimRobotInfo;
import com.velvatra.imservice.model.RobotChangedNotify;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.imservice.sdk.SDKOptions;
import com.velvatra.nimlib.attachment.AudioAttachmentImpl;
import com.velvatra.nimlib.attachment.ImageAttachmentImpl;
import com.velvatra.nimlib.attachment.LocationAttachmentImpl;
import com.velvatra.nimlib.chatroom.ChatRoomMessageImpl;
import com.velvatra.nimlib.model.wrapper.MessageImpl;
import com.velvatra.nimlib.model.wrapper.MsgAttachmentImpl;
import com.velvatra.nimlib.model.wrapper.RecentContactWrapper;
import com.velvatra.nimlib.parser.BaseAttachmentParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the app's IM types (imservice) and the IM SDK's.
 */
public final class ConvertUtils {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ConvertUtils() {
    }

    public static SessionTypeEnum toSessionType(com.netease.nimlib.sdk.msg.constant.SessionTypeEnum type) {
        // Looks up the app enum by the SDK type's numeric value; what typeOfValue gives for a
        // value it lacks is up to that enum.
        return type == null ? null : SessionTypeEnum.typeOfValue(type.getValue());
    }

    public static com.netease.nimlib.sdk.msg.constant.SessionTypeEnum toNimSessionType(SessionTypeEnum type) {
        if (type == null) {
            return null;
        }
        // Linear scan for the SDK constant with the same numeric value. With no match the result
        // falls back to P2P rather than null, so an unknown app type goes out as a one-to-one
        // session.
        for (com.netease.nimlib.sdk.msg.constant.SessionTypeEnum e : com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.values()) {
            if (e.getValue() == type.getValue()) {
                return e;
            }
        }
        return com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;
    }

    public static com.netease.nimlib.sdk.msg.constant.MsgTypeEnum toNimMsgType(MsgTypeEnum type) {
        // Same value-matching scan as toNimSessionType, with undef as the fallback. The type is
        // dereferenced without a null check, so null input throws.
        for (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum e : com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.values()) {
            if (e.getValue() == type.getValue()) {
                return e;
            }
        }
        return com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.undef;
    }

    public static com.netease.nimlib.sdk.msg.model.QueryDirectionEnum toNimQueryDirection(QueryDirectionEnum direction) {
        // Only QUERY_NEW maps to QUERY_NEW; any other direction, null included, becomes QUERY_OLD.
        return direction == QueryDirectionEnum.QUERY_NEW
                ? com.netease.nimlib.sdk.msg.model.QueryDirectionEnum.QUERY_NEW
                : com.netease.nimlib.sdk.msg.model.QueryDirectionEnum.QUERY_OLD;
    }

    public static com.netease.nimlib.sdk.media.record.RecordType toNimRecordType(RecordType type) {
        // AMR is the only value checked; anything else, null included, becomes AAC.
        return type == RecordType.AMR ? com.netease.nimlib.sdk.media.record.RecordType.AMR
                : com.netease.nimlib.sdk.media.record.RecordType.AAC;
    }

    public static RecordType toImRecordType(com.netease.nimlib.sdk.media.record.RecordType type) {
        // Reverse of toNimRecordType, with the same AAC default.
        return type == com.netease.nimlib.sdk.media.record.RecordType.AMR ? RecordType.AMR : RecordType.AAC;
    }

    public static com.netease.nimlib.sdk.auth.LoginInfo toNimLoginInfo(LoginInfo info) {
        // Only account and token are carried into the SDK login info.
        return info == null ? null : new com.netease.nimlib.sdk.auth.LoginInfo(info.getAccount(), info.getToken());
    }

    public static com.netease.nimlib.sdk.SDKOptions toNimSdkOptions(SDKOptions options) {
        if (options == null) {
            return null;
        }
        // A fresh SDK options object with just these five fields copied; every other field keeps
        // what the SDK constructor sets.
        com.netease.nimlib.sdk.SDKOptions o = new com.netease.nimlib.sdk.SDKOptions();
        o.appKey = options.appKey;
        o.sdkStorageRootPath = options.sdkStorageRootPath;
        o.disableAwake = options.disableAwake;
        o.preloadAttach = options.preloadAttach;
        o.thumbnailSize = options.thumbnailSize;
        return o;
    }

    public static IMessage toIMessage(IMMessage message) {
        if (message == null) {
            return null;
        }
        // Chat-room messages are checked first so they get the chat-room wrapper; every other SDK
        // message becomes a MessageImpl.
        if (message instanceof com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage) {
            return new ChatRoomMessageImpl((com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage) message);
        }
        return new MessageImpl(message);
    }

    public static List<IMessage> toIMessageList(List<? extends IMMessage> list) {
        // A null input list yields an empty list, never null; a null element becomes a null entry,
        // since toIMessage returns null for it.
        List<IMessage> result = new ArrayList<>();
        if (list != null) {
            for (IMMessage m : list) {
                result.add(toIMessage(m));
            }
        }
        return result;
    }

    /**
     * The IM SDK message behind an app message; one not from the SDK is looked up by its uuid.
     */
    public static IMMessage toNimMessage(IMessage message) {
        if (message == null) {
            return null;
        }
        // A MessageImpl already holds its SDK message, so no lookup is needed.
        if (message instanceof MessageImpl) {
            return ((MessageImpl) message).getMessage();
        }
        // Any other implementation is resolved by uuid through a blocking SDK query; null comes
        // back when nothing matches.
        List<IMMessage> list = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(message.getUuid()));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static MsgAttachment toAttachment(com.netease.nimlib.sdk.msg.attachment.MsgAttachment a) {
        if (a == null) {
            return null;
        }
        // Order matters: an app attachment inside MsgAttachmentImpl is unwrapped first, so the
        // very object that toNimAttachment wrapped comes back.
        if (a instanceof MsgAttachmentImpl) {
            return ((MsgAttachmentImpl) a).getAttachment();
        }
        // The three built-in SDK attachment kinds each get their own app wrapper.
        if (a instanceof ImageAttachment) {
            return new ImageAttachmentImpl((ImageAttachment) a);
        }
        if (a instanceof AudioAttachment) {
            return new AudioAttachmentImpl((AudioAttachment) a);
        }
        if (a instanceof LocationAttachment) {
            return new LocationAttachmentImpl((LocationAttachment) a);
        }
        // Any other SDK attachment goes through its JSON: toJson(false) is reparsed by the
        // registered app parsers with no message to filter on, and null results when no parser
        // accepts it.
        return BaseAttachmentParser.getInstance().parse(null, a.toJson(false));
    }

    public static com.netease.nimlib.sdk.msg.attachment.MsgAttachment toNimAttachment(MsgAttachment a) {
        if (a == null) {
            return null;
        }
        // Inverse of toAttachment: the built-in app wrappers are unwrapped through their
        // getAttachment.
        if (a instanceof ImageAttachmentImpl) {
            return ((ImageAttachmentImpl) a).getAttachment();
        }
        if (a instanceof AudioAttachmentImpl) {
            return ((AudioAttachmentImpl) a).getAttachment();
        }
        if (a instanceof LocationAttachmentImpl) {
            return ((LocationAttachmentImpl) a).getAttachment();
        }
        // Every other app attachment is wrapped so the SDK can serialise it through toJson.
        return new MsgAttachmentImpl(a);
    }

    public static RecentContact toRecentContact(com.netease.nimlib.sdk.msg.model.RecentContact contact) {
        return contact == null ? null : new RecentContactWrapper(contact);
    }

    public static List<RecentContact> toRecentContactList(List<com.netease.nimlib.sdk.msg.model.RecentContact> list) {
        List<RecentContact> result = new ArrayList<>();
        if (list != null) {
            for (com.netease.nimlib.sdk.msg.model.RecentContact c : list) {
                result.add(toRecentContact(c));
            }
        }
        return result;
    }

    public static AttachmentProgress toAttachmentProgress(com.netease.nimlib.sdk.msg.model.AttachmentProgress p) {
        // Copies uuid, transferred and total into a new app progress object.
        return p == null ? null : new AttachmentProgress(p.getUuid(), p.getTransferred(), p.getTotal());
    }

    public static List<MessageReceipt> toMessageReceiptList(List<com.netease.nimlib.sdk.msg.model.MessageReceipt> list) {
        List<MessageReceipt> result = new ArrayList<>();
        if (list != null) {
            for (com.netease.nimlib.sdk.msg.model.MessageReceipt r : list) {
                // Each SDK receipt becomes a new app receipt holding just its session id and time.
                result.add(new MessageReceipt(r.getSessionId(), r.getTime()));
            }
        }
        return result;
    }

    public static CustomNotification toCustomNotification(com.netease.nimlib.sdk.msg.model.CustomNotification n) {
        if (n == null) {
            return null;
        }
        CustomNotification c = new CustomNotification();
        c.setSessionId(n.getSessionId());
        // The session type is converted by numeric value; the other fields are copied as they are.
        c.setSessionType(toSessionType(n.getSessionType()));
        c.setFromAccount(n.getFromAccount());
        c.setTime(n.getTime());
        c.setContent(n.getContent());
        c.setSendToOnlineUserOnly(n.isSendToOnlineUserOnly());
        return c;
    }

    public static com.netease.nimlib.sdk.msg.model.CustomNotification toNimCustomNotification(CustomNotification n) {
        if (n == null) {
            return null;
        }
        // Only session id, session type, content and the online-only flag are set on the new SDK
        // notification.
        com.netease.nimlib.sdk.msg.model.CustomNotification c = new com.netease.nimlib.sdk.msg.model.CustomNotification();
        c.setSessionId(n.getSessionId());
        // Goes through toNimSessionType, so an app session type with no SDK counterpart is sent as
        // P2P.
        c.setSessionType(toNimSessionType(n.getSessionType()));
        c.setContent(n.getContent());
        c.setSendToOnlineUserOnly(n.isSendToOnlineUserOnly());
        return c;
    }

    public static ChatRoomMessageExtension toExtension(com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension e) {
        if (e == null) {
            return null;
        }
        ChatRoomMessageExtension x = new ChatRoomMessageExtension();
        // Only sender nick, avatar and sender extension are copied.
        x.senderNick = e.getSenderNick();
        x.senderAvatar = e.getSenderAvatar();
        x.senderExtension = e.getSenderExtension();
        return x;
    }

    public static CustomChatRoomMessageConfig toConfig(com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig c) {
        if (c == null) {
            return null;
        }
        CustomChatRoomMessageConfig x = new CustomChatRoomMessageConfig();
        // skipHistory is the only field copied, here and in toNimConfig.
        x.skipHistory = c.skipHistory;
        return x;
    }

    public static com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig toNimConfig(CustomChatRoomMessageConfig c) {
        if (c == null) {
            return null;
        }
        com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig x = new com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig();
        x.skipHistory = c.skipHistory;
        return x;
    }

    public static IMUserInfo toUserInfo(com.netease.nimlib.sdk.uinfo.model.NimUserInfo u) {
        if (u == null) {
            return null;
        }
        IMUserInfo info = new IMUserInfo();
        // Only account, name, avatar and the extension map are taken.
        info.account = u.getAccount();
        info.name = u.getName();
        info.avatar = u.getAvatar();
        info.extension = u.getExtensionMap();
        return info;
    }

    public static List<IMUserInfo> toUserInfoList(List<com.netease.nimlib.sdk.uinfo.model.NimUserInfo> list) {
        List<IMUserInfo> result = new ArrayList<>();
        if (list != null) {
            for (com.netease.nimlib.sdk.uinfo.model.NimUserInfo u : list) {
                result.add(toUserInfo(u));
            }
        }
        return result;
    }

    public static Map<com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum, Object> toNimUserInfoFieldMap(Map<UserInfoFieldEnum, Object> map) {
        Map<com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum, Object> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<UserInfoFieldEnum, Object> e : map.entrySet()) {
                // Keys cross by constant name: an app field with no SDK constant of the same name
                // makes valueOf throw IllegalArgumentException, and a null key throws on name();
                // values pass unchanged.
                result.put(com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum.valueOf(e.getKey().name()), e.getValue());
            }
        }
        return result;
    }

    public static NimRobotInfo toRobotInfo(com.netease.nimlib.sdk.robot.model.NimRobotInfo r) {
        if (r == null) {
            return null;
        }
        NimRobotInfo info = new NimRobotInfo();
        info.account = r.getAccount();
        info.name = r.getName();
        info.avatar = r.getAvatar();
        // The SDK's introduce becomes intro; five fields are copied in all.
        info.intro = r.getIntroduce();
        info.botId = r.getBotId();
        return info;
    }

    public static List<NimRobotInfo> toRobotInfoList(List<com.netease.nimlib.sdk.robot.model.NimRobotInfo> list) {
        List<NimRobotInfo> result = new ArrayList<>();
        if (list != null) {
            for (com.netease.nimlib.sdk.robot.model.NimRobotInfo r : list) {
                result.add(toRobotInfo(r));
            }
        }
        return result;
    }

    public static RobotChangedNotify toRobotChangedNotify(com.netease.nimlib.sdk.robot.model.RobotChangedNotify n) {
        if (n == null) {
            return null;
        }
        RobotChangedNotify notify = new RobotChangedNotify();
        // Added or updated robots are converted one by one through toRobotInfoList; the deleted
        // list is assigned as it comes.
        notify.addedOrUpdatedRobots = toRobotInfoList(n.getAddedOrUpdatedRobots());
        notify.deletedRobots = n.getDeletedRobots();
        return notify;
    }
}
