/*
 * Implements IIMService for the NIM-based module and is registered with ARouter under a route
 * path, so it can be looked up by that path. The manager and message-builder getters each return
 * the matching class's getInstance result. SDK setup converts the app's LoginInfo and SDKOptions
 * into SDK types and hands them to NIMClient. Logout is delegated straight to the SDK's
 * AuthService. The class holds no fields of its own.
 */
package com.velvatra.nimlib;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.velvatra.imservice.IIMService;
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
import com.velvatra.nimlib.chatroom.ChatRoomManager;
import com.velvatra.nimlib.chatroom.YppChatRoomMessageBuilder;
import com.velvatra.nimlib.imdb.IMDBInitManager;
import com.velvatra.nimlib.model.YppMessageBuilder;
import com.velvatra.nimlib.utils.ConvertUtils;

@Route(path = "/nimlib/imService")
public class IMServiceImpl implements IIMService {

    /**
     * Does no work; the SDK starts only through initSdk or initSdkInBackground.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Every manager getter delegates to getInstance. For the robot, user-info and misc managers
     * that is one shared instance, so repeated calls return the same object.
     */
    @Override
    public IImDbInitManager getDbInitManager() {
        AppMethodBeat.i(1088);
        IMDBInitManager manager = IMDBInitManager.getInstance();
        AppMethodBeat.o(1088);
        return manager;
    }

    @Override
    public IIMContactManager getContactManager() {
        AppMethodBeat.i(1089);
        IMContactManager manager = IMContactManager.getInstance();
        AppMethodBeat.o(1089);
        return manager;
    }

    @Override
    public IIMAccountManager getAccountManager() {
        AppMethodBeat.i(1091);
        IMAccountManager manager = IMAccountManager.getInstance();
        AppMethodBeat.o(1091);
        return manager;
    }

    @Override
    public IIMMessageManager getMessageManager() {
        AppMethodBeat.i(1093);
        IMMessageManager manager = IMMessageManager.getInstance();
        AppMethodBeat.o(1093);
        return manager;
    }

    @Override
    public IIMUserInfoManager getUserInfoManager() {
        AppMethodBeat.i(1094);
        IMUserInfoManager manager = IMUserInfoManager.getInstance();
        AppMethodBeat.o(1094);
        return manager;
    }

    @Override
    public IIMMediaManager getMediaManager() {
        AppMethodBeat.i(1095);
        IMMediaManager manager = IMMediaManager.getInstance();
        AppMethodBeat.o(1095);
        return manager;
    }

    @Override
    public IRobotManager getRobotManager() {
        AppMethodBeat.i(1096);
        IMRobotManager manager = IMRobotManager.getInstance();
        AppMethodBeat.o(1096);
        return manager;
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        AppMethodBeat.i(1097);
        // Delegates to ARouter's lookup by type, so any provider registered with ARouter can be
        // returned, not only the managers in this package.
        T service = ARouter.getInstance().navigation(serviceClass);
        AppMethodBeat.o(1097);
        return service;
    }

    @Override
    public void initSdk(Context context, LoginInfo loginInfo, SDKOptions options) {
        AppMethodBeat.i(1098);
        // Both arguments are converted before the call, so callers supply only the app-side
        // LoginInfo and SDKOptions and never SDK types.
        NIMClient.init(context, ConvertUtils.toNimLoginInfo(loginInfo), ConvertUtils.toNimSdkOptions(options));
        AppMethodBeat.o(1098);
    }

    @Override
    public void initSdkInBackground(Context context, LoginInfo loginInfo, SDKOptions options) {
        AppMethodBeat.i(1099);
        // Uses the same conversions as initSdk but calls NIMClient.config instead of init; the
        // caller chooses between the two.
        NIMClient.config(context, ConvertUtils.toNimLoginInfo(loginInfo), ConvertUtils.toNimSdkOptions(options));
        AppMethodBeat.o(1099);
    }

    @Override
    public void logout() {
        AppMethodBeat.i(1100);
        // Ends the session through the SDK's AuthService only; nothing in this class holds state
        // that would need resetting.
        NIMClient.getService(AuthService.class).logout();
        AppMethodBeat.o(1100);
    }


    @Override
    public IMessageBuilder getMessageBuilder() {
        AppMethodBeat.i(1101);
        YppMessageBuilder builder = YppMessageBuilder.getInstance();
        AppMethodBeat.o(1101);
        return builder;
    }

    @Override
    public IMChatRoomManager getChatRoomManager() {
        AppMethodBeat.i(1102);
        ChatRoomManager manager = ChatRoomManager.getInstance();
        AppMethodBeat.o(1102);
        return manager;
    }

    @Override
    public IMChatRoomMessageBuilder getChatRoomMessageBuilder() {
        AppMethodBeat.i(1103);
        YppChatRoomMessageBuilder builder = YppChatRoomMessageBuilder.getInstance();
        AppMethodBeat.o(1103);
        return builder;
    }

    @Override
    public IIMiscManager getMiscManager() {
        AppMethodBeat.i(1104);
        IMMiscManager manager = IMMiscManager.getInstance();
        AppMethodBeat.o(1104);
        return manager;
    }
}
