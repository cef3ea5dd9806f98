package com.elralix.imdb.im;

import com.elralix.imdb.db.entity.MessageEntity;
import com.elralix.imdb.im.entitybuilder.MessageEntityBuilder;
import com.velvatra.imservice.IMessage;

/**
 * A message from the IM channel, ready to be written to the store.
 */
public class ChannelMessageWrapper {
    public final IMessage message;

    public ChannelMessageWrapper(IMessage message) {
        this.message = message;
    }

    public MessageEntity toEntity() {
        return MessageEntityBuilder.build(message);
    }
}
