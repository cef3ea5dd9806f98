/*
 * Adapts the NIM SDK's message service to the app's IIMMessageManager interface, converting
 * between the app's models (IMessage, RecentContact, CustomNotification and others) and NIM types
 * through ConvertUtils, and keeping the app's local message store in IMDataService in step. A
 * MessageImpl wraps a NIM IMMessage and is handed straight to the SDK. Other IMessage
 * implementations, mainly P2PMessageEntityImp built from stored MessageEntity rows, are first
 * matched to a NIM message by uuid or by their NIM id. Asynchronous SDK results are bridged into
 * InvocationFutureImpl or AbortAbleFutureImpl futures, or into the caller's RequestCallback.
 * Observer registration keeps six concurrent maps from each app observer to the NIM observer that
 * wraps it, and the single instance is reached through getInstance.
 */
package com.velvatra.nimlib;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elralix.imdb.db.entity.MessageEntity;
import com.elralix.imdb.im.ChannelMessageWrapper;
import com.elralix.imdb.im.IMDataService;
import com.elralix.imdb.im.PageResult;
import com.elralix.imdb.im.ResponseCallback;
import com.elralix.imdb.im.bussinesslogic.MessageAttachmentStatusLogic;
import com.elralix.imdb.util.CollectionUtil;
import com.elralix.imdb.util.IMDBLogUtil;
import com.elralix.net.lift.NetSubscriber;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.downloadservice.DownloadService;
import com.velvatra.downloadservice.Task;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.AttachmentUpdateListener;
import com.velvatra.imservice.attchment.IAudioAttachment;
import com.velvatra.imservice.attchment.MsgAttachmentParser;
import com.velvatra.imservice.base.IAudioStatusListener;
import com.velvatra.imservice.base.IIMMessageManager;
import com.velvatra.imservice.constant.AttachStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.QueryDirectionEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.AttachmentProgress;
import com.velvatra.imservice.model.CustomNotification;
import com.velvatra.imservice.model.MessageConfig;
import com.velvatra.imservice.model.MessageReceipt;
import com.velvatra.imservice.model.P2PIMMessageResult;
import com.velvatra.imservice.model.P2PMessageResult;
import com.velvatra.imservice.sdk.AbortableFuture;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.imservice.sdk.RequestCallback;
import com.velvatra.nimlib.api.NimApi;
import com.velvatra.nimlib.attachment.AudioAttachmentImpl;
import com.velvatra.nimlib.common.AbortAbleFutureImpl;
import com.velvatra.nimlib.common.InvocationFutureImpl;
import com.velvatra.nimlib.model.wrapper.MessageImpl;
import com.velvatra.nimlib.model.wrapper.P2PMessageEntityImp;
import com.velvatra.nimlib.model.wrapper.RecentContactWrapper;
import com.velvatra.nimlib.parser.BaseAttachmentParser;
import com.velvatra.nimlib.utils.ConvertUtils;
import com.velvatra.nimlib.utils.StorageUtil;
import com.velvatra.util.log.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IMMessageManager implements IIMMessageManager {

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the instance, on the
     * first read of instance from getInstance, and class initialisation runs once even when
     * several threads call getInstance at the same time.
     */
    private static class NIMMessageManagerHolder {
        private static final IMMessageManager instance;

        static {
            AppMethodBeat.i(816);
            instance = new IMMessageManager();
            AppMethodBeat.o(816);
        }
    }

    public static IMMessageManager getInstance() {
        AppMethodBeat.i(818);
        IMMessageManager iMMessageManager = NIMMessageManagerHolder.instance;
        AppMethodBeat.o(818);
        return iMMessageManager;
    }

    /**
     * Each observe* method stores app observer to NIM wrapper here. The wrapper is a new lambda
     * per registration, so unregistering must fetch it from the map to give the SDK the same
     * object it was registered with. ConcurrentHashMap lets registration and removal come from
     * different threads, but it rejects null keys.
     */
    private ConcurrentHashMap<IMObserver<List<MessageReceipt>>, Observer<List<com.netease.nimlib.sdk.msg.model.MessageReceipt>>> receiptObservers;
    private ConcurrentHashMap<IMObserver<CustomNotification>, Observer<com.netease.nimlib.sdk.msg.model.CustomNotification>> customNotificationObservers;
    private ConcurrentHashMap<IMObserver<List<RecentContact>>, Observer<List<com.netease.nimlib.sdk.msg.model.RecentContact>>> recentContactObservers;
    private ConcurrentHashMap<IMObserver<RecentContact>, Observer<com.netease.nimlib.sdk.msg.model.RecentContact>> recentContactDeletedObservers;
    private ConcurrentHashMap<IMObserver<AttachmentProgress>, Observer<com.netease.nimlib.sdk.msg.model.AttachmentProgress>> progressObservers;
    private ConcurrentHashMap<IMObserver<IMessage>, Observer<IMMessage>> msgStatusObservers;

    /**
     * Private so that NIMMessageManagerHolder creates the only instance; all six observer maps
     * start empty.
     */
    private IMMessageManager() {
        AppMethodBeat.i(817);
        this.msgStatusObservers = new ConcurrentHashMap();
        this.receiptObservers = new ConcurrentHashMap();
        this.progressObservers = new ConcurrentHashMap();
        this.recentContactObservers = new ConcurrentHashMap();
        this.recentContactDeletedObservers = new ConcurrentHashMap();
        this.customNotificationObservers = new ConcurrentHashMap();
        AppMethodBeat.o(817);
    }

    /**
     * Accepts only MessageImpl; any other IMessage fails the cast with ClassCastException. The
     * InvocationFutureImpl is the SDK call's callback, so the SDK's success or failure completes
     * the returned future directly, and z is forwarded unchanged.
     */
    @Override
    public InvocationFuture<Void> saveMessage(IMessage iMessage, boolean z) {
        AppMethodBeat.i(819);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        NIMClient.getService(MsgService.class).saveMessageToLocal(((MessageImpl) iMessage).getMessage(), z).setCallback(invocationFutureImpl);
        AppMethodBeat.o(819);
        return invocationFutureImpl;
    }

    /**
     * Same MessageImpl-only path as saveMessage, but through saveMessageToLocalEx, with j passed
     * as its time argument.
     */
    @Override
    public InvocationFuture<Void> updateMessageTime(IMessage iMessage, boolean z, long j) {
        AppMethodBeat.i(820);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(((MessageImpl) iMessage).getMessage(), z, j).setCallback(invocationFutureImpl);
        AppMethodBeat.o(820);
        return invocationFutureImpl;
    }

    @Override
    public AbortableFuture<Void> downloadAttachmentAsync(IMessage iMessage, boolean thumb) {
        AppMethodBeat.i(821);
        AbortAbleFutureImpl abortAbleFutureImpl = new AbortAbleFutureImpl();
        // For a MessageImpl this starts a NIM attachment download. Aborting the
        // returned future aborts that NIM download.
        if (iMessage instanceof MessageImpl) {
            downloadAttachmentInto(((MessageImpl) iMessage).getMessage(), thumb, abortAbleFutureImpl);
        } else {
            // Not an NIM message: look it up by uuid and retry with the NIM message
            List linkedList = new LinkedList();
            // This branch matches by getUuid, while resendMessage and setMessagePinned match
            // P2PMessageEntityImp messages by getYxMessageId.
            linkedList.add(iMessage.getUuid());
            NIMClient.getService(MsgService.class).queryMessageListByUuid(linkedList).setCallback(new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> list) {
                    AppMethodBeat.i(724);
                    if (!CollectionUtil.isEmpty(list)) {
                        // The NIM download of the found message reports to the future returned
                        // below, and aborting that future aborts the download. An empty lookup
                        // is reported as a failure with code 0.
                        downloadAttachmentInto(list.get(0), thumb, abortAbleFutureImpl);
                    } else {
                        abortAbleFutureImpl.onFailed(0);
                    }
                    AppMethodBeat.o(724);
                }

                @Override
                public void onException(Throwable e) {
                    // A failed or thrown lookup completes the returned future with the same code
                    // or exception, so no download is started.
                    abortAbleFutureImpl.onException(e);
                }

                @Override
                public void onFailed(int i) {
                    abortAbleFutureImpl.onFailed(i);
                }
            });
        }
        AppMethodBeat.o(821);
        return abortAbleFutureImpl;
    }

    /**
     * Starts the NIM attachment download of nimMessage and reports it to future; aborting future
     * aborts the download.
     */
    private static void downloadAttachmentInto(IMMessage nimMessage, boolean thumb, AbortAbleFutureImpl<Void> future) {
        com.netease.nimlib.sdk.AbortableFuture<Void> download = NIMClient.getService(MsgService.class).downloadAttachment(nimMessage, thumb);
        // The SDK future's abort method is bound as a method reference, so abort on the wrapper
        // reaches this particular download.
        future.setAbortListener((AbortAbleFutureImpl.OnAbortListener) download::abort);
        download.setCallback(future);
    }

    /**
     * Returns null, not an empty list, for a null or empty uuid list. Otherwise the SDK's blocking
     * uuid query runs on the calling thread and its results are converted through
     * ConvertUtils.toIMessageList.
     */
    @Override
    public List<IMessage> findMessagesByUuid(List<String> list) {
        AppMethodBeat.i(822);
        if (CollectionUtil.isEmpty(list)) {
            AppMethodBeat.o(822);
            return null;
        }
        List<IMessage> messages = ConvertUtils.toIMessageList(NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(list));
        AppMethodBeat.o(822);
        return messages;
    }

    /**
     * Wraps one uuid in a one-element list for the asynchronous SDK query; requestCallback
     * receives the SDK's result directly, with no conversion.
     */
    private void queryMessagesByUuid(String str, com.netease.nimlib.sdk.RequestCallback<List<IMMessage>> requestCallback) {
        AppMethodBeat.i(824);
        List arrayList = new ArrayList(1);
        arrayList.add(str);
        NIMClient.getService(MsgService.class).queryMessageListByUuid(arrayList).setCallback(requestCallback);
        AppMethodBeat.o(824);
    }

    /**
     * iMessage must be a MessageImpl and serves as the anchor message of the SDK query; the type
     * is converted with ConvertUtils.toNimMsgType and i is forwarded unchanged. The anonymous
     * callback converts the result list before completing the returned future.
     */
    @Override
    public InvocationFuture<List<IMessage>> queryMessagesByType(MsgTypeEnum msgTypeEnum, IMessage iMessage, int i) {
        AppMethodBeat.i(826);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        NIMClient.getService(MsgService.class).queryMessageListByType(ConvertUtils.toNimMsgType(msgTypeEnum), ((MessageImpl) iMessage).getMessage(), i).setCallback(new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> list) {
                AppMethodBeat.i(778);
                invocationFutureImpl.onSuccess(ConvertUtils.toIMessageList(list));
                AppMethodBeat.o(778);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(779);
                invocationFutureImpl.onFailed(code);
                AppMethodBeat.o(779);
            }

            @Override
            public void onException(Throwable e) {
                AppMethodBeat.i(780);
                invocationFutureImpl.onException(e);
                AppMethodBeat.o(780);
            }
        });
        AppMethodBeat.o(826);
        return invocationFutureImpl;
    }

    /**
     * Same bridging as queryMessagesByType: the MessageImpl anchor, the converted direction, i and
     * z go to queryMessageListEx, and the NIM list is converted to IMessage before it completes
     * the future.
     */
    @Override
    public InvocationFuture<List<IMessage>> queryHistoryMessages(IMessage iMessage, QueryDirectionEnum queryDirectionEnum, int i, boolean z) {
        AppMethodBeat.i(969);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        NIMClient.getService(MsgService.class).queryMessageListEx(((MessageImpl) iMessage).getMessage(), ConvertUtils.toNimQueryDirection(queryDirectionEnum), i, z).setCallback(new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> list) {
                AppMethodBeat.i(794);
                invocationFutureImpl.onSuccess(ConvertUtils.toIMessageList(list));
                AppMethodBeat.o(794);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(795);
                invocationFutureImpl.onFailed(code);
                AppMethodBeat.o(795);
            }

            @Override
            public void onException(Throwable e) {
                AppMethodBeat.i(796);
                invocationFutureImpl.onException(e);
                AppMethodBeat.o(796);
            }
        });
        AppMethodBeat.o(969);
        return invocationFutureImpl;
    }

    /**
     * Clears the session's history in NIM's local store and on the server without waiting for
     * either, then removes the session from IMDataService. The caller's callback, which may be
     * null, reports only the outcome of removeSession.
     */
    @Override
    public void deleteSession(String str, SessionTypeEnum sessionTypeEnum, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(970);
        com.netease.nimlib.sdk.msg.constant.SessionTypeEnum nimSessionType = ConvertUtils.toNimSessionType(sessionTypeEnum);
        NIMClient.getService(MsgService.class).clearChattingHistory(str, nimSessionType);
        NIMClient.getService(MsgService.class).clearServerHistory(str, nimSessionType);
        IMDataService.getInstance().removeSession(str, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean b) {
                AppMethodBeat.i(798);
                super.onResponse(b);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onSuccess(b);
                }
                AppMethodBeat.o(798);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(799);
                super.onFailure(code);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(799);
            }
        });
        AppMethodBeat.o(970);
    }

    /**
     * Passes the account and the converted session type to the SDK; nothing is recorded locally.
     */
    @Override
    public void setChattingAccount(String str, SessionTypeEnum sessionTypeEnum) {
        AppMethodBeat.i(971);
        NIMClient.getService(MsgService.class).setChattingAccount(str, ConvertUtils.toNimSessionType(sessionTypeEnum));
        AppMethodBeat.o(971);
    }

    /**
     * Resets the unread count in three places: NIM's local count, the IMDataService session (no
     * callback), and the server through NimApi.updateUnreadCount with a count of 0.
     */
    @Override
    public void markSessionRead(String str, SessionTypeEnum sessionTypeEnum) {
        AppMethodBeat.i(972);
        // An exception from the SDK here is only logged, so the local and server resets below
        // still run.
        try {
            NIMClient.getService(MsgService.class).clearUnreadCount(str, ConvertUtils.toNimSessionType(sessionTypeEnum));
        } catch (Exception e) {
            LogUtil.e("IMMessageManager clearUnreadCount error " + e.getMessage());
        }
        IMDataService.getInstance().resetSessionUnread(str, null);
        // The request runs through RxSchedulers.ioToMain; its Boolean result goes only to
        // NetSubscriber's own onSuccess, and errors are left to NetSubscriber's default handling.
        NimApi.updateUnreadCount(str, 0).compose(RxSchedulers.ioToMain()).subscribe(new NetSubscriber<Boolean>() {
            @Override
            protected void onSuccess(Boolean b) {
                AppMethodBeat.i(801);
                super.onSuccess(b);
                AppMethodBeat.o(801);
            }
        });
        AppMethodBeat.o(972);
    }

    /**
     * Resolves the NIM message to acknowledge. Null stays null, and a MessageImpl gives its
     * wrapped message. Any other type is cast to P2PMessageEntityImp, so other implementations
     * throw ClassCastException, and its NIM id is looked up with the blocking query on the calling
     * thread, taking the first match. An empty NIM id or an empty lookup leaves message null.
     */
    @Override
    public InvocationFuture<Void> sendNimReceipt(String str, IMessage iMessage) {
        IMMessage message;
        AppMethodBeat.i(973);
        if (iMessage == null) {
            message = null;
        } else if (iMessage instanceof MessageImpl) {
            message = ((MessageImpl) iMessage).getMessage();
        } else {
            P2PMessageEntityImp p2PMessageEntityImp = (P2PMessageEntityImp) iMessage;
            if (TextUtils.isEmpty(p2PMessageEntityImp.getYxMessageId())) {
                message = null;
            } else {
                List linkedList = new LinkedList();
                linkedList.add(p2PMessageEntityImp.getYxMessageId());
                List queryMessageListByUuidBlock = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(linkedList);
                message = CollectionUtil.isEmpty(queryMessageListByUuidBlock) ? null : (IMMessage) queryMessageListByUuidBlock.get(0);
            }
        }
        InvocationFuture<Void> sendNimReceipt = sendNimMessageReceipt(str, message);
        AppMethodBeat.o(973);
        return sendNimReceipt;
    }

    /**
     * The SDK is called only with a non-empty account and a non-null message; otherwise the
     * returned future gets no result from this method.
     */
    private InvocationFuture<Void> sendNimMessageReceipt(String str, IMMessage iMMessage) {
        AppMethodBeat.i(974);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        if (!TextUtils.isEmpty(str) && iMMessage != null) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(str, iMMessage).setCallback(new com.netease.nimlib.sdk.RequestCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    AppMethodBeat.i(803);
                    invocationFutureImpl.onSuccess(v);
                    AppMethodBeat.o(803);
                }

                @Override
                public void onFailed(int code) {
                    AppMethodBeat.i(804);
                    invocationFutureImpl.onFailed(code);
                    // Failures are logged with the message time and then passed on unchanged to
                    // the returned future.
                    LogUtil.e("IMMessageManager sendNimMessageReceipt onFailed  code " + code + " ,time = " + iMMessage.getTime());
                    AppMethodBeat.o(804);
                }

                @Override
                public void onException(Throwable e) {
                    AppMethodBeat.i(805);
                    invocationFutureImpl.onException(e);
                    LogUtil.e("IMMessageManager sendNimMessageReceipt onException exception " + e.getMessage()
                            + " ,time = " + iMMessage.getTime());
                    AppMethodBeat.o(805);
                }
            });
        }
        AppMethodBeat.o(974);
        return invocationFutureImpl;
    }

    /**
     * For a MessageImpl the wrapped NIM message is written with its current status. Otherwise the
     * NIM message is found by uuid asynchronously and given the app message's status before it is
     * written. A missing match does nothing.
     */
    @Override
    public void deleteMessage(IMessage iMessage) {
        AppMethodBeat.i(976);
        if (iMessage instanceof MessageImpl) {
            NIMClient.getService(MsgService.class).updateIMMessageStatus(((MessageImpl) iMessage).getMessage());
        } else {
            queryMessagesByUuid(iMessage.getUuid(), new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> list, Throwable e) {
                    AppMethodBeat.i(807);
                    if (CollectionUtil.isEmpty(list)) {
                        AppMethodBeat.o(807);
                        return;
                    }
                    IMMessage message = list.get(0);
                    if (message != null) {
                        // The status is carried over by its numeric value, from getValue into
                        // NIM's statusOfValue.
                        message.setStatus(MsgStatusEnum.statusOfValue(iMessage.getStatus().getValue()));
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                    }
                    AppMethodBeat.o(807);
                }
            });
        }
        // The local store is updated right away, without waiting for the NIM lookup above. unread
        // and read go to updateLocalMessage, and sending and success go to setMessageStatus, both
        // reached through IMService's message manager. Any other status, fail for example, changes
        // nothing locally.
        com.velvatra.imservice.constant.MsgStatusEnum msgStatusEnum = iMessage.getStatus();
        if (msgStatusEnum == com.velvatra.imservice.constant.MsgStatusEnum.unread || msgStatusEnum == com.velvatra.imservice.constant.MsgStatusEnum.read) {
            IMService.getInstance().getMessageManager().updateLocalMessage(iMessage.getUuid(), msgStatusEnum);
        } else if (msgStatusEnum == com.velvatra.imservice.constant.MsgStatusEnum.sending || msgStatusEnum == com.velvatra.imservice.constant.MsgStatusEnum.success) {
            IMService.getInstance().getMessageManager().setMessageStatus(iMessage.getUuid(), msgStatusEnum);
        }
        AppMethodBeat.o(976);
    }

    /**
     * Converts the message with ConvertUtils.toNimMessage and writes it to NIM with
     * updateIMMessage; the local store is not touched here.
     */
    @Override
    public void markMessageRead(IMessage iMessage) {
        AppMethodBeat.i(977);
        NIMClient.getService(MsgService.class).updateIMMessage(ConvertUtils.toNimMessage(iMessage));
        AppMethodBeat.o(977);
    }

    /**
     * All app parsers are collected in the one BaseAttachmentParser. Registering adds the parser
     * and registers that shared parser with NIM again each time. Unregistering only removes the
     * parser from the collection; the shared parser stays registered with NIM.
     */
    @Override
    public void registerAttachmentParser(MsgAttachmentParser msgAttachmentParser, boolean z) {
        AppMethodBeat.i(979);
        BaseAttachmentParser instance = BaseAttachmentParser.getInstance();
        if (z) {
            instance.registerMsgAttachmentParser(msgAttachmentParser);
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(instance);
        } else {
            instance.unregisterMsgAttachmentParser(msgAttachmentParser);
        }
        AppMethodBeat.o(979);
    }

    /**
     * The notification is converted to NIM's model, and the SDK's result completes the returned
     * future directly.
     */
    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification customNotification) {
        AppMethodBeat.i(981);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        NIMClient.getService(MsgService.class).sendCustomNotification(ConvertUtils.toNimCustomNotification(customNotification)).setCallback(invocationFutureImpl);
        AppMethodBeat.o(981);
        return invocationFutureImpl;
    }

    /**
     * Asks NIM for its recent contacts and converts the list with ConvertUtils.toRecentContactList
     * before completing the future.
     */
    @Override
    public InvocationFuture<List<RecentContact>> queryRecentSessions() {
        AppMethodBeat.i(983);
        InvocationFutureImpl invocationFutureImpl = new InvocationFutureImpl();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new com.netease.nimlib.sdk.RequestCallback<List<com.netease.nimlib.sdk.msg.model.RecentContact>>() {
            @Override
            public void onSuccess(List<com.netease.nimlib.sdk.msg.model.RecentContact> list) {
                AppMethodBeat.i(809);
                invocationFutureImpl.onSuccess(ConvertUtils.toRecentContactList(list));
                AppMethodBeat.o(809);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(810);
                invocationFutureImpl.onFailed(code);
                AppMethodBeat.o(810);
            }

            @Override
            public void onException(Throwable e) {
                AppMethodBeat.i(811);
                invocationFutureImpl.onException(e);
                AppMethodBeat.o(811);
            }
        });
        AppMethodBeat.o(983);
        return invocationFutureImpl;
    }

    /**
     * Only a RecentContactWrapper holding a non-null NIM contact is written back to NIM; any other
     * RecentContact is ignored without an error.
     */
    @Override
    public void addRecentContact(RecentContact recentContact) {
        AppMethodBeat.i(984);
        if (recentContact instanceof RecentContactWrapper) {
            com.netease.nimlib.sdk.msg.model.RecentContact nimRecentContact = ((RecentContactWrapper) recentContact).getRecentContact();
            if (nimRecentContact != null) {
                NIMClient.getService(MsgService.class).updateRecent(nimRecentContact);
            }
        }
        AppMethodBeat.o(984);
    }

    /**
     * Synchronous SDK query on the calling thread; the NIM contact, or whatever the SDK returns
     * when there is none, goes through ConvertUtils.toRecentContact.
     */
    @Override
    public RecentContact findRecentSession(String str, SessionTypeEnum sessionTypeEnum) {
        AppMethodBeat.i(986);
        RecentContact recentContact = ConvertUtils.toRecentContact(NIMClient.getService(MsgService.class).queryRecentContact(str, ConvertUtils.toNimSessionType(sessionTypeEnum)));
        AppMethodBeat.o(986);
        return recentContact;
    }

    /**
     * Incoming-message observers are kept by MessageListenerManager, not in this class's maps; z
     * chooses add or remove.
     */
    @Override
    public void observeIncomingMessages(IMObserver<List<IMessage>> iMObserver, boolean z) {
        AppMethodBeat.i(988);
        if (z) {
            MessageListenerManager.getInstance().addObserver(iMObserver);
        } else {
            MessageListenerManager.getInstance().removeObserver(iMObserver);
        }
        AppMethodBeat.o(988);
    }

    /**
     * Registering an observer that is already in the map is ignored, so the SDK holds one wrapper
     * per app observer. On unregister the stored wrapper is handed to the SDK before the entry is
     * removed. A null observer is not checked here, and the map rejects it.
     */
    @Override
    public void observeMsgStatus(IMObserver<IMessage> iMObserver, boolean z) {
        AppMethodBeat.i(990);
        Observer<IMMessage> nimObserver;
        if (z) {
            if (this.msgStatusObservers.containsKey(iMObserver)) {
                AppMethodBeat.o(990);
                return;
            }
            nimObserver = message -> dispatchMsgStatus(iMObserver, message);
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(nimObserver, true);
            this.msgStatusObservers.put(iMObserver, nimObserver);
        } else {
            nimObserver = this.msgStatusObservers.get(iMObserver);
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(nimObserver, false);
            this.msgStatusObservers.remove(iMObserver);
        }
        AppMethodBeat.o(990);
    }

    /**
     * Converts each NIM message to the app's IMessage before delivery; the raw IMObserver type
     * lets the lambda above pass it without a cast.
     */
    private static void dispatchMsgStatus(IMObserver iMObserver, IMMessage iMMessage) {
        AppMethodBeat.i(1053);
        iMObserver.onEvent(ConvertUtils.toIMessage(iMMessage));
        AppMethodBeat.o(1053);
    }

    /**
     * Same register, dedupe and unregister scheme as observeMsgStatus, for read receipts.
     */
    @Override
    public void observeMessageReceipt(IMObserver<List<MessageReceipt>> iMObserver, boolean z) {
        AppMethodBeat.i(993);
        Observer<List<com.netease.nimlib.sdk.msg.model.MessageReceipt>> nimObserver;
        if (z) {
            if (this.receiptObservers.containsKey(iMObserver)) {
                AppMethodBeat.o(993);
                return;
            }
            nimObserver = receipts -> dispatchMessageReceipt(iMObserver, receipts);
            NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(nimObserver, true);
            this.receiptObservers.put(iMObserver, nimObserver);
        } else {
            nimObserver = this.receiptObservers.get(iMObserver);
            NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(nimObserver, false);
            this.receiptObservers.remove(iMObserver);
        }
        AppMethodBeat.o(993);
    }

    /**
     * Converts the whole receipt list to the app's MessageReceipt list before one onEvent call.
     */
    private static void dispatchMessageReceipt(IMObserver iMObserver, List list) {
        AppMethodBeat.i(1052);
        iMObserver.onEvent(ConvertUtils.toMessageReceiptList(list));
        AppMethodBeat.o(1052);
    }

    /**
     * Same scheme as observeMsgStatus, for attachment transfer progress.
     */
    @Override
    public void observeAttachmentProgress(IMObserver<AttachmentProgress> iMObserver, boolean z) {
        AppMethodBeat.i(995);
        Observer<com.netease.nimlib.sdk.msg.model.AttachmentProgress> nimObserver;
        if (z) {
            if (this.progressObservers.containsKey(iMObserver)) {
                AppMethodBeat.o(995);
                return;
            }
            nimObserver = progress -> dispatchAttachmentProgress(iMObserver, progress);
            NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(nimObserver, true);
            this.progressObservers.put(iMObserver, nimObserver);
        } else {
            nimObserver = this.progressObservers.get(iMObserver);
            NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(nimObserver, false);
            this.progressObservers.remove(iMObserver);
        }
        AppMethodBeat.o(995);
    }

    /**
     * Each NIM progress event is converted with ConvertUtils.toAttachmentProgress and then
     * delivered.
     */
    private static void dispatchAttachmentProgress(IMObserver iMObserver, com.netease.nimlib.sdk.msg.model.AttachmentProgress attachmentProgress) {
        AppMethodBeat.i(1050);
        iMObserver.onEvent(ConvertUtils.toAttachmentProgress(attachmentProgress));
        AppMethodBeat.o(1050);
    }

    /**
     * A null observer returns early. Here the wrapper is stored before it is registered with the
     * SDK, and unregistering removes the map entry and passes the removed wrapper to the SDK in
     * one step.
     */
    @Override
    public void observeRecentContact(IMObserver<List<RecentContact>> iMObserver, boolean z) {
        AppMethodBeat.i(997);
        if (iMObserver == null) {
            AppMethodBeat.o(997);
            return;
        }
        Observer<List<com.netease.nimlib.sdk.msg.model.RecentContact>> observer;
        if (z) {
            if (this.recentContactObservers.containsKey(iMObserver)) {
                AppMethodBeat.o(997);
                return;
            }
            observer = contacts -> dispatchRecentContacts(iMObserver, contacts);
            this.recentContactObservers.put(iMObserver, observer);
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        } else {
            Observer<List<com.netease.nimlib.sdk.msg.model.RecentContact>> remove = this.recentContactObservers.remove(iMObserver);
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(remove, false);
        }
        AppMethodBeat.o(997);
    }

    /**
     * The changed contacts arrive as one NIM list and are delivered as one converted list.
     */
    private static void dispatchRecentContacts(IMObserver iMObserver, List list) {
        AppMethodBeat.i(1049);
        iMObserver.onEvent(ConvertUtils.toRecentContactList(list));
        AppMethodBeat.o(1049);
    }

    /**
     * Same null check and ordering as observeRecentContact, for contacts deleted in NIM.
     */
    @Override
    public void observeRecentContactDeleted(IMObserver<RecentContact> iMObserver, boolean z) {
        AppMethodBeat.i(1000);
        if (iMObserver == null) {
            AppMethodBeat.o(1000);
            return;
        }
        Observer<com.netease.nimlib.sdk.msg.model.RecentContact> nimObserver;
        if (z) {
            if (this.recentContactDeletedObservers.containsKey(iMObserver)) {
                AppMethodBeat.o(1000);
                return;
            }
            nimObserver = contact -> dispatchRecentContactDeleted(iMObserver, contact);
            this.recentContactDeletedObservers.put(iMObserver, nimObserver);
            NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(nimObserver, true);
        } else {
            Observer<com.netease.nimlib.sdk.msg.model.RecentContact> remove = this.recentContactDeletedObservers.remove(iMObserver);
            NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(remove, false);
        }
        AppMethodBeat.o(1000);
    }

    private static void dispatchRecentContactDeleted(IMObserver iMObserver, com.netease.nimlib.sdk.msg.model.RecentContact recentContact) {
        AppMethodBeat.i(1048);
        iMObserver.onEvent(ConvertUtils.toRecentContact(recentContact));
        AppMethodBeat.o(1048);
    }

    /**
     * Same null check and ordering as observeRecentContact, for custom notifications.
     */
    @Override
    public void observeCustomNotification(IMObserver<CustomNotification> iMObserver, boolean z) {
        AppMethodBeat.i(1001);
        if (iMObserver == null) {
            AppMethodBeat.o(1001);
            return;
        }
        Observer<com.netease.nimlib.sdk.msg.model.CustomNotification> nimObserver;
        if (z) {
            if (this.customNotificationObservers.containsKey(iMObserver)) {
                AppMethodBeat.o(1001);
                return;
            }
            nimObserver = notification -> dispatchCustomNotification(iMObserver, notification);
            this.customNotificationObservers.put(iMObserver, nimObserver);
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(nimObserver, true);
        } else {
            Observer<com.netease.nimlib.sdk.msg.model.CustomNotification> remove = this.customNotificationObservers.remove(iMObserver);
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(remove, false);
        }
        AppMethodBeat.o(1001);
    }

    /**
     * Converts the NIM notification with ConvertUtils.toCustomNotification before delivery.
     */
    private static void dispatchCustomNotification(IMObserver iMObserver, com.netease.nimlib.sdk.msg.model.CustomNotification customNotification) {
        AppMethodBeat.i(1046);
        iMObserver.onEvent(ConvertUtils.toCustomNotification(customNotification));
        AppMethodBeat.o(1046);
    }

    /**
     * Attachment update listeners are kept by IMDataService, not registered with NIM.
     */
    @Override
    public void observeAttachmentUpdate(AttachmentUpdateListener attachmentUpdateListener, boolean z) {
        AppMethodBeat.i(1002);
        if (z) {
            IMDataService.getInstance().addAttachmentListener(attachmentUpdateListener);
        } else {
            IMDataService.getInstance().removeAttachmentListener(attachmentUpdateListener);
        }
        AppMethodBeat.o(1002);
    }

    /**
     * Forwards z to NIMClient.toggleNotification.
     */
    @Override
    public void enableMsgReceipt(boolean z) {
        AppMethodBeat.i(1004);
        NIMClient.toggleNotification(z);
        AppMethodBeat.o(1004);
    }

    /**
     * Sends a read receipt for the session's latest message first, which runs synchronous lookups
     * on this thread, then loads a page from the local store with unread set in the config. j and
     * i are forwarded as the first two arguments of loadMessagePage.
     */
    @Override
    public void queryP2PMessages(String str, long j, int i, RequestCallback<P2PMessageResult> requestCallback) {
        AppMethodBeat.i(1006);
        sendRecentMessageReceipt(str);
        MessageConfig messageConfig = new MessageConfig();
        messageConfig.unread = true;
        IMDataService.getInstance().loadMessagePage(j, i, str, messageConfig, new ResponseCallback<PageResult<MessageEntity>>() {
            @Override
            public void onResponse(PageResult<MessageEntity> result) {
                AppMethodBeat.i(813);
                super.onResponse(result);
                // A null page or a null callback ends here with no call to the caller. Entities
                // are wrapped in P2PMessageEntityImp in the order the store returns them.
                if (result != null && requestCallback != null) {
                    P2PMessageResult p2PMessageResult = new P2PMessageResult();
                    p2PMessageResult.end = result.end;
                    p2PMessageResult.list = new LinkedList<>();
                    for (MessageEntity entity : result.list) {
                        p2PMessageResult.list.add(new P2PMessageEntityImp(entity));
                    }
                    // lastTimestamp is the time of the last wrapped entry; for a page with times
                    // 300, 200, 100 it is 100. An empty page leaves it at its default.
                    if (!p2PMessageResult.list.isEmpty()) {
                        p2PMessageResult.lastTimestamp = p2PMessageResult.list.get(p2PMessageResult.list.size() - 1).getTime();
                    }
                    requestCallback.onSuccess(p2PMessageResult);
                }
                AppMethodBeat.o(813);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(814);
                RequestCallback<P2PMessageResult> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(814);
            }
        });
        AppMethodBeat.o(1006);
    }

    /**
     * Sends the receipt here, then delegates to sendP2PMessage with unread set; that method sends
     * another receipt only when the config's receipt flag is set, and it is not set here.
     */
    @Override
    public void queryP2PHistory(String str, long j, int i, RequestCallback<P2PIMMessageResult> requestCallback) {
        AppMethodBeat.i(1008);
        sendRecentMessageReceipt(str);
        MessageConfig messageConfig = new MessageConfig();
        messageConfig.unread = true;
        sendP2PMessage(str, j, i, messageConfig, requestCallback);
        AppMethodBeat.o(1008);
    }

    /**
     * requestCallback is called without a null check. Only onResponse is overridden, so a failure
     * of loadMessages goes no further than ResponseCallback's own onFailure.
     */
    @Override
    public void queryMessagesByCount(String str, int i, RequestCallback<List<IMessage>> requestCallback) {
        AppMethodBeat.i(1009);
        IMDataService.getInstance().loadMessages(str, i, new ResponseCallback<List<MessageEntity>>() {
            @Override
            public void onResponse(List<MessageEntity> list) {
                AppMethodBeat.i(730);
                List<IMessage> messages = new LinkedList<>();
                for (MessageEntity entity : list) {
                    messages.add(new P2PMessageEntityImp(entity));
                }
                requestCallback.onSuccess(messages);
                AppMethodBeat.o(730);
            }
        });
        AppMethodBeat.o(1009);
    }

    /**
     * Sends a MessageImpl through the SDK with z forwarded. Success stores the message locally
     * through insertMessage, a failure code updates the local copy through handleSendFailure, and
     * an exception reaches only the caller.
     */
    @Override
    public void resendMessage(IMessage iMessage, boolean z, RequestCallback<Void> requestCallback) {
        AppMethodBeat.i(1011);
        if (iMessage instanceof MessageImpl) {
            InvocationFutureImpl<Void> invocationFutureImpl = new InvocationFutureImpl<>();
            NIMClient.getService(MsgService.class).sendMessage(((MessageImpl) iMessage).getMessage(), z).setCallback(invocationFutureImpl);
            invocationFutureImpl.setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    AppMethodBeat.i(735);
                    insertMessage(iMessage, requestCallback);
                    AppMethodBeat.o(735);
                }

                @Override
                public void onFailed(int code) {
                    AppMethodBeat.i(737);
                    LogUtil.e("IMMessageManager sendMessage onFailed  code " + code + " ,time = " + iMessage.getTime());
                    handleSendFailure(iMessage, code, requestCallback);
                    AppMethodBeat.o(737);
                }

                @Override
                public void onException(Throwable e) {
                    AppMethodBeat.i(739);
                    LogUtil.e("IMMessageManager sendMessage exception  " + e.getMessage() + " ,time = " + iMessage.getTime());
                    RequestCallback<Void> callback = requestCallback;
                    if (callback != null) {
                        callback.onException(e);
                    }
                    AppMethodBeat.o(739);
                }
            });
        } else {
            // Look up the NIM message by its NIM id, then send that one
            queryMessagesByUuid(iMessage.getYxMessageId(), new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> list) {
                    AppMethodBeat.i(744);
                    if (CollectionUtil.isEmpty(list)) {
                        handleSendFailure(iMessage, 0, requestCallback);
                    } else {
                        // The wrapper is a MessageImpl, so the recursive call takes the first
                        // branch and does not query again. On success the message stored locally
                        // is this wrapper, not the original iMessage.
                        resendMessage(new MessageImpl(list.get(0)), z, requestCallback);
                    }
                    AppMethodBeat.o(744);
                }

                @Override
                public void onFailed(int code) {
                    AppMethodBeat.i(746);
                    LogUtil.e("IMMessageManager sendMessage db onFailed  code " + code + " ,time = " + iMessage.getTime());
                    handleSendFailure(iMessage, code, requestCallback);
                    AppMethodBeat.o(746);
                }

                @Override
                public void onException(Throwable e) {
                    AppMethodBeat.i(747);
                    LogUtil.e("IMMessageManager sendMessage db exception  " + e.getMessage() + " ,time = " + iMessage.getTime());
                    RequestCallback<Void> callback = requestCallback;
                    if (callback != null) {
                        callback.onException(e);
                    }
                    AppMethodBeat.o(747);
                }
            });
        }
        AppMethodBeat.o(1011);
    }

    /**
     * The caller gets onSuccess(null) only when the local store succeeds. Store failures and
     * exceptions are logged and passed on to the caller's callback.
     */
    private void insertMessage(IMessage iMessage, RequestCallback<Void> requestCallback) {
        AppMethodBeat.i(1013);
        // checkMessageSent stores the message through IMDataService.storeMessage; its Boolean
        // result is dropped and the caller receives null.
        checkMessageSent(iMessage, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                AppMethodBeat.i(749);
                RequestCallback<Void> callback = requestCallback;
                if (callback != null) {
                    callback.onSuccess(null);
                }
                AppMethodBeat.o(749);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(750);
                LogUtil.e("IMMessageManager insertMessage onFailed  code " + code + " ,uuid = " + iMessage.getUuid());
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(750);
            }

            @Override
            public void onException(Throwable e) {
                AppMethodBeat.i(752);
                LogUtil.e("IMMessageManager insertMessage db exception " + e.getMessage() + " ,uuid = " + iMessage.getUuid());
                if (requestCallback != null) {
                    requestCallback.onException(e);
                }
                AppMethodBeat.o(752);
            }
        });
        AppMethodBeat.o(1013);
    }

    /**
     * Writes iMessage to the local store through updateMessage without changing its status here,
     * then reports a failure in both outcomes. If the update succeeds the caller gets the send
     * code i: an empty lookup in resendMessage gives onFailed(0). If the update fails, the
     * update's code replaces i.
     */
    protected void handleSendFailure(IMessage iMessage, int i, RequestCallback<Void> requestCallback) {
        AppMethodBeat.i(1015);
        LogUtil.e("IMMessageManager sendMessage fail code " + i + " ,time = " + iMessage.getTime());
        IMDataService.getInstance().updateMessage(new ChannelMessageWrapper(iMessage), new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean b) {
                AppMethodBeat.i(755);
                super.onResponse(b);
                RequestCallback<Void> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(i);
                }
                AppMethodBeat.o(755);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(757);
                super.onFailure(code);
                RequestCallback<Void> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(757);
            }
        });
        AppMethodBeat.o(1015);
    }

    // Sends a read receipt for the latest message of the P2P session
    private void sendRecentMessageReceipt(String str) {
        AppMethodBeat.i(1017);
        // findRecentSession queries NIM on this thread. With no recent contact or an empty recent
        // message id the list stays empty, and no receipt is sent unless the uuid lookup still
        // returns a message.
        RecentContact findRecentSession = findRecentSession(str, SessionTypeEnum.P2P);
        List linkedList = new LinkedList();
        if (!(findRecentSession == null || TextUtils.isEmpty(findRecentSession.getRecentMessageId()))) {
            linkedList.add(findRecentSession.getRecentMessageId());
        }
        List findMessagesByUuid = IMService.getInstance().getMessageManager().findMessagesByUuid(linkedList);
        if (!CollectionUtil.isEmpty(findMessagesByUuid)) {
            // The future from sendNimReceipt is ignored, so a failed receipt does not stop the
            // caller's work.
            sendNimReceipt(str, (IMessage) findMessagesByUuid.get(0));
        }
        AppMethodBeat.o(1017);
    }

    /**
     * Sends the session's read receipt first, then deletes the session's messages from
     * IMDataService only; NIM's history is not touched here.
     */
    @Override
    public void deleteAllMessages(String str, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(1018);
        sendRecentMessageReceipt(str);
        IMDataService.getInstance().deleteMessages(str, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean b) {
                AppMethodBeat.i(762);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onSuccess(b);
                }
                AppMethodBeat.o(762);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(763);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(763);
            }
        });
        AppMethodBeat.o(1018);
    }

    /**
     * Looks up one stored entity by account and i and reports true if it exists, false if not;
     * nothing is removed by this method.
     */
    @Override
    public void clearLocalMessages(String str, int i, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(1019);
        IMDataService.getInstance().getMessageEntity(str, i, new ResponseCallback<MessageEntity>() {
            @Override
            public void onResponse(MessageEntity entity) {
                AppMethodBeat.i(766);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    if (entity != null) {
                        callback.onSuccess(Boolean.valueOf(true));
                    } else {
                        callback.onSuccess(Boolean.valueOf(false));
                    }
                }
                AppMethodBeat.o(766);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(767);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(767);
            }
        });
        AppMethodBeat.o(1019);
    }

    /**
     * Same work as setMessagePinned(iMessage, true).
     */
    @Override
    public void cancelMessageAttachment(IMessage iMessage) {
        AppMethodBeat.i(1020);
        setMessagePinned(iMessage, true);
        AppMethodBeat.o(1020);
    }

    /**
     * Removes the matching NIM message from NIM's local history, then hands the message and z to
     * IMDataService.sendMessage. A MessageImpl is removed at once. A P2PMessageEntityImp is first
     * looked up by its NIM id, with an empty result or a failure ignored. Other types skip NIM.
     */
    @Override
    public void setMessagePinned(IMessage iMessage, boolean z) {
        AppMethodBeat.i(1021);
        if (iMessage instanceof MessageImpl) {
            NIMClient.getService(MsgService.class).deleteChattingHistory(((MessageImpl) iMessage).getMessage());
        } else if (iMessage instanceof P2PMessageEntityImp) {
            List arrayList = new ArrayList();
            arrayList.add(((P2PMessageEntityImp) iMessage).getYxMessageId());
            NIMClient.getService(MsgService.class).queryMessageListByUuid(arrayList).setCallback(new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> list) {
                    AppMethodBeat.i(769);
                    if (CollectionUtil.isEmpty(list)) {
                        AppMethodBeat.o(769);
                        return;
                    }
                    NIMClient.getService(MsgService.class).deleteChattingHistory(list.get(0));
                    AppMethodBeat.o(769);
                }

                @Override
                public void onException(Throwable e) {
                }

                @Override
                public void onFailed(int code) {
                }
            });
        }
        // Runs right after the lookup is started, without waiting for it, and with no callback.
        IMDataService.getInstance().sendMessage(iMessage, z, null);
        AppMethodBeat.o(1021);
    }

    @Override
    public void downloadAttachment(IMessage iMessage, boolean thumb) {
        // Only a message that wraps its NIM message can be downloaded; the SDK stores the file and
        // reports through the attachment progress and message status observers.
        if (iMessage instanceof MessageImpl) {
            NIMClient.getService(MsgService.class).downloadAttachment(((MessageImpl) iMessage).getMessage(), thumb);
        }
    }

    /**
     * Writes the message's attachment to NIM and adds the message to the local store. A
     * MessageImpl is written at once. Otherwise the NIM message is found by its uuid, or by its
     * NIM id for a P2PMessageEntityImp, and an empty result skips the NIM write.
     */
    @Override
    public void saveAttachment(IMessage iMessage) {
        AppMethodBeat.i(1023);
        if (iMessage instanceof MessageImpl) {
            NIMClient.getService(MsgService.class).updateIMMessageStatus(((MessageImpl) iMessage).getMessage());
        } else {
            String uuid = iMessage.getUuid();
            if (iMessage instanceof P2PMessageEntityImp) {
                uuid = ((P2PMessageEntityImp) iMessage).getYxMessageId();
            }
            queryMessagesByUuid(uuid, new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> list, Throwable e) {
                    AppMethodBeat.i(771);
                    if (CollectionUtil.isEmpty(list)) {
                        AppMethodBeat.o(771);
                        return;
                    }
                    IMMessage message = list.get(0);
                    if (message != null) {
                        // The NIM attachment serializes from the local message's attachment
                        message.setAttachment(send -> toAttachmentJson(iMessage, send));
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                    }
                    AppMethodBeat.o(771);
                }
            });
        }
        // Runs at once, before the asynchronous NIM write above has finished.
        IMDataService.getInstance().addMessage(iMessage);
        AppMethodBeat.o(1023);
    }

    /**
     * getAttachment must be non-null here; send is passed through to the attachment's toJson.
     */
    private static String toAttachmentJson(IMessage message, boolean send) {
        AppMethodBeat.i(774);
        String json = message.getAttachment().toJson(send);
        AppMethodBeat.o(774);
        return json;
    }

    /**
     * Only the local store holds the extra; NIM is not updated.
     */
    @Override
    public void setMessageExtra(String uuid, String extra) {
        AppMethodBeat.i(1025);
        IMDataService.getInstance().setMessageExtra(uuid, extra);
        AppMethodBeat.o(1025);
    }

    /**
     * With a null callback nothing is queried. Otherwise j and j2 go to loadMessageRange, and an
     * empty or null result gives onSuccess with an empty list rather than null.
     */
    @Override
    public void queryMessagesByTime(String str, long j, long j2, RequestCallback<List<IMessage>> requestCallback) {
        AppMethodBeat.i(1027);
        if (requestCallback == null) {
            AppMethodBeat.o(1027);
        } else {
            IMDataService.getInstance().loadMessageRange(str, j, j2, new ResponseCallback<List<MessageEntity>>() {
                @Override
                public void onResponse(List<MessageEntity> list) {
                    AppMethodBeat.i(775);
                    List<IMessage> messages = new LinkedList<>();
                    if (CollectionUtil.isEmpty(list)) {
                        requestCallback.onSuccess(messages);
                        AppMethodBeat.o(775);
                        return;
                    }
                    for (MessageEntity entity : list) {
                        messages.add(new P2PMessageEntityImp(entity));
                    }
                    requestCallback.onSuccess(messages);
                    AppMethodBeat.o(775);
                }

                @Override
                public void onFailure(int code) {
                    AppMethodBeat.i(776);
                    requestCallback.onFailed(code);
                    AppMethodBeat.o(776);
                }
            });
            AppMethodBeat.o(1027);
        }
    }

    /**
     * Synchronous read from the local store by uuid; returns null when no row exists, else a
     * P2PMessageEntityImp around it.
     */
    @Override
    public IMessage findMessage(String str) {
        AppMethodBeat.i(1028);
        MessageEntity message = IMDataService.getInstance().getMessage(str);
        IMessage p2PMessageEntityImp = message != null ? new P2PMessageEntityImp(message) : null;
        AppMethodBeat.o(1028);
        return p2PMessageEntityImp;
    }

    /**
     * With a null callback no fetch runs. A missing entity is reported as onSuccess(null), not as
     * a failure.
     */
    @Override
    public void queryLastMessage(String str, RequestCallback<IMessage> requestCallback) {
        AppMethodBeat.i(1029);
        if (requestCallback == null) {
            AppMethodBeat.o(1029);
        } else {
            IMDataService.getInstance().fetchMessage(str, new ResponseCallback<MessageEntity>() {
                @Override
                public void onResponse(MessageEntity entity) {
                    AppMethodBeat.i(782);
                    if (entity == null) {
                        requestCallback.onSuccess(null);
                    } else {
                        requestCallback.onSuccess(new P2PMessageEntityImp(entity));
                    }
                    AppMethodBeat.o(782);
                }
            });
            AppMethodBeat.o(1029);
        }
    }

    /**
     * Maps unread to 0 and read to 1 in the local store; any other status is ignored.
     * msgStatusEnum must be non-null because equals is called on it.
     */
    @Override
    public void updateLocalMessage(String str, com.velvatra.imservice.constant.MsgStatusEnum msgStatusEnum) {
        AppMethodBeat.i(1032);
        if (msgStatusEnum.equals(com.velvatra.imservice.constant.MsgStatusEnum.unread)) {
            IMDataService.getInstance().setMessageStatus(str, 0);
        } else if (msgStatusEnum.equals(com.velvatra.imservice.constant.MsgStatusEnum.read)) {
            IMDataService.getInstance().setMessageStatus(str, 1);
        }
        AppMethodBeat.o(1032);
    }

    /**
     * Maps sending to 0, success to 1 and fail to 2 in the local store; any other status is
     * ignored, and a null status throws on equals.
     */
    @Override
    public void setMessageStatus(String str, com.velvatra.imservice.constant.MsgStatusEnum msgStatusEnum) {
        AppMethodBeat.i(1034);
        if (msgStatusEnum.equals(com.velvatra.imservice.constant.MsgStatusEnum.sending)) {
            IMDataService.getInstance().setSendState(str, 0);
        } else if (msgStatusEnum.equals(com.velvatra.imservice.constant.MsgStatusEnum.success)) {
            IMDataService.getInstance().setSendState(str, 1);
        } else if (msgStatusEnum.equals(com.velvatra.imservice.constant.MsgStatusEnum.fail)) {
            IMDataService.getInstance().setSendState(str, 2);
        }
        AppMethodBeat.o(1034);
    }

    @Override
    public void sendP2PMessage(String str, long j, int i, MessageConfig messageConfig, RequestCallback<P2PIMMessageResult> requestCallback) {
        AppMethodBeat.i(1035);
        // An empty account logs and reports code -9 to a non-null callback, and nothing is loaded.
        if (TextUtils.isEmpty(str)) {
            IMDBLogUtil.log("", "loadIMMessagesWithConfig id null");
            if (requestCallback != null) {
                requestCallback.onFailed(-9);
            }
            AppMethodBeat.o(1035);
            return;
        }
        if (messageConfig != null && messageConfig.receipt) {
            sendRecentMessageReceipt(str);
        }
        // Same paging as queryP2PMessages, with the caller's config forwarded and the page wrapped
        // in P2PIMMessageResult.
        IMDataService.getInstance().loadMessagePage(j, i, str, messageConfig, new ResponseCallback<PageResult<MessageEntity>>() {
            @Override
            public void onResponse(PageResult<MessageEntity> result) {
                AppMethodBeat.i(784);
                super.onResponse(result);
                if (result != null && requestCallback != null) {
                    P2PIMMessageResult p2PIMMessageResult = new P2PIMMessageResult();
                    p2PIMMessageResult.end = result.end;
                    p2PIMMessageResult.list = new LinkedList<>();
                    for (MessageEntity entity : result.list) {
                        p2PIMMessageResult.list.add(new P2PMessageEntityImp(entity));
                    }
                    if (!p2PIMMessageResult.list.isEmpty()) {
                        p2PIMMessageResult.lastTimestamp = p2PIMMessageResult.list.get(p2PIMMessageResult.list.size() - 1).getTime();
                    }
                    requestCallback.onSuccess(p2PIMMessageResult);
                }
                AppMethodBeat.o(784);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(785);
                RequestCallback<P2PIMMessageResult> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(785);
            }
        });
        AppMethodBeat.o(1035);
    }

    /**
     * Stores the message locally through storeMessage and passes its Boolean or failure code to a
     * non-null callback; NIM is not consulted.
     */
    @Override
    public void checkMessageSent(IMessage iMessage, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(1037);
        IMDataService.getInstance().storeMessage(new ChannelMessageWrapper(iMessage), new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean b) {
                AppMethodBeat.i(787);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onSuccess(b);
                }
                AppMethodBeat.o(787);
            }

            @Override
            public void onFailure(int code) {
                AppMethodBeat.i(788);
                RequestCallback<Boolean> callback = requestCallback;
                if (callback != null) {
                    callback.onFailed(code);
                }
                AppMethodBeat.o(788);
            }
        });
        AppMethodBeat.o(1037);
    }

    /**
     * The listener is handed to IMDataService.setIncrementListener.
     */
    @Override
    public void addIncrementListener(IIMMessageManager.IMsgIncrementListener iMsgIncrementListener) {
        AppMethodBeat.i(1039);
        IMDataService.getInstance().setIncrementListener(iMsgIncrementListener);
        AppMethodBeat.o(1039);
    }

    /**
     * A null listener is ignored. Each call registers a new wrapper that converts every changed
     * MessageEntity to a P2PMessageEntityImp, and nothing here removes it.
     */
    @Override
    public void addAudioStatusListener(IAudioStatusListener iAudioStatusListener) {
        AppMethodBeat.i(1041);
        if (iAudioStatusListener == null) {
            AppMethodBeat.o(1041);
        } else {
            IMDataService.getInstance().addAudioStatusListener(new MessageAttachmentStatusLogic.IAudioEntityStatusListener() {
                @Override
                public void onAudioEntityStatusChanged(MessageEntity entity) {
                    AppMethodBeat.i(790);
                    iAudioStatusListener.onAudioStatusChanged(new P2PMessageEntityImp(entity));
                    AppMethodBeat.o(790);
                }
            });
            AppMethodBeat.o(1041);
        }
    }

    @Override
    public void interruptMessage(IMessage iMessage) {
        AppMethodBeat.i(1042);
        // Only a non-null audio message with an IAudioAttachment goes on. Only the transferred
        // status is excluded, so a message in any other attach status, transferring or fail
        // included, is downloaded again.
        if (iMessage == null || iMessage.getMsgType() != MsgTypeEnum.audio || iMessage.getAttachStatus() == AttachStatusEnum.transferred || iMessage.getAttachment() == null || !(iMessage.getAttachment() instanceof IAudioAttachment)) {
            AppMethodBeat.o(1042);
            return;
        }
        updateAttachStatus(iMessage, AttachStatusEnum.transferring);
        // The attachment is cast to AudioAttachmentImpl, so another IAudioAttachment
        // implementation throws ClassCastException here.
        AudioAttachmentImpl audioAttachmentImpl = (AudioAttachmentImpl) iMessage.getAttachment();
        DownloadService.getInstance().enqueue(new Task() {
            @Override
            public String getSaveDir() {
                // Downloads go into StorageUtil.audioCachePath with NORMAL priority; the URL is
                // read from the attachment when the download service asks for it.
                return StorageUtil.audioCachePath;
            }

            @Override
            public String getUrl() {
                AppMethodBeat.i(791);
                String url = audioAttachmentImpl.getUrl();
                AppMethodBeat.o(791);
                return url;
            }

            @Override
            public void onComplete(String path) {
                AppMethodBeat.i(792);
                super.onComplete(path);
                audioAttachmentImpl.setPath(path);
                iMessage.setAttachment(audioAttachmentImpl);
                // saveAttachment writes the new local path into the NIM copy and the local
                // store. Only after that is the status marked transferred.
                saveAttachment(iMessage);
                updateAttachStatus(iMessage, AttachStatusEnum.transferred);
                AppMethodBeat.o(792);
            }

            @Override
            public void onError(Exception e) {
                AppMethodBeat.i(793);
                super.onError(e);
                // A failed download only sets the fail status; the attachment's path is left
                // unchanged.
                updateAttachStatus(iMessage, AttachStatusEnum.fail);
                AppMethodBeat.o(793);
            }

            @Override
            public Task.TaskPriority getPriority() {
                return Task.TaskPriority.NORMAL;
            }
        });
        AppMethodBeat.o(1042);
    }

    /**
     * Writes the status to the local store first, then to the in-memory message, so both hold the
     * same value after the call.
     */
    private void updateAttachStatus(IMessage iMessage, AttachStatusEnum attachStatusEnum) {
        AppMethodBeat.i(1043);
        IMDataService.getInstance().updateAttachStatus(iMessage, attachStatusEnum);
        iMessage.setAttachStatus(attachStatusEnum);
        AppMethodBeat.o(1043);
    }
}
