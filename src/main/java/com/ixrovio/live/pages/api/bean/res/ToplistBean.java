/*
 * One page of the home ranking carousel: a tag, a title, a background int, a jump URL and the
 * users shown. Only tag and toplist can be set here; the other fields have getters only.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.util.List;

/**
 * 首页榜单轮播的一页：tag 决定榜单种类（周星、财富、主播），其余为展示内容
 */
public class ToplistBean {

    private String tag;
    private String title;
    private int bgRes;
    private String jumpUrl;
    private List<TopListSimpleInfo> toplist;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public int getBgRes() {
        return bgRes;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Null when nothing set it; this class creates no default list.
     */
    public List<TopListSimpleInfo> getToplist() {
        return toplist;
    }

    public void setToplist(List<TopListSimpleInfo> toplist) {
        this.toplist = toplist;
    }
}
