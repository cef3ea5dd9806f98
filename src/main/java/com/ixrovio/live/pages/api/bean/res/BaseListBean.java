/*
 * Generic serializable page of results: the items, a total count, an end flag, a paging anchor and
 * an empty-state message.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;
import java.util.List;

public class BaseListBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<T> list;
    public int count;
    public boolean end;
    public String anchor;
    public String emptyMsg;
}
