package com.velvatra.analytic.uploader;

import android.app.Application;

import com.velvatra.analytic.entity.AnalyticEntityBuilder;
import com.velvatra.analytic.entity.AnalyticInitModel;

import java.util.Map;

/**
 * Describe:  第三方打点工具接口类
 */
public interface IAnalyticAgent {
    /**
     * 第三方初始化
     *
     * @param application        application
     * @param AnalyticInitEntity    各第三方需要的初始化实体类
     */
    void initialize(Application application, AnalyticInitModel AnalyticInitEntity);

    /**
     * 页面停留时间打点
     *
     * @param entity 打点信息实体
     */
    void onPageHitTimeEnd(AnalyticEntityBuilder entity);

    /**
     * 页面停留时间打点
     *
     * @param entity            打点信息实体
     * @param saveImmediately   是否立刻保存
     */
    default void onPageHitTimeEnd(AnalyticEntityBuilder entity, boolean saveImmediately) {

    }

    /**
     * 页面打点
     *
     * @param pageUrl       页面
     * @param referPageUrl           来源页面
     * @param duration       停留时长
     */
    void onPageHit(String pageUrl, String referPageUrl, Long duration);

    /**
     * 设置每个事件都附加的公用属性
     *
     * @param properties 公用属性
     * @param resetFirst 是否先重置
     */
    default void setGlobalProperties(Map<String, String> properties, boolean resetFirst) {

    }

    /**
     * 自定义事件
     *
     * @param entity                打点信息实体
     */
    void onCustomEvent(AnalyticEntityBuilder entity);

    /**
     * 自定义事件
     *
     * @param entity                打点信息实体
     * @param saveImmediately        是否立刻保存
     */
    default void onCustomEvent(AnalyticEntityBuilder entity, boolean saveImmediately) {

    }
}
