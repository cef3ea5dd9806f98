package com.velvatra.nimlib;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.elralix.imdb.im.IMDataService;
import com.elralix.imdb.im.PageResult;
import com.elralix.imdb.im.ResponseCallback;
import com.elralix.imdb.im.apimodel.SessionEntityAndLastMsg;
import com.elralix.imdb.util.CollectionUtil;
import com.elralix.net.lift.NetSubscriber;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.imservice.base.IIMContactManager;
import com.velvatra.imservice.model.ClearUnreadConfig;
import com.velvatra.imservice.model.ContactResult;
import com.velvatra.imservice.model.UnreadConfig;
import com.velvatra.imservice.model.VirtualSessionConfig;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.imservice.sdk.RequestCallback;
import com.velvatra.nimlib.api.NimApi;
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper;
import com.velvatra.nimlib.model.wrapper.P2PMessageEntityImp;

import java.util.LinkedList;
import java.util.List;

public class IMContactManager implements IIMContactManager {
    private IMContactManager() {
    }

    public static IMContactManager getInstance() {
        AppMethodBeat.i(494);
        IMContactManager iMContactManager = IMContactManagerHolder.instance;
        AppMethodBeat.o(494);
        return iMContactManager;
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void queryContacts(int page, int pageSize, final RequestCallback<ContactResult> requestCallback) {
        AppMethodBeat.i(495);
        if (requestCallback == null) {
            AppMethodBeat.o(495);
            return;
        }
        // the data service takes the two values in reverse order
        IMDataService.getInstance().loadSessionPage(pageSize, page, new ResponseCallback<PageResult<SessionEntityAndLastMsg>>() {
            public void handleResult(PageResult<SessionEntityAndLastMsg> pageResult) {
                AppMethodBeat.i(442);
                ContactResult contactResult = new ContactResult();
                contactResult.end = pageResult.end;
                LinkedList linkedList = new LinkedList();
                for (SessionEntityAndLastMsg sessionEntityAndLastMsg : pageResult.list) {
                    if (sessionEntityAndLastMsg.isMsgEmpty()) {
                        linkedList.add(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, null));
                    } else {
                        linkedList.add(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, new P2PMessageEntityImp(sessionEntityAndLastMsg.lastMsg)));
                    }
                }
                contactResult.list = linkedList;
                contactResult.anchor = pageResult.anchor;
                requestCallback.onSuccess(contactResult);
                AppMethodBeat.o(442);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(PageResult<SessionEntityAndLastMsg> pageResult) {
                AppMethodBeat.i(444);
                handleResult(pageResult);
                AppMethodBeat.o(444);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(443);
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(443);
            }
        });
        AppMethodBeat.o(495);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void queryContactsPage(String str, int contactType, int page, final RequestCallback<ContactResult> requestCallback) {
        AppMethodBeat.i(496);
        if (requestCallback == null) {
            AppMethodBeat.o(496);
            return;
        }
        // the data service takes the two values in reverse order
        IMDataService.getInstance().loadSessionPageForAccount(str, page, contactType, new ResponseCallback<PageResult<SessionEntityAndLastMsg>>() {
            public void handleResult(PageResult<SessionEntityAndLastMsg> pageResult) {
                AppMethodBeat.i(469);
                ContactResult contactResult = new ContactResult();
                contactResult.end = pageResult.end;
                LinkedList linkedList = new LinkedList();
                for (SessionEntityAndLastMsg sessionEntityAndLastMsg : pageResult.list) {
                    if (sessionEntityAndLastMsg.isMsgEmpty()) {
                        linkedList.add(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, null));
                    } else {
                        linkedList.add(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, new P2PMessageEntityImp(sessionEntityAndLastMsg.lastMsg)));
                    }
                }
                contactResult.list = linkedList;
                contactResult.anchor = pageResult.anchor;
                requestCallback.onSuccess(contactResult);
                AppMethodBeat.o(469);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(PageResult<SessionEntityAndLastMsg> pageResult) {
                AppMethodBeat.i(471);
                handleResult(pageResult);
                AppMethodBeat.o(471);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(470);
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(470);
            }
        });
        AppMethodBeat.o(496);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void addFriend(String str, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(497);
        deleteSession(str, 0, requestCallback);
        NIMClient.getService(MsgService.class).clearChattingHistory(str, SessionTypeEnum.P2P);
        AppMethodBeat.o(497);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void removeFriend(String str, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(498);
        deleteSession(str, 1, requestCallback);
        AppMethodBeat.o(498);
    }

    private void deleteSession(String str, int status, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(499);
        com.netease.nimlib.sdk.msg.model.RecentContact queryRecentContact = NIMClient.getService(MsgService.class).queryRecentContact(str, SessionTypeEnum.P2P);
        if (queryRecentContact != null) {
            NIMClient.getService(MsgService.class).deleteRecentContact(queryRecentContact);
        }
        NIMClient.getService(MsgService.class).deleteRoamingRecentContact(str, SessionTypeEnum.P2P);
        IMDataService.getInstance().setSessionStatus(str, status, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(472);
                if (requestCallback == null) {
                    AppMethodBeat.o(472);
                    return;
                }
                requestCallback.onSuccess(bool);
                AppMethodBeat.o(472);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(474);
                handleResult(bool);
                AppMethodBeat.o(474);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(473);
                if (requestCallback == null) {
                    AppMethodBeat.o(473);
                    return;
                }
                requestCallback.onFailed(code);
                AppMethodBeat.o(473);
            }
        });
        AppMethodBeat.o(499);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setVirtualSession(VirtualSessionConfig virtualSessionConfig, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(500);
        if (virtualSessionConfig == null || virtualSessionConfig.isEmpty()) {
            AppMethodBeat.o(500);
        } else {
            IMDataService.getInstance().createVirtualSession(virtualSessionConfig, new ResponseCallback<Boolean>() {
                public void handleResult(Boolean bool) {
                    AppMethodBeat.i(475);
                    if (requestCallback == null) {
                        AppMethodBeat.o(475);
                        return;
                    }
                    requestCallback.onSuccess(bool);
                    AppMethodBeat.o(475);
                }

                @Override // com.elralix.imdb.im.ResponseCallback
                public void onSuccess(Boolean bool) {
                    AppMethodBeat.i(477);
                    handleResult(bool);
                    AppMethodBeat.o(477);
                }

                @Override // com.elralix.imdb.im.ResponseCallback
                public void onFailed(int code) {
                    AppMethodBeat.i(476);
                    if (requestCallback == null) {
                        AppMethodBeat.o(476);
                        return;
                    }
                    requestCallback.onFailed(code);
                    AppMethodBeat.o(476);
                }
            });
            AppMethodBeat.o(500);
        }
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setFilterType(int filterType) {
        AppMethodBeat.i(501);
        IMDataService.getInstance().setMaxSessions(filterType);
        AppMethodBeat.o(501);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void addToBlacklist(String str, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(502);
        IMDataService.getInstance().resetSessionUnread(str, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(478);
                if (requestCallback == null) {
                    AppMethodBeat.o(478);
                    return;
                }
                requestCallback.onSuccess(bool);
                AppMethodBeat.o(478);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(480);
                handleResult(bool);
                AppMethodBeat.o(480);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(479);
                if (requestCallback == null) {
                    AppMethodBeat.o(479);
                    return;
                }
                requestCallback.onFailed(code);
                AppMethodBeat.o(479);
            }
        });
        AppMethodBeat.o(502);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void removeFromBlacklist(String str, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(503);
        IMDataService.getInstance().removeSession(str, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(481);
                if (requestCallback == null) {
                    AppMethodBeat.o(481);
                    return;
                }
                requestCallback.onSuccess(bool);
                AppMethodBeat.o(481);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(483);
                handleResult(bool);
                AppMethodBeat.o(483);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(482);
                if (requestCallback == null) {
                    AppMethodBeat.o(482);
                    return;
                }
                requestCallback.onFailed(code);
                AppMethodBeat.o(482);
            }
        });
        AppMethodBeat.o(503);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setMuted(String str, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(504);
        IMDataService.getInstance().setSessionHidden(str, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(484);
                if (requestCallback == null) {
                    AppMethodBeat.o(484);
                    return;
                }
                requestCallback.onSuccess(bool);
                AppMethodBeat.o(484);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(486);
                handleResult(bool);
                AppMethodBeat.o(486);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(485);
                if (requestCallback == null) {
                    AppMethodBeat.o(485);
                    return;
                }
                requestCallback.onFailed(code);
                AppMethodBeat.o(485);
            }
        });
        AppMethodBeat.o(504);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void unsetMuted(String str, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(506);
        IMDataService.getInstance().pinSession(str, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(487);
                if (requestCallback == null) {
                    AppMethodBeat.o(487);
                    return;
                }
                requestCallback.onSuccess(bool);
                AppMethodBeat.o(487);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(489);
                handleResult(bool);
                AppMethodBeat.o(489);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(488);
                if (requestCallback == null) {
                    AppMethodBeat.o(488);
                    return;
                }
                requestCallback.onFailed(code);
                AppMethodBeat.o(488);
            }
        });
        AppMethodBeat.o(506);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setStickTop(String str, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(507);
        if (requestCallback == null || TextUtils.isEmpty(str)) {
            AppMethodBeat.o(507);
        } else {
            IMDataService.getInstance().pinSession(str, new ResponseCallback<Boolean>() {
                public void handleResult(Boolean bool) {
                    AppMethodBeat.i(490);
                    if (requestCallback == null) {
                        AppMethodBeat.o(490);
                        return;
                    }
                    requestCallback.onSuccess(bool);
                    AppMethodBeat.o(490);
                }

                @Override // com.elralix.imdb.im.ResponseCallback
                public void onSuccess(Boolean bool) {
                    AppMethodBeat.i(492);
                    handleResult(bool);
                    AppMethodBeat.o(492);
                }

                @Override // com.elralix.imdb.im.ResponseCallback
                public void onFailed(int code) {
                    AppMethodBeat.i(491);
                    if (requestCallback == null) {
                        AppMethodBeat.o(491);
                        return;
                    }
                    requestCallback.onFailed(code);
                    AppMethodBeat.o(491);
                }
            });
            AppMethodBeat.o(507);
        }
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void queryRecentContacts(final RequestCallback<RecentContact> requestCallback) {
        AppMethodBeat.i(508);
        if (requestCallback == null) {
            IMDataService.getInstance().observeSessionChanges((RequestCallback<SessionEntityAndLastMsg>) null);
        } else {
            IMDataService.getInstance().observeSessionChanges(new RequestCallback<SessionEntityAndLastMsg>() {
                public void handleSession(SessionEntityAndLastMsg sessionEntityAndLastMsg) {
                    AppMethodBeat.i(445);
                    if (requestCallback != null) {
                        if (sessionEntityAndLastMsg.isMsgEmpty()) {
                            requestCallback.onSuccess(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, null));
                        } else {
                            requestCallback.onSuccess(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, new P2PMessageEntityImp(sessionEntityAndLastMsg.lastMsg)));
                        }
                    }
                    AppMethodBeat.o(445);
                }

                @Override // com.velvatra.imservice.sdk.RequestCallback
                public void onSuccess(SessionEntityAndLastMsg sessionEntityAndLastMsg) {
                    AppMethodBeat.i(448);
                    handleSession(sessionEntityAndLastMsg);
                    AppMethodBeat.o(448);
                }

                @Override // com.velvatra.imservice.sdk.RequestCallback
                public void onFailed(int code) {
                    AppMethodBeat.i(446);
                    if (requestCallback != null) {
                        requestCallback.onFailed(code);
                    }
                    AppMethodBeat.o(446);
                }

                @Override // com.velvatra.imservice.sdk.RequestCallback
                public void onException(Throwable th) {
                    AppMethodBeat.i(447);
                    if (requestCallback != null) {
                        requestCallback.onException(th);
                    }
                    AppMethodBeat.o(447);
                }
            });
        }
        AppMethodBeat.o(508);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void queryUnreadCount(RequestCallback<Integer> requestCallback) {
        AppMethodBeat.i(509);
        IMDataService.getInstance().observeUnreadCount(requestCallback);
        AppMethodBeat.o(509);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setUnreadConfig(UnreadConfig unreadConfig, RequestCallback<Integer> requestCallback) {
        AppMethodBeat.i(510);
        IMDataService.getInstance().setUnreadConfig(unreadConfig, requestCallback);
        AppMethodBeat.o(510);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setContactType(String str, int contactType, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(511);
        IMDataService.getInstance().setSessionFlag(str, contactType, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(449);
                if (requestCallback != null) {
                    requestCallback.onSuccess(bool);
                }
                AppMethodBeat.o(449);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(451);
                handleResult(bool);
                AppMethodBeat.o(451);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(450);
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(450);
            }
        });
        AppMethodBeat.o(511);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void unsetStickTop(String str, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(512);
        if (TextUtils.isEmpty(str)) {
            if (requestCallback != null) {
                requestCallback.onFailed(0);
            }
            AppMethodBeat.o(512);
            return;
        }
        IMDataService.getInstance().setSessionTop(str, false, null);
        clearNimUnread(str);
        clearDbUnread(str, requestCallback);
        clearBackendUnread(str);
        AppMethodBeat.o(512);
    }

    protected void clearBackendUnread(String str) {
        AppMethodBeat.i(513);
        NimApi.clearUnread(str, 0).compose(RxSchedulers.ioToMain()).subscribe(new NetSubscriber<Boolean>() {
            protected void handleResult(Boolean bool) {
                AppMethodBeat.i(452);
                super.onSuccess(bool);
                AppMethodBeat.o(452);
            }

            @Override // com.elralix.net.lift.NetSubscriber
            protected void onSuccess(Boolean bool) {
                AppMethodBeat.i(453);
                handleResult(bool);
                AppMethodBeat.o(453);
            }
        });
        AppMethodBeat.o(513);
    }

    protected void clearNimUnread(String str) {
        AppMethodBeat.i(514);
        NIMClient.getService(MsgService.class).clearUnreadCount(str, SessionTypeEnum.P2P);
        AppMethodBeat.o(514);
    }

    protected void clearDbUnread(String str, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(515);
        IMDataService.getInstance().resetSessionUnread(str, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(454);
                if (requestCallback != null) {
                    requestCallback.onSuccess(bool);
                }
                AppMethodBeat.o(454);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(456);
                handleResult(bool);
                AppMethodBeat.o(456);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(455);
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(455);
            }
        });
        AppMethodBeat.o(515);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void clearUnread(ClearUnreadConfig clearUnreadConfig, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(516);
        if (clearUnreadConfig == null || TextUtils.isEmpty(clearUnreadConfig.sessionId)) {
            if (requestCallback != null) {
                requestCallback.onFailed(0);
            }
            AppMethodBeat.o(516);
            return;
        }
        if (clearUnreadConfig.db) {
            clearDbUnread(clearUnreadConfig.sessionId, requestCallback);
        }
        if (clearUnreadConfig.yx) {
            clearNimUnread(clearUnreadConfig.sessionId);
        }
        if (clearUnreadConfig.backend) {
            clearBackendUnread(clearUnreadConfig.sessionId);
        }
        AppMethodBeat.o(516);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void updateContactType(String str, int contactType, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(517);
        if (TextUtils.isEmpty(str) || contactType == 0) {
            if (requestCallback != null) {
                requestCallback.onFailed(0);
            }
            AppMethodBeat.o(517);
            return;
        }
        IMDataService.getInstance().setSessionFlag(str, contactType, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(457);
                if (requestCallback != null) {
                    requestCallback.onSuccess(bool);
                }
                AppMethodBeat.o(457);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(459);
                handleResult(bool);
                AppMethodBeat.o(459);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(458);
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(458);
            }
        });
        NimApi.clearUnread(str, 0).compose(RxSchedulers.ioToMain()).subscribe(new NetSubscriber<Boolean>() {
            protected void handleResult(Boolean bool) {
                AppMethodBeat.i(460);
                super.onSuccess(bool);
                AppMethodBeat.o(460);
            }

            @Override // com.elralix.net.lift.NetSubscriber
            protected void onSuccess(Boolean bool) {
                AppMethodBeat.i(461);
                handleResult(bool);
                AppMethodBeat.o(461);
            }
        });
        AppMethodBeat.o(517);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void setContactFlag(String str, int flag, final RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(518);
        if (TextUtils.isEmpty(str) || flag == 0) {
            if (requestCallback != null) {
                requestCallback.onFailed(0);
            }
            AppMethodBeat.o(518);
            return;
        }
        IMDataService.getInstance().clearMessageFlag(str, flag, new ResponseCallback<Boolean>() {
            public void handleResult(Boolean bool) {
                AppMethodBeat.i(462);
                if (requestCallback != null) {
                    requestCallback.onSuccess(bool);
                }
                AppMethodBeat.o(462);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onSuccess(Boolean bool) {
                AppMethodBeat.i(464);
                handleResult(bool);
                AppMethodBeat.o(464);
            }

            @Override // com.elralix.imdb.im.ResponseCallback
            public void onFailed(int code) {
                AppMethodBeat.i(463);
                if (requestCallback != null) {
                    requestCallback.onFailed(code);
                }
                AppMethodBeat.o(463);
            }
        });
        NimApi.clearUnread(str, 0).compose(RxSchedulers.ioToMain()).subscribe(new NetSubscriber<Boolean>() {
            protected void handleResult(Boolean bool) {
                AppMethodBeat.i(465);
                super.onSuccess(bool);
                AppMethodBeat.o(465);
            }

            @Override // com.elralix.net.lift.NetSubscriber
            protected void onSuccess(Boolean bool) {
                AppMethodBeat.i(466);
                handleResult(bool);
                AppMethodBeat.o(466);
            }
        });
        AppMethodBeat.o(518);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void addContactsToGroup(String str, int contactType, List<String> list, RequestCallback<Boolean> requestCallback) {
        AppMethodBeat.i(519);
        if (!CollectionUtil.isEmpty(list)) {
            for (String address : list) {
                if (!TextUtils.isEmpty(address)) {
                    NIMClient.getService(MsgService.class).clearUnreadCount(address, SessionTypeEnum.P2P);
                }
            }
        }
        updateContactType(str, contactType, requestCallback);
        AppMethodBeat.o(519);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void addSyncStatusListener(IIMContactManager.IContactSyncStatusListener iContactSyncStatusListener) {
        AppMethodBeat.i(520);
        IMDataService.getInstance().addContactSyncListener(iContactSyncStatusListener);
        AppMethodBeat.o(520);
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void queryRecentContact(String str, com.velvatra.imservice.constant.SessionTypeEnum sessionTypeEnum, final RequestCallback<RecentContact> requestCallback) {
        AppMethodBeat.i(521);
        if (requestCallback == null) {
            AppMethodBeat.o(521);
        } else {
            IMDataService.getInstance().loadSession(str, com.velvatra.imservice.constant.SessionTypeEnum.P2P, new ResponseCallback<SessionEntityAndLastMsg>() {
                public void handleResult(SessionEntityAndLastMsg sessionEntityAndLastMsg) {
                    AppMethodBeat.i(467);
                    if (sessionEntityAndLastMsg == null || sessionEntityAndLastMsg.sessionEntity == null) {
                        requestCallback.onSuccess(null);
                    } else if (sessionEntityAndLastMsg.isMsgEmpty()) {
                        requestCallback.onSuccess(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, null));
                    } else {
                        requestCallback.onSuccess(new P2PDBContactWrapper(sessionEntityAndLastMsg.sessionEntity, new P2PMessageEntityImp(sessionEntityAndLastMsg.lastMsg)));
                    }
                    AppMethodBeat.o(467);
                }

                @Override // com.elralix.imdb.im.ResponseCallback
                public void onSuccess(SessionEntityAndLastMsg sessionEntityAndLastMsg) {
                    AppMethodBeat.i(468);
                    handleResult(sessionEntityAndLastMsg);
                    AppMethodBeat.o(468);
                }
            });
            AppMethodBeat.o(521);
        }
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void startChatting(String str) {
        AppMethodBeat.i(522);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(522);
        } else {
            IMDataService.getInstance().registerSessionTrigger(str);
            AppMethodBeat.o(522);
        }
    }

    @Override // com.velvatra.imservice.base.IIMContactManager
    public void stopChatting(String str) {
        AppMethodBeat.i(523);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(523);
        } else {
            IMDataService.getInstance().unregisterSessionTrigger(str);
            AppMethodBeat.o(523);
        }
    }

    @Override
    public void deleteRecentContact(String contactId, final RequestCallback<Boolean> requestCallback) {
        IMDataService.getInstance().removeSession(contactId, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean removed) {
                if (requestCallback != null) {
                    requestCallback.onSuccess(removed);
                }
            }
        });
    }

    private static class IMContactManagerHolder {
        private static final IMContactManager instance;

        static {
            AppMethodBeat.i(493);
            instance = new IMContactManager();
            AppMethodBeat.o(493);
        }
    }
}
