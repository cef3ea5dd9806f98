/*
 * A serializable bean for one auto-play option: a text label, an int status and whether the option
 * is selected, each with a plain getter and setter.
 */
package com.ixrovio.userinfo.bean;

import java.io.Serializable;

public class VideoAutoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private int autoPlayStatus;
    private boolean isSelected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAutoPlayStatus() {
        return autoPlayStatus;
    }

    public void setAutoPlayStatus(int autoPlayStatus) {
        this.autoPlayStatus = autoPlayStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter name drops the "is" prefix but still writes the isSelected field.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
