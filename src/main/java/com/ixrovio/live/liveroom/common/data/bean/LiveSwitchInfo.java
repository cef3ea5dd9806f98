/*
 * Serializable description of a live stream to switch to. It holds an id, a supplier, a
 * background, a category, a direction, a live type and a list of pull stream protocols.
 * getDefaultPullUrl picks which protocol to use.
 */
package com.ixrovio.live.liveroom.common.data.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.util.List;

public class LiveSwitchInfo implements Serializable {

    /**
     * A fixed serial version keeps serialised instances readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String liveId;
    private String supplier;
    private String background;
    private int firstCategoryId;
    /**
     * Direction and liveType are stored as raw ints with no validation here.
     */
    private int direction;
    private List<PullStreamProtocol> pullUrls;
    private int liveType;

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public List<PullStreamProtocol> getPullUrls() {
        return pullUrls;
    }

    public void setPullUrls(List<PullStreamProtocol> pullUrls) {
        this.pullUrls = pullUrls;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public PullStreamProtocol getDefaultPullUrl() {
        AppMethodBeat.i(23939);
        PullStreamProtocol target;
        // A null or empty list gives null, so callers must check the result before using it.
        if (null == pullUrls || pullUrls.isEmpty()) {
            target = null;
        } else {
            // Takes the first entry by position; unlike PullStreamInfo, this ignores any default
            // flag on the entries.
            target = pullUrls.get(0);
        }
        AppMethodBeat.o(23939);
        return target;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getFirstCategoryId() {
        return firstCategoryId;
    }

    public void setFirstCategoryId(int firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }
}
