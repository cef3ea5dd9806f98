/*
 * Holds the key names for live message extension fields, grouped by their comments into entry,
 * text, judge, sender, room and noble barrage keys. As interface fields they are implicitly public
 * static final constants. LiveUserManager reads LEVEL and NAME_COLOR from these keys when it
 * updates the user's level.
 */
package com.ixrovio.baselive.im.msg;

public interface LiveExtensionKeys {

    /**
     * entry
     */
    String BG_IMG = "bgImg";//自定义背景
    /**
     * A separate key, "selfBgImg", although it carries the same note as BG_IMG.
     */
    String SELF_BG_IMG = "selfBgImg";//自定义背景
    String NOBLE_ENTER_SPECIAL = "nobleEnterSpecial";//贵族特效


    String IS_NOBLE = "isNoble";
    String NOBLE_LEVEL = "nobleLevel";//贵族等级
    /**
     * The only int constant here; every other member is a String key.
     */
    int DEFAULT_VALUE = 1;
    String ID = "id";
    String NAME = "name";
    String VIP_LEVEL = "vipLevel";
    String ANCHOR_VIP_LEVEL = "anchorVipLevel";
    String FLASH_FLAG = "flashFlag";
    String MEDAL_FLAG = "medalFlag";
    //text
    String TYPE = "type";
    String DATA = "data";
    String TEXT = "text";

    String REPLIED = "replied";
    String IS_REPEAT = "isRepeat";
    String EMOTICON_ID = "emoticonId";
    String MSG_TYPE = "msgType";
    String BIG_IMAGE = "bigImage";


    //judge
    String UID = "uid";

    //sender
    String USER_ID = "userId";
    String USERNAME = "username";
    String NAME_COLOR = "nameColor";// level name color
    String AVATAR = "avatar";
    String GENDER = "gender";
    String LEVEL = "level";
    String LEVEL_ICON = "levelIcon";
    String ANCHOR_LEVEL_ICON = "anchorLevelIcon";

    String IS_OWNER = "isOwner";
    String IS_ADMIN = "isAdmin";
    String USER_MEDAL = "userMedal";
    String ANCHOR_MEDAL = "anchorMedal";// 主播徽章列表
    String ACTIVITY_TAG = "activityTag";
    String LABEL_LIST = "labelList";


    //room
    String ENTER_SPECIAL_URL = "enterSpecialUrl";// enter special effect url
    String IS_SUPER = "isSuper";

    //贵族弹幕
    String NOBLE_BARRAGE = "nobleBarrage";
}
