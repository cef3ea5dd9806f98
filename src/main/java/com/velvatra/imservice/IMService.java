/*
 * Holds one lazily created IMService per process and gives callers a fixed entry point. Its
 * delegate is looked up once, when the instance is first built. Each IIMService method hands its
 * arguments straight to that delegate between a matching pair of AppMethodBeat calls, so behaviour
 * and errors are the delegate's.
 */
package com.velvatra.imservice;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.data.api.IMSessionService;
import com.velvatra.imservice.base.IIMAccountManager;
import com.velvatra.imservice.base.IIMContactManager;
import com.velvatra.imservice.base.IIMMediaManager;
import com.velvatra.imservice.base.IIMMessageManager;
import com.velvatra.imservice.base.IIMUserInfoManager;
import com.velvatra.imservice.base.IIMiscManager;
import com.velvatra.imservice.base.IImDbInitManager;
import com.velvatra.imservice.base.IRobotManager;
import com.velvatra.imservice.chatroom.IMChatRoomManager;
import com.velvatra.imservice.chatroom.IMChatRoomMessageBuilder;
import com.velvatra.imservice.model.LoginInfo;
import com.velvatra.imservice.sdk.IMessageBuilder;
import com.velvatra.imservice.sdk.SDKOptions;

/**
 * Process-wide facade that forwards every call to the IIMService implementation resolved through
 * ARouter. It only adds tracing around each call; results and arguments pass through unchanged.
 * The session service (getSessionService) is the IM server's, not the delegate's.
 */
public class IMService implements IIMService {

    /**
     * Resolved once in the constructor and, being final, never replaced. A provider registered
     * with ARouter after the first getInstance call is therefore not picked up.
     */
    private final IIMService delegate;

    /**
     * Holder idiom: the JVM runs this static block only when Inner is first touched, in
     * getInstance. Class initialisation is serialised, so exactly one IMService is built even
     * under concurrent first calls.
     */
    private static class Inner {
        private static final IMService instance;

        static {
            AppMethodBeat.i(22584);
            instance = new IMService();
            AppMethodBeat.o(22584);
        }
    }

    /**
     * The first call triggers Inner's initialisation and with it the ARouter lookup; later calls
     * only read the static field.
     */
    public static IMService getInstance() {
        AppMethodBeat.i(22586);
        IMService instance = Inner.instance;
        AppMethodBeat.o(22586);
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance, which limits the ARouter
     * lookup here to one run.
     */
    private IMService() {
        AppMethodBeat.i(22588);
        delegate = ARouter.getInstance().navigation(IIMService.class);
        AppMethodBeat.o(22588);
    }

    @Override
    public IImDbInitManager getDbInitManager() {
        AppMethodBeat.i(22590);
        IImDbInitManager dbInitManager = delegate.getDbInitManager();
        AppMethodBeat.o(22590);
        return dbInitManager;
    }

    @Override
    public IIMContactManager getContactManager() {
        AppMethodBeat.i(22591);
        IIMContactManager contactManager = delegate.getContactManager();
        AppMethodBeat.o(22591);
        return contactManager;
    }

    @Override
    public IIMAccountManager getAccountManager() {
        AppMethodBeat.i(22594);
        IIMAccountManager accountManager = delegate.getAccountManager();
        AppMethodBeat.o(22594);
        return accountManager;
    }

    @Override
    public IIMMessageManager getMessageManager() {
        AppMethodBeat.i(22596);
        IIMMessageManager messageManager = delegate.getMessageManager();
        AppMethodBeat.o(22596);
        return messageManager;
    }

    @Override
    public IIMUserInfoManager getUserInfoManager() {
        AppMethodBeat.i(22598);
        IIMUserInfoManager userInfoManager = delegate.getUserInfoManager();
        AppMethodBeat.o(22598);
        return userInfoManager;
    }

    @Override
    public IIMMediaManager getMediaManager() {
        AppMethodBeat.i(22600);
        IIMMediaManager mediaManager = delegate.getMediaManager();
        AppMethodBeat.o(22600);
        return mediaManager;
    }

    @Override
    public IRobotManager getRobotManager() {
        AppMethodBeat.i(22601);
        IRobotManager robotManager = delegate.getRobotManager();
        AppMethodBeat.o(22601);
        return robotManager;
    }

    @Override
    public IMessageBuilder getMessageBuilder() {
        AppMethodBeat.i(22604);
        IMessageBuilder messageBuilder = delegate.getMessageBuilder();
        AppMethodBeat.o(22604);
        return messageBuilder;
    }

    @Override
    public IMChatRoomManager getChatRoomManager() {
        AppMethodBeat.i(22605);
        IMChatRoomManager chatRoomManager = delegate.getChatRoomManager();
        AppMethodBeat.o(22605);
        return chatRoomManager;
    }

    @Override
    public IMChatRoomMessageBuilder getChatRoomMessageBuilder() {
        AppMethodBeat.i(22607);
        IMChatRoomMessageBuilder builder = delegate.getChatRoomMessageBuilder();
        AppMethodBeat.o(22607);
        return builder;
    }

    @Override
    public IIMiscManager getMiscManager() {
        AppMethodBeat.i(22608);
        IIMiscManager miscManager = delegate.getMiscManager();
        AppMethodBeat.o(22608);
        return miscManager;
    }

    /**
     * @return 获取会话服务 (a conversation's do-not-disturb and pin, kept by the IM server)
     */
    public IMSessionService getSessionService() {
        // Unlike the other methods, this one has no AppMethodBeat pair and does not touch the
        // delegate, so it returns the same object whatever the delegate is.
        return IMSessionService.INSTANCE;
    }

    /**
     * The class token is passed through unchanged. Which classes resolve, and what comes back for
     * unknown ones, is up to the delegate.
     */
    @Override
    public <T> T getService(Class<T> serviceClass) {
        AppMethodBeat.i(22610);
        T service = delegate.getService(serviceClass);
        AppMethodBeat.o(22610);
        return service;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Arguments go to the delegate unchanged. This facade keeps no record of the login info or
     * options, so a later call simply forwards again.
     */
    @Override
    public void initSdk(Context context, LoginInfo imLoginInfo, SDKOptions sdkOptions) {
        AppMethodBeat.i(22613);
        delegate.initSdk(context, imLoginInfo, sdkOptions);
        AppMethodBeat.o(22613);
    }

    @Override
    public void initSdkInBackground(Context context, LoginInfo imLoginInfo, SDKOptions sdkOptions) {
        AppMethodBeat.i(22615);
        delegate.initSdkInBackground(context, imLoginInfo, sdkOptions);
        AppMethodBeat.o(22615);
    }

    /**
     * Only forwards: the cached delegate and this singleton stay in place after logout, so the
     * same instance serves the next login.
     */
    @Override
    public void logout() {
        AppMethodBeat.i(22617);
        delegate.logout();
        AppMethodBeat.o(22617);
    }

}
