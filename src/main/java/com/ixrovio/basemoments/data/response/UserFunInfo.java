package com.ixrovio.basemoments.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's own moments: anchor is where the next page starts, end tells there is none.
 */
public class UserFunInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int count;
    public String anchor;
    public boolean end;
    public List<FunInfo> list;
}
