/*
 * Serializable data holder for one badge, with public fields that the cache writes to and reads
 * back from JSON. Badges are ordered by their version read as a number.
 */
package com.velvatra.lib.reddot.repo;

import java.io.Serializable;
import java.util.List;

/**
 * 小红点数据
 */
public class Badge implements Serializable, Comparable<Badge> {

    /**
     * Key under which the repository stores this badge, both in memory and in the preference file.
     */
    public String tagId;

    public String icon;

    /**
     * 展示样式
     **/
    public int type;

    /**
     * 自定义小标签，角标
     **/
    public String sideText;

    /**
     * 依赖的节点
     */
    public List<String> depends;

    /**
     * 版本号，短数字串
     */
    public String version;

    /**
     * 显示文案
     */
    public String showText;

    /**
     * 显示数字
     */
    public int showCount;

    /**
     * 最大显示数字
     */
    public int countMax;

    /**
     * 追加在后面的文案
     */
    public String countSuf;

    public String iconSize;

    public Badge() {
    }

    /**
     * Compares versions as longs, so "12" sorts after "9" even though it sorts before it as a
     * string. A null other badge sorts below this one.
     */
    @Override
    public int compareTo(Badge o) {
        if (o == null) {
            return 1;
        }
        return Long.compare(getVersionLong(this.version), getVersionLong(o.version));
    }

    /**
     * A version that is null or not a whole number, such as "1.2", counts as 0 instead of
     * throwing, so two such badges compare equal.
     */
    private long getVersionLong(String version) {
        long v = 0l;
        try {
            v = Long.parseLong(version);
        } catch (Exception ignored) {
        }
        return v;
    }

    @Override
    public String toString() {
        return "Badge{" +
                "tagId='" + tagId + '\'' +
                ", depends=" + depends +
                ", version='" + version + '\'' +
                ", showText='" + showText + '\'' +
                ", showCount=" + showCount +
                ", countMax=" + countMax +
                ", countSuf='" + countSuf + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type + '\'' +
                ", sideText=" + sideText +
                '}';
    }
}
