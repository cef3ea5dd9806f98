package com.bx.jrich;

/**
 * <pre>
 *     desc   : 富文本内容（如网络图片加载完成）更新后的回调，持有文本的一方据此重新布局
 * </pre>
 */
public interface TextUpdateListener {
    void onTextUpdate();
}
