package com.velvatra.imservice.imdb;

import com.velvatra.imservice.IMessage;

/**
 * Makes the summary text that the contact list shows for a session's last message.
 */
public interface ILastContactParser {
    String parseContent(IMessage message);
}
