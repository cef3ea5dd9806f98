/*
 * Plain serializable holder: the paging fields sit beside the page's CommentDTO entries, all read
 * as public fields.
 */
package com.ixrovio.basemoments.data;

import com.ixrovio.basemoments.data.response.CommentDTO;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a tutorial's comments.
 */
public class TutorialCommentList implements Serializable {
    public String anchor;
    public boolean end;
    public long count;
    public List<CommentDTO> list;
}
