package com.velvatra.paginglist.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its items, whether it is the last page, and the anchor to ask for the next.
 */
public class PageResult<E> implements Serializable {

    public List<E> list;

    public boolean end;

    public String anchor;
}
