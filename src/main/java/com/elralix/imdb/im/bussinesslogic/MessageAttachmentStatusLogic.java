package com.elralix.imdb.im.bussinesslogic;

import com.elralix.imdb.db.entity.MessageEntity;

/**
 * Attachment status of stored audio messages.
 */
public class MessageAttachmentStatusLogic {

    public interface IAudioEntityStatusListener {
        void onAudioEntityStatusChanged(MessageEntity entity);
    }
}
