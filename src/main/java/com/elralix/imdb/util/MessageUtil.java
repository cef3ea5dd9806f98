package com.elralix.imdb.util;

import android.text.TextUtils;

import com.elralix.imdb.db.entity.MessageEntity;

public class MessageUtil {
    /**
     * A message is our own when its sender is the signed-in IM account.
     */
    public static boolean isSelfSent(MessageEntity entity) {
        return !TextUtils.isEmpty(entity.senderAccId) && TextUtils.equals(entity.senderAccId, AccountUtil.getAccId());
    }
}
