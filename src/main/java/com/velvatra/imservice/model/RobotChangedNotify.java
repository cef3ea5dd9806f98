/*
 * Robot list change: robots added or updated, and the ids of deleted ones.
 */
package com.velvatra.imservice.model;

import java.util.List;

public class RobotChangedNotify {
    public List<NimRobotInfo> addedOrUpdatedRobots;
    public List<String> deletedRobots;
}
