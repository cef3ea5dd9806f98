/*
 * Groups a count, a FunList and two lists into one Serializable object: followLiving holds
 * PeopleInfo and recommendAnchor holds RecommendAnchor entries. Count and funList have setters.
 * Both lists have only getters, so they read null on an instance built with the constructor and
 * setters.
 */
package com.ixrovio.basemoments.data.response;

import java.io.Serializable;
import java.util.List;

public class FunListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int count;

    private FunList funList;

    private List<PeopleInfo> followLiving;

    private List<RecommendAnchor> recommendAnchor;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public FunList getFunList() {
        return funList;
    }

    public void setFunList(FunList funList) {
        this.funList = funList;
    }

    public List<PeopleInfo> getFollowLiving() {
        return followLiving;
    }

    public List<RecommendAnchor> getRecommendAnchor() {
        return recommendAnchor;
    }
}
