/*
 * One page of room results; it adds page counters and a tag to the shared list fields.
 */
package com.ixrovio.live.pages.api.bean.res;

public class LiveHomeInfo extends BaseListBean<HomeRoomInfo> {
    public int currentPage;
    public int totalSize;
    public int totalPages;
    public int pageSize;
    public String tag;
}
