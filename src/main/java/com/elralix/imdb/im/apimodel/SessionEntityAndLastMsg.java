package com.elralix.imdb.im.apimodel;

import com.elralix.imdb.db.entity.MessageEntity;
import com.elralix.imdb.db.entity.SessionEntity;

/**
 * A session row with its last message (null when the session holds none).
 */
public class SessionEntityAndLastMsg {
    public SessionEntity sessionEntity;
    public MessageEntity lastMsg;

    public SessionEntityAndLastMsg(SessionEntity sessionEntity, MessageEntity lastMsg) {
        this.sessionEntity = sessionEntity;
        this.lastMsg = lastMsg;
    }

    public boolean isMsgEmpty() {
        return lastMsg == null;
    }
}
