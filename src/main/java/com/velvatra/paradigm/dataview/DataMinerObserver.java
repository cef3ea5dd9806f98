package com.velvatra.paradigm.dataview;

/**
 * DataMiner的数据观察者
 */
public interface DataMinerObserver {
    /**
     * 数据加载失败回调
     *
     * @param e         异常原因
     * @return true: 表示使用者已经处理了; false: 未处理,使用系统默认处理.
     */
    boolean onError(DataMiner dataMiner, Throwable e);

    /**
     * 获取到数据后回调
     */
    void onMinerReady(DataMiner dataMiner);
}
