package com.velvatra.imservice.base;

import com.velvatra.imservice.model.NimRobotInfo;
import com.velvatra.imservice.model.RobotChangedNotify;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;

import java.util.List;

/**
 * 机器人信息服务
 */
public interface IRobotManager {

    /**
     * 本地获取机器人信息
     */
    NimRobotInfo getRobotInfo(String accountID);

    /**
     * 机器人列表
     */
    List<NimRobotInfo> getAllRobots();

    /**
     * 获取机器人信息列表
     *
     * @param accountIds 用户accountId集合
     */
    List<NimRobotInfo> getRobotInfos(List<String> accountIds);

    /**
     * 监听机器人信息变更
     */
    void observeRobotChange(IMObserver<RobotChangedNotify> roobotObserver, boolean register);

    /**
     * 获取机器人信息并缓存本地
     */
    InvocationFuture<List<NimRobotInfo>> fetchRobots();

    /**
     * 是否为机器人
     */
    boolean isRobot(String account);
}
