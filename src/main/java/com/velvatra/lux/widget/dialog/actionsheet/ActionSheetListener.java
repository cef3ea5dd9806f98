package com.velvatra.lux.widget.dialog.actionsheet;

/**
 * 各个按钮点击事件回调接口
 *
 */
public interface ActionSheetListener {
    //按钮点击回调
    void onItemClick(int position);

    /**
     * 取消回调
     */
    void onCancel();
}
