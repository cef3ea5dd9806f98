package com.ixrovio.basemoments.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a moment's comments.
 */
public class FunCommentList implements Serializable {
    public String anchor;
    public boolean end;
    public int total;
    public List<CommentInfo> list;
}
