package com.ixrovio.basemoments.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of moments: anchor is where the next page starts, end tells there is none.
 */
public class FunList implements Serializable {
    private static final long serialVersionUID = 1L;

    public int count;
    public String anchor;
    public boolean end;
    public List<FunInfo> list;
}
