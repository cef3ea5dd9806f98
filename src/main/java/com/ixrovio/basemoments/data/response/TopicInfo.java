package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * A moment topic of the topic list.
 */
public class TopicInfo implements Serializable {
    public long topicId;
    public String topicName;
}
