/*
 * Serializable stream record holding a supplier, a description, its own default flag and a list of
 * pull protocols. getDefaultPullStreamProtocol chooses which of those protocols to play.
 */
package com.ixrovio.live.liveroom.common.data.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.util.List;

public class PullStreamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String streamId;
    private String supplier;
    private String desc;
    private List<PullStreamProtocol> pullUrls;

    private boolean isDefault;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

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

    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public PullStreamProtocol getDefaultPullStreamProtocol() {
        AppMethodBeat.i(24079);
        // A null or empty list returns null; the trace exit call is repeated before each return so
        // that every enter call is matched.
        if (pullUrls == null || pullUrls.isEmpty()) {
            AppMethodBeat.o(24079);
            return null;
        }
        for (PullStreamProtocol pullStreamProtocol : pullUrls) {
            // The first entry whose getDefault is true wins; a null entry reached in the list
            // would throw here.
            if (pullStreamProtocol.getDefault()) {
                AppMethodBeat.o(24079);
                return pullStreamProtocol;
            }
        }
        // Fallback when no entry is flagged: for example, with three entries that are all false,
        // entry 0 is returned.
        PullStreamProtocol pullStreamProtocol = pullUrls.get(0);
        AppMethodBeat.o(24079);
        return pullStreamProtocol;
    }
}
