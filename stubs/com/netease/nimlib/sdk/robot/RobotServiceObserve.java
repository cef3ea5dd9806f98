// Stand-in for NetEase NIM SDK (robot.RobotServiceObserve).
package com.netease.nimlib.sdk.robot;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

public interface RobotServiceObserve {
    void observeRobotChangedNotify(Observer<RobotChangedNotify> observer, boolean register);
}
