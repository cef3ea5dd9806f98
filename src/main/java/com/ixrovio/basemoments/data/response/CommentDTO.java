/*
 * Serializable holder of one comment: its id, text and creation time, the text it replies to, and
 * the authors of both, each as a CommentUserDTO.
 */
package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

/**
 * A comment of a tutorial, with the user it replies to.
 */
public class CommentDTO implements Serializable {
    public String commentId;
    public CommentUserDTO userInfo;
    public CommentUserDTO replyUserInfo;
    public String content;
    public String replyCommentContent;
    public long createTime;

    public String getCommentId() {
        return commentId;
    }

    public CommentUserDTO getUserInfo() {
        return userInfo;
    }

    public CommentUserDTO getReplyUserInfo() {
        return replyUserInfo;
    }
}
