package com.elralix.imdb.im;

import java.util.List;

/**
 * One page of a query: the rows, whether it is the last page, and where the next page starts.
 */
public class PageResult<T> {
    public List<T> list;
    public boolean end;
    public String anchor;
}
