/*
 * Wraps the list of live rooms found by a search. The list is null when the data gives none.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果里的直播间
 */
public class SearchLiveResultsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<SearchLiveRoomItemInfo> liveRoomResults;
}
