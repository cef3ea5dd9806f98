/*
 * Receives a list of StatisticContentBean results from a size count.
 */
package com.velvatra.android.amumu.cache2.statistics;

import java.util.List;

public interface OnStatisticResCallback {
    /**
     * 统计大小
     * @param results 统计数据
     */
    void onStatisticResult(List<StatisticContentBean> results);

}
