/*
 * Contract for user profiles. Local lookups by account id return IMUserInfo directly, while
 * fetching and updating go through an InvocationFuture. Changes arrive as lists through an
 * observer that a boolean registers or removes.
 */
package com.velvatra.imservice.base;

import com.velvatra.imservice.constant.UserInfoFieldEnum;
import com.velvatra.imservice.model.IMUserInfo;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;

import java.util.List;
import java.util.Map;

/**
 * 用户信息服务
 */
public interface IIMUserInfoManager {

    /**
     * 查找本地用户信息
     */
    IMUserInfo getUserInfo(String accountID);

    /**
     * 获取群成员用户信息列表
     *
     * @param accounts 用户accountId集合
     */
    InvocationFuture<List<IMUserInfo>> fetchUserInfos(List<String> accounts);

    /**
     * 更新用户信息
     */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> imUserInfos);

    /**
     * Returns every locally held profile at once, with no future.
     */
    List<IMUserInfo> getAllUserInfos();

    /**
     * The observer receives each batch of changed profiles as one list.
     */
    void observeUserInfoChange(IMObserver<List<IMUserInfo>> userInfoOberver, boolean regist);

    /**
     * Batch form of getUserInfo: a direct lookup for several ids, unlike fetchUserInfos, which
     * returns a future.
     */
    List<IMUserInfo> getUserInfoList(List<String> accontIds);
}
