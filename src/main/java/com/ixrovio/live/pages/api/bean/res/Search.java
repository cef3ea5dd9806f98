/*
 * Search response holding an expId string, matched categories, users and a live room result block.
 * The fields are public and also reachable through plain getters and setters that neither check
 * nor copy values, so any of them can be null.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索接口返回
 */
public class Search implements Serializable {

    /**
     * A fixed serial version keeps the serialized form identified as the same class across
     * compatible field changes.
     */
    private static final long serialVersionUID = -4813926764490033988L;

    public String expId;
    public List<SearchCategory> category;
    public List<SearchUser> user;
    public SearchLiveResultsInfo liveRoom;

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public List<SearchCategory> getCategory() {
        return category;
    }

    public void setCategory(List<SearchCategory> category) {
        this.category = category;
    }

    public List<SearchUser> getUser() {
        return user;
    }

    public void setUser(List<SearchUser> user) {
        this.user = user;
    }


    public SearchLiveResultsInfo getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(SearchLiveResultsInfo liveRoom) {
        this.liveRoom = liveRoom;
    }
}
