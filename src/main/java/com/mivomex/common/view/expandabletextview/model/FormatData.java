/*
 * Holds a text with a list of PositionData ranges, each marking start and end offsets with a
 * LinkType. One PositionData constructor keeps the raw matched text, and the other keeps a display
 * text and a link URL instead, leaving the unused fields null. Nothing checks that ranges are
 * ordered, non-overlapping or inside the text.
 */
package com.mivomex.common.view.expandabletextview.model;

import com.mivomex.common.view.expandabletextview.app.LinkType;

import java.util.List;

public class FormatData {

    private String text;

    /**
     * Null until setPositions is called; the list is stored as given, not copied.
     */
    private List<PositionData> positions;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PositionData> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionData> positions) {
        this.positions = positions;
    }

    public static class PositionData {
        private int start;
        private int end;
        private String text;
        private LinkType type;
        private String displayText;
        private String linkUrl;

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public LinkType getType() {
            return type;
        }

        public void setType(LinkType type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Sets text and leaves displayText and linkUrl null.
         */
        public PositionData(int start, int end, String text, LinkType type) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.type = type;
        }

        /**
         * Sets displayText and linkUrl and leaves text null, so readers must choose fields by
         * which constructor built the item.
         */
        public PositionData(int start, int end, String displayText, String linkUrl, LinkType type) {
            this.start = start;
            this.end = end;
            this.displayText = displayText;
            this.linkUrl = linkUrl;
            this.type = type;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
