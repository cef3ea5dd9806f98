package com.velvatra.analytic.tools;

import android.app.Application;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.analytic.entity.AnalyticEntityBuilder;
import com.velvatra.analytic.entity.AnalyticInitModel;
import com.velvatra.analytic.uploader.IAnalyticAgent;
import com.velvatra.yppanalytic.sdk.function.YppAnalyticManager;

import java.util.Map;

/**
 * Describe: 打点上传基类
 */
public class BaseUploader implements IAnalyticAgent {
    /**
     * 第三方初始化
     *
     * @param application           application
     * @param initAnalyticEntity    各第三方需要的初始化实体类
     */
    @Override
    public void initialize(Application application, AnalyticInitModel initAnalyticEntity) {
        // initAnalyticEntity must not be null because its getter is called directly. The user
        // comes from AnalyticUserManager (the account service).
        AppMethodBeat.i(32077);
        YppAnalyticManager.Builder builder = YppAnalyticManager.builder(application);
        builder.setAppInfo(initAnalyticEntity.getAppInfo()).apply();
        AppMethodBeat.o(32077);
    }

    /**
     * 页面停留时长打点
     *
     * @param entity         打点信息实体
     */
    @Override
    public void onPageHitTimeEnd(AnalyticEntityBuilder entity) {

    }

    /**
     * This and the other empty methods do nothing. A subclass that does not override one drops
     * those records without any log.
     */
    @Override
    public void onPageHitTimeEnd(AnalyticEntityBuilder entity, boolean saveImmediately) {

    }

    /**
     * 页面打点
     *
     * @param pageUrl        页面
     * @param referPageUrl   来源页面
     * @param duration       停留时长
     */
    @Override
    public void onPageHit(String pageUrl, String referPageUrl, Long duration) {

    }

    /**
     * 设置每个事件都附加的公用属性
     *
     * @param properties 公用属性
     * @param resetFirst 是否先重置
     */
    @Override
    public void setGlobalProperties(Map<String, String> properties, boolean resetFirst) {

    }

    /**
     * 自定义事件
     *
     * @param entity                       打点信息实体
     */
    @Override
    public void onCustomEvent(AnalyticEntityBuilder entity) {

    }

    /**
     * Both overloads are separate no-ops. Overriding one does not route calls to the other through
     * it.
     */
    @Override
    public void onCustomEvent(AnalyticEntityBuilder entity, boolean saveImmediately) {

    }
}
