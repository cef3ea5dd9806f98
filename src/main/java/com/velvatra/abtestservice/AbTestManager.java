/*
 * Process-wide singleton that fetches A/B test entries from the server and stores them as one JSON
 * array in a cache service. It answers key lookups from that cached JSON. fetchAbTests subscribes
 * to AbTestApi and writes the list when the request succeeds. getTestGroup parses the stored array
 * on each call and reports a tracking event for the entry it matches. clear cancels pending
 * requests and deletes the stored array, so lookups return "" until a later fetch succeeds.
 */
package com.velvatra.abtestservice;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.elralix.net.lift.ResultSubscriber;
import com.velvatra.abtestservice.constant.Const;
import com.velvatra.abtestservice.net.AbTestApi;
import com.velvatra.abtestservice.net.AbTestBean;
import com.velvatra.storage.ICacheService;
import com.velvatra.storage.cache.CommonSPService;
import com.velvatra.tracker.YppTracker;
import com.velvatra.util.base.ListUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbTestManager implements IAbTestManager{
    //GSON保存的本地key
    private static final String AB_TEST_KEY = "ab_test";

    /**
     * Collects fetch subscriptions so clear can cancel any that are still running.
     */
    private final CompositeDisposable disposables;
    private ICacheService cacheService;

    private AbTestManager() {
        AppMethodBeat.i(15388);
        this.disposables = new CompositeDisposable();
        this.cacheService = new CommonSPService(AB_TEST_KEY);
        AppMethodBeat.o(15388);
    }


    /**
     * The JVM initialises Inner once, on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class Inner { //内部类静态对象
        private static AbTestManager instance; //单例对象，通过静态内部类创建

        static {
            AppMethodBeat.i(15387);
            instance = new AbTestManager();
            AppMethodBeat.o(15387);
        }
    }

    /**
     * 获取实例
     */
    public static AbTestManager getInstance() {
        AppMethodBeat.i(15389);
        AbTestManager inner = Inner.instance;
        AppMethodBeat.o(15389);
        return inner;
    }

    /**
     * 根据testKey拿TestGroup，没有返回空字符串
     */
    @Override
    public String getTestGroup(String testKey) {
        AppMethodBeat.i(15390);
        // An absent value reads as the "" default, meaning no successful fetch has been cached
        // yet.
        String json = cacheService.get(AB_TEST_KEY, "");
        if (TextUtils.isEmpty(json)) {
            AppMethodBeat.o(15390);
            return "";
        }
        // The whole cached array is parsed again on every lookup. The first entry whose testKey
        // equals the argument wins, and TextUtils.equals also treats two nulls as equal.
        AbTestBean[] abTestBeanList = new Gson().fromJson(json, AbTestBean[].class);
        for (AbTestBean abTestBean : abTestBeanList) {
            Long testId = abTestBean.testId;
            String testKey2 = abTestBean.testKey;
            String testGroup = abTestBean.testGroup;
            if (TextUtils.equals(testKey2, testKey)) {
                Map<String,String> map = new HashMap<>();
                // Reports the group that was served, e.g. {testId=7, testKey=indexFeed,
                // testGroup=B}, once for each lookup that finds a match.
                map.put("testId",testId.toString());
                map.put("testKey",testKey2);
                map.put("testGroup",testGroup);
                YppTracker.trackPage(Const.TRACK_EVENT_ID, Const.TRACK_PAGE_ID, map);
                AppMethodBeat.o(15390);
                return testGroup;
            }
        }
        AppMethodBeat.o(15390);
        return "";
    }

    /**
     * 从服务器拉取AB测试并缓存
     */
    @Override
    public void fetchAbTests() {
        AppMethodBeat.i(15391);
        // Each call starts a new request, and the cache is written later, when onSuccess fires. A
        // getTestGroup call made right after this returns can still see the old data.
        Disposable subscribe = AbTestApi.requestAbTests()
                .subscribeWith(new ResultSubscriber<List<AbTestBean>>() {
                    @Override
                    protected void onSuccess(List<AbTestBean> abTestBeans) {
                        AppMethodBeat.i(15386);
                        saveAbTests(abTestBeans); //保存获取到的数据
                        AppMethodBeat.o(15386);
                    }

                    protected void saveAbTests(List<AbTestBean> abTestBeans) {
                        AppMethodBeat.i(15385);
                        // The superclass success handling runs first, and the result is cached
                        // only after it returns.
                        super.onSuccess(abTestBeans);
                        // An empty result leaves the previously cached array in place instead of
                        // overwriting it.
                        if (!ListUtils.isEmpty(abTestBeans)) {
                            String json = new Gson().toJson(abTestBeans);
                            cacheService.put(AB_TEST_KEY, json);
                        }
                        AppMethodBeat.o(15385);
                    }
                });

        disposables.add(subscribe);
        AppMethodBeat.o(15391);
    }

    /**
     * 清空本地缓存AB测试
     */
    @Override
    public void clear() {
        AppMethodBeat.i(15392);
        // CompositeDisposable.clear cancels the pending fetches but keeps the container usable, so
        // fetchAbTests can be called again afterwards.
        disposables.clear();
        cacheService.remove(AB_TEST_KEY);
        AppMethodBeat.o(15392);
    }

    /**
     * Does nothing; fetching happens only through fetchAbTests.
     */
    @Override
    public void start() {
        
    }
}
