/*
 * Holds one item's group id, group title and place inside its group, which the sticky header
 * decoration reads to choose where headers go.
 */
package com.elralix.ui.recycleview;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

public class StickyGroupInfo {
    private String groupId;
    private String title;

    private int groupSize;
    private int position;

    public StickyGroupInfo(String groupId, String title) {
        this.groupId = groupId;
        this.title = title;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        AppMethodBeat.i(35940);
        // A null or empty title comes back as an empty string, so drawing code never receives
        // null.
        String title = !TextUtils.isEmpty(this.title) ? this.title : "";
        AppMethodBeat.o(35940);
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFirst(){
        return position == 0;
    }

    public boolean isLast(){
        // With the defaults, position 0 and size 0, an item counts as first but not as last.
        return position == groupSize - 1 && position >= 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }
}
