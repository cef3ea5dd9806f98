package com.elralix.ui.recycleview.entity;

/** A list item that carries its own type. */
public abstract class MultiType implements MultiItemEntity {

    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
