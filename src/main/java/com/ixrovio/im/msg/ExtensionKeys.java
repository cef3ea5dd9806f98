/*
 * Holds the key names looked up in a message's remote extension map; IMMessageWrapper reads the
 * avatar, sender name, uid and admin-send keys from it.
 */
package com.ixrovio.im.msg;

public interface ExtensionKeys {

    String KEY_TYPE = "type";
    String KEY_DATA = "data";
    String KEY_AVATAR = "avatar";
    String KEY_FROM_AVATAR = "fromAvatar";
    String KEY_FROM_NAME = "fromName";
    String KEY_DIAMOND = "diamond";
    String KEY_GIFT_IMG = "giftImg";
    String KEY_SUBJECT = "subject";
    String KEY_IS_ADMIN_SEND = "is_admin_send";
    String KEY_TO_UID = "toUid";
    String KEY_UID = "uid";
}
