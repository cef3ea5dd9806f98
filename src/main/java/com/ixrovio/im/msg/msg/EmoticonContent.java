/*
 * Message body for an emoticon or sticker: an id, a summary text, an image url, a type string, a
 * width and a height. It holds only getter-setter pairs, so MessageContent.toJson writes each as a
 * JSON field, with width and height 0 when never set.
 */
package com.ixrovio.im.msg.msg;

public class EmoticonContent extends MessageContent {
    private String emojiId;
    private String stickerSummary;
    private String stickerUrl;
    private String emojiType;
    private int width;
    private int height;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getStickerSummary() {
        return stickerSummary;
    }

    public void setStickerSummary(String stickerSummary) {
        this.stickerSummary = stickerSummary;
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }

    public String getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(String emojiType) {
        this.emojiType = emojiType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
