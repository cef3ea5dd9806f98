/*
 * Process-wide store shared by the album screens. It holds the list being shown, the selected
 * items, and the options maxCount, singleChoice, showCamera and sendMode. The navigator resets and
 * configures it before a screen opens. The preview screen reads from it and writes its selection
 * back when it closes. Both lists are returned by reference, so callers change the stored lists
 * directly.
 */
package com.ixrovio.album.model;

import com.ixrovio.album.loader.entity.MediaItem;

import java.util.ArrayList;

public class ImageSelectedCollection {
    private static ImageSelectedCollection instance;

    private ArrayList<MediaItem> selectedItems = new ArrayList<>();
    private ArrayList<MediaItem> sourceItems = new ArrayList<>();

    public int maxCount = 1;
    public boolean singleChoice = false;
    public boolean showCamera = false;
    public boolean sendMode = false;


    private ImageSelectedCollection(){

    }

    /**
     * Creates the single instance on the first call, checking again under the class lock so that
     * two threads racing here build only one.
     */
    public static ImageSelectedCollection getInstance() {
        if (instance == null) {
            synchronized (ImageSelectedCollection.class) {
                if (instance == null) {
                    instance = new ImageSelectedCollection();
                }
            }
        }
        return instance;
    }

    /**
     * Clears both lists and restores the default options so that nothing carries over from an
     * earlier session.
     */
    public void reset(){
        sourceItems.clear();
        selectedItems.clear();

        singleChoice = false;
        showCamera = false;
        maxCount = 1;
        sendMode = false;
    }

    /**
     * Copies the items into the existing list rather than keeping the argument, so a list obtained
     * earlier from getSourceItems stays the live one.
     */
    public void setSourceItems(ArrayList<MediaItem> items){
        if(!sourceItems.isEmpty()){
            sourceItems.clear();
        }
        sourceItems.addAll(items);
    }

    /**
     * 添加已选项
     */
    public void addSelected(MediaItem item){
        selectedItems.add(item);
    }

    /**
     * 移出已选项
     */
    public void removeSelected(MediaItem item){
        // Keeps the numbers contiguous: each selected item numbered above the removed one moves
        // down by one; e.g. removing 2 from 1, 2, 3 leaves 1 and 2. The removed item's own number
        // is left as it is.
        for(MediaItem mediaItem : selectedItems){
            if(mediaItem.getNumber() > item.getNumber()){
                mediaItem.setNumber(mediaItem.getNumber()-1);
            }
        }

        selectedItems.remove(item);
    }

    /**
     * 获取已选数量
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * 获取当前相册选中数据源
     */
    public ArrayList<MediaItem> getSourceItems() {
        return sourceItems;
    }

    /**
     * 获取已选择数据源
     */
    public ArrayList<MediaItem> getSelectedItems(){
        return selectedItems;
    }

    /**
     * A null argument leaves the selection unchanged; otherwise the stored list's contents are
     * replaced with the given items.
     */
    public void setSelectedItems(ArrayList<MediaItem> items){
        if(items == null){
            return;
        }
        if(!selectedItems.isEmpty()){
            selectedItems.clear();
        }

        selectedItems.addAll(items);
    }

    /**
     * True only when the selected count exactly equals maxCount.
     */
    public boolean isFull(){
        return maxCount == selectedItems.size();
    }
}
