package com.velvatra.android.amumu.cache2;

import java.util.List;

/**
 * 异步读取列表缓存后的结果回调
 */
public class AsyncArrayCallback<T> {

    /**
     * @param list 缓存中的列表，没有时为 null
     */
    public void onResult(List<T> list) {

    }
}
