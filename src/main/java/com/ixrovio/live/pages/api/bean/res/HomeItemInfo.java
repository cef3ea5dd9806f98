/*
 * One row of the home list. itemType, exposed through MultiItemEntity, tells which payload field
 * is meant to hold data, and the other fields stay null. HomeAggregateInfo fills boardList for
 * type 100, roomInfo for type 101 and bannerList for type 102. It does not set the title,
 * subtitle, position or category list.
 */
package com.ixrovio.live.pages.api.bean.res;

import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo;
import com.elralix.ui.recycleview.entity.MultiItemEntity;

import java.util.List;

public class HomeItemInfo implements MultiItemEntity {
    /**
     * Defaults to 0 until setItemType runs. Nothing checks it against the payload that was
     * actually filled.
     */
    private int itemType;

    private int position;


    /**
     * 榜单数据
     */
    private BoardListInfo boardList;

    /**
     * 直播大厅数据
     */
    private HomeRoomInfo roomInfo;

    /**
     * BANNER
     */
    private List<LiveBannerInfo> bannerList;

    //直播分类
    private List<CategorySecondInfo> categorySecondInfoList;

    private String title;

    private String subtitle;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns an empty string in place of null, unlike getTitle, which can return null.
     */
    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CategorySecondInfo> getCategorySecondInfoList() {
        return categorySecondInfoList;
    }

    public void setCategorySecondInfoList(List<CategorySecondInfo> categorySecondInfoList) {
        this.categorySecondInfoList = categorySecondInfoList;
    }


    public BoardListInfo getBoardList() {
        return boardList;
    }

    public void setBoardList(BoardListInfo boardList) {
        this.boardList = boardList;
    }

    public HomeRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(HomeRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public List<LiveBannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<LiveBannerInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    /**
     * Reports whatever setItemType last stored, so the row type and its payload must be set
     * together by whoever builds the row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
