// Stand-in for NetEase NIM SDK (robot.RobotService): this app has no robots.
package com.netease.nimlib.sdk.robot;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

import java.util.List;

public interface RobotService {
    List<NimRobotInfo> getAllRobots();

    NimRobotInfo getRobotInfo(String account);

    List<NimRobotInfo> getRobotInfoList(List<String> accounts);

    boolean isRobot(String account);

    InvocationFuture<List<NimRobotInfo>> pullAllRobots();
}
