/*
 * Gift attachment built with code 204 that carries nine values. parseData copies each value from
 * the JSON key named after its field, and packData writes all nine back under the same keys. The
 * getters and setters let callers read a received attachment or fill one in before packing.
 * Nothing checks the values; they are stored as given.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 送出礼物
 */
public class GiftAttachment extends CustomAttachment {

    /**
     * Free text under the "content" key, set by parseData or setContent.
     */
    private String content;

    /**
     * 送礼用户唯一标识
     */
    private String fromAccId;

    /**
     * 皮钻数量
     */
    private long diamond;

    /**
     * 礼物图片地址
     */
    private String giftImg;

    /**
     * 送礼用户userId
     */
    private String fromUserId;

    /**
     * 送礼用户昵称
     */
    private String fromName;

    /**
     * 大主播昵称
     */
    private String name;

    /**
     * 大主播头像
     */
    private String avatar;

    /**
     * 送礼用户头像
     */
    private String fromAvatar;

    public GiftAttachment() {
        super(204);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Calls to AppMethodBeat.i and AppMethodBeat.o with the same number bracket the body, both
        // here and in packData; each method uses its own number.
        AppMethodBeat.i(9937);
        // If a string key is absent, the matching field is left null.
        content = data.getString("content");
        fromAccId = data.getString("fromAccId");
        // The diamond key must be present: getLong returns a Long that is unboxed into the
        // primitive field. If the key is absent, this throws NullPointerException before the
        // remaining fields are read.
        diamond = data.getLong("diamond");
        giftImg = data.getString("giftImg");
        fromUserId = data.getString("fromUserId");
        fromName = data.getString("fromName");
        name = data.getString("name");
        avatar = data.getString("avatar");
        fromAvatar = data.getString("fromAvatar");
        AppMethodBeat.o(9937);
    }

    @Override
    protected JSONObject packData() {
        AppMethodBeat.i(9939);
        JSONObject object = new JSONObject();
        object.put("content", content);
        object.put("fromAccId", fromAccId);
        // diamond is boxed as a Long. If neither parseData nor setDiamond has set it, it packs as
        // 0.
        object.put("diamond", diamond);
        object.put("giftImg", giftImg);
        object.put("fromUserId", fromUserId);
        object.put("fromName", fromName);
        object.put("name", name);
        object.put("avatar", avatar);
        object.put("fromAvatar", fromAvatar);
        AppMethodBeat.o(9939);
        return object;
    }

    public String getFromAccId() {
        return fromAccId;
    }

    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
