/*
 * Holds three ranking lists of TopListSimpleInfo; the class has getters but no setters, so any of
 * the lists can be null and callers should check before reading.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;
import java.util.List;

public class BoardListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TopListSimpleInfo> weekStarList;
    private List<TopListSimpleInfo> charmList;
    private List<TopListSimpleInfo> richList;

    public List<TopListSimpleInfo> getWeekStarList() {
        return weekStarList;
    }

    public List<TopListSimpleInfo> getCharmList() {
        return charmList;
    }

    public List<TopListSimpleInfo> getRichList() {
        return richList;
    }
}
