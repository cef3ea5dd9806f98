package com.elralix.ui.recycleview.entity;

/** An item of a multi-type list: its type selects the layout that shows it. */
public interface MultiItemEntity {
    int getItemType();
}
