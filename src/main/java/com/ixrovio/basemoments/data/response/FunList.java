package com.ixrovio.basemoments.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of moments: the anchor of the next page and whether it is the last one.
 */
public class FunList implements Serializable {
    public String anchor;
    public boolean end;
    public int count;
    public List<FunInfo> list;
}
