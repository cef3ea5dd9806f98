/*
 * Holds one pull address of a stream as plain fields with getters and setters, and can be
 * Java-serialized.
 */
package com.ixrovio.live.liveroom.common.data.bean;

import java.io.Serializable;

/**
 * One pull address of a stream: its protocol, url and definition (清晰度).
 */
public class PullStreamProtocol implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String streamId;
    private String protocol;
    private String pullUrl;
    private String definition;
    private String definitionId;
    /**
     * Exposed as getDefault/setDefault. This and every other field stays false or null until set.
     */
    private boolean isDefault;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
