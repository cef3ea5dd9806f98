/*
 * Gathers the home page pieces (a ranking board, a room list, a banner list and live categories)
 * and flattens them into one list of typed HomeItemInfo rows for display. getHomeItemList reads
 * the board, room and banner fields through their getters, so those must be set before it is
 * called. The category list is stored here but never placed into the flattened rows.
 */
package com.ixrovio.live.pages.api.bean.res;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.utils.CommonUtils;
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeAggregateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private BoardListInfo boardList;
    private List<HomeRoomInfo> roomList;
    private List<LiveBannerInfo> banner;
    //直播分类
    private List<CategorySecondInfo> categorySecondInfoList;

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

    public List<HomeRoomInfo> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<HomeRoomInfo> roomList) {
        this.roomList = roomList;
    }

    public List<LiveBannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<LiveBannerInfo> banner) {
        this.banner = banner;
    }

    /**
     * Builds a new list on each call. The board row comes first with type 100, then one row per
     * room with type 101, then a single banner row with type 102 that holds the whole banner list.
     * Null or empty parts add no rows, so the result can be empty but is never null.
     */
    public ArrayList<HomeItemInfo> getHomeItemList() {
        AppMethodBeat.i(27315);
        List<HomeItemInfo> homeItemInfoList = new ArrayList<>();

        //add boardlist
        BoardListInfo boardListInfo = getBoardList();
        if (boardListInfo != null) {
            HomeItemInfo item = new HomeItemInfo();
            item.setItemType(100);
            item.setBoardList(boardListInfo);
            homeItemInfoList.add(item);
        }

        //add room list
        if (getRoomList() != null && !getRoomList().isEmpty()) {
            for (int i = 0; i < getRoomList().size(); i++) {
                HomeItemInfo item = new HomeItemInfo();
                item.setRoomInfo(getRoomList().get(i));
                item.setItemType(101);
                homeItemInfoList.add(item);
            }
        }

        //add banner
        List<LiveBannerInfo> bannerList = getBanner();
        if (bannerList != null && !bannerList.isEmpty()) {
            HomeItemInfo bannerItem = new HomeItemInfo();
            bannerItem.setBannerList(bannerList);
            bannerItem.setItemType(102);
            // The banner slot is 10 when isGaigaiApp() is true and 11 otherwise, counted among the
            // rows already added.
            final int index;
            if (CommonUtils.INSTANCE.isGaigaiApp()) {
                index = 10;
            } else {
                index = 11;
            }
            // The banner is inserted only when the slot lies strictly inside the list. For
            // example, a board and 12 rooms give 13 rows, so with slot 11 the banner lands ahead
            // of the 11th room. With a board and 5 rooms it is appended as row 7.
            if (homeItemInfoList.size() > index) {
                homeItemInfoList.add(index, bannerItem);
            } else {
                homeItemInfoList.add(bannerItem);
            }
        }


        // Copies into an ArrayList to match the declared return type.
        ArrayList<HomeItemInfo> list = new ArrayList<>(homeItemInfoList);
        AppMethodBeat.o(27315);
        return list;
    }


}
