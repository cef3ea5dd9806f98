package com.velvatra.indexable.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * A group shown above the indexed items, under its own index (e.g. "*"), with the rows of the
 * given adapter; indexTitle is the title row's text (the index itself when null).
 */
public class SimpleHeaderAdapter<T extends IndexableEntity> {

    final IndexableAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> items;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle == null ? index : indexTitle;
        this.items = datas == null ? new ArrayList<>() : datas;
    }
}
