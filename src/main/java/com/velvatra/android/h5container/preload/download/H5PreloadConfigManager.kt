/*
 * Keeps the offline H5 package list fetched from the server and hands out one ConfigResolver per
 * item key and version, which is what preload starts and attaches callbacks to. loadConfig waits
 * for a resumed activity while the user is logged in, fetches the list once, and updateOfflineJson
 * stores it, cleans other versions and starts warm-up resolvers. preload looks up a valid item,
 * gets or creates its resolver, adds the callback and starts it, and completes the callback at
 * once when there is nothing to load. removeItems and mergeItems edit the stored list in place,
 * and the resolvers map is shared by every path through getResolver.
 */
package com.velvatra.android.h5container.preload.download

import android.app.Activity
import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.elralix.net.ApiServiceManager
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.NetSubscriber
import com.elralix.net.response.ResponseFunc
import com.velvatra.accountservice.AccountService
import com.velvatra.android.h5container.preload.data.H5OfflineJson
import com.velvatra.android.h5container.preload.data.OfflineItem
import com.velvatra.environment.EnvironmentService
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET

class H5PreloadConfigManager {
    companion object{
        const val PRELOAD_DIR="h5preload"
        const val CONFIG_FILE="config"
        /**
         * Set once in the companion init from the Inner holder, so getInstance always returns the
         * same object.
         */
        private val INSTANCE:H5PreloadConfigManager

        init {
            AppMethodBeat.i(7737)
            INSTANCE = Inner.instance
            AppMethodBeat.o(7737)

        }

        fun getInstance(): H5PreloadConfigManager {
            return INSTANCE
        }
    }

    private object Inner{
        val instance:H5PreloadConfigManager = H5PreloadConfigManager()
    }

    private var offlineJson: H5OfflineJson? = null

    /**
     * Gson is only built on the first read of gson.
     */
    private val gsonLazy:Lazy<Gson> = lazy{ Gson()}

    val gson:Gson
        get() {
            return gsonLazy.value
        }

    /**
     * Keyed by buildResolverKey, so a new version of an item gets a fresh resolver while the old
     * one stays registered under its old key.
     */
    val resolvers:MutableMap<String,ConfigResolver> = LinkedHashMap()

    /**
     * 对外接口，通过key找到对应的item，然后创建ConfigResolver对象，然后尝试加载预加载资源
     */
    fun preload(key:String,callback:PreloadCallback){
        AppMethodBeat.i(7725)
        val item = findItem(key)
        // A missing item and a missing resolver both complete the callback right away, so the
        // caller never waits on a load that will not happen.
        if (item != null) {
            val resolver:ConfigResolver? = getResolver(item)
            if (resolver == null) {
                callback.onComplete()
            }else {
                resolver.addCallback(callback)
                resolver.start()
            }
        } else {
            callback.onComplete()
        }
        AppMethodBeat.o(7725)
    }


    /**
     * Despite the name, this detaches the callback: callers run it once the callback is done or
     * its page is destroyed. preload adds it.
     */
    fun attachCallback(key:String,callback:PreloadCallback){
        AppMethodBeat.i(7726)
        val item:OfflineItem? = findItem(key)
        if(item != null){
            val resolver = getResolver(item)
            resolver?.removeCallback(callback)
        }
        AppMethodBeat.o(7726)
    }

    fun findItem(key: String): OfflineItem? {
        AppMethodBeat.i(7728)
        // Returns null until a list is stored. The getResolver check also creates and caches a
        // resolver, so a plain lookup fills the map.
        offlineJson?.list?.forEach {
            //找到对应的key，且配置有效，则返回对应的资源
            if (it.key == key && getResolver(it) != null) {
                AppMethodBeat.o(7728)
                return it
            }
        }
        AppMethodBeat.o(7728)
        return null
    }

    fun loadConfig(){
        AppMethodBeat.i(7729)
        val context = EnvironmentService.getInstance().context.applicationContext as Application

        // The request is not sent now. If the user is not logged in, the listener stays registered
        // and tries again on the next resume.
        context.registerActivityLifecycleCallbacks(object : H5ActivityLifecycleCallbacksAdapter(){
            override fun onActivityResumed(activity: Activity) {
                AppMethodBeat.i(7716)
                if(!AccountService.getInstance().isLogin) {
                    AppMethodBeat.o(7716)
                    return
                }
                val context = EnvironmentService.getInstance().context.applicationContext as Application
                // Unregistering before the request means one loadConfig call fetches at most once.
                context.unregisterActivityLifecycleCallbacks(this)

                ApiServiceManager.getInstance().obtainService(Release::class.java).queryOfflineRecords()
                        .map(ResponseFunc())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(object : NetSubscriber<H5OfflineJson>(){
                            override fun onSuccess(t: H5OfflineJson?) {
                                AppMethodBeat.i(7712)
                                super.onSuccess(t)
                                updateOfflineJson(t)
                                AppMethodBeat.o(7712)
                            }

                            // On failure, offlineJson is left as it was.
                            override fun onError(e: Throwable?) {
                                AppMethodBeat.i(7714)
                                super.onError(e)
                                AppMethodBeat.o(7714)
                            }
                        })
                AppMethodBeat.o(7716)
            }

        })

        AppMethodBeat.o(7729)
    }


    /**
     * Synchronized so two threads asking for the same key share one resolver. Invalid items get
     * null and never enter the map.
     */
    @Synchronized
    fun getResolver(item: OfflineItem): ConfigResolver? {
        AppMethodBeat.i(7730)
        if (!item.isValid()) {
            AppMethodBeat.o(7730)
            return null
        }
        val key = buildResolverKey(item)
        var configResolver = resolvers[key]
        if (configResolver == null) {
            configResolver = ConfigResolver(item)
            resolvers[key] = configResolver
        }
        AppMethodBeat.o(7730)
        return configResolver
    }

    fun buildResolverKey(item: OfflineItem): String {
        AppMethodBeat.i(7731)
        // For example, key "home" with version 3 gives "home3".
        val key = item.key + item.version
        AppMethodBeat.o(7731)
        return key
    }

    //删除某些项目
    fun removeItems(list: List<OfflineItem>?) {
        AppMethodBeat.i(7732)
        //为空就返回
        if (offlineJson?.list.isNullOrEmpty() || list.isNullOrEmpty()) {
            AppMethodBeat.o(7732)
            return
        }
        //重新定义一个列表
        val newList = mutableListOf<OfflineItem>()
        //遍历现有列表，逐个与要删除的项目比对
        offlineJson?.list?.forEach {
            var flag = false
            // Matching is by key only, so version is ignored. For example, [a, b, c] minus [b]
            // gives [a, c].
            list.forEach { removed ->
                if (removed.key == it.key) {
                    flag = true
                }
            }
            //只有没删除的才放到更新后的列表中去
            if(!flag)
                newList.add(it)
        }
        //更新列表
        offlineJson?.list = newList
        AppMethodBeat.o(7732)
    }

    fun mergeItems(list: List<OfflineItem>?) {
        AppMethodBeat.i(7733)
        // Merging needs a stored offlineJson. With none, the incoming list is dropped.
        if(offlineJson == null || list.isNullOrEmpty()) {
            AppMethodBeat.o(7733)
            return
        }

        if(offlineJson?.list == null){
            // With no stored list, the incoming items are copied into a new mutable list.
            offlineJson?.list = list.toMutableList()
        } else {
            list.forEach {
                val existing = offlineJson?.list?.firstOrNull { candidate ->
                    candidate.key == it.key
                }
                if(existing != null){
                    // The existing entry is updated in place. Once its version changes,
                    // getResolver builds it a new resolver under the new key.
                    existing.md5 = it.md5
                    existing.downloadUrl = it.downloadUrl
                    existing.downloadUrl2 = it.downloadUrl2
                    existing.desc = it.desc
                    existing.warmUp = it.warmUp
                    existing.version = it.version
                } else {
                    offlineJson?.list?.add(it)
                }
            }
        }
        // Only the incoming items are started, not the whole list. A null warmUp counts as off.
        list.forEach {
            if(it.isValid() && it.warmUp == true){
                getResolver(it)?.start()
            }
        }
        AppMethodBeat.o(7733)
    }

    fun getOfflineJsonValue(): H5OfflineJson? = offlineJson

    fun setOfflineJsonValue(json: H5OfflineJson?) {
        // Replaces the list without the cleanup and warm-up that updateOfflineJson does.
        offlineJson = json
    }


    fun updateOfflineJson(json: H5OfflineJson?) {
        AppMethodBeat.i(7734)

        // A null or equal result keeps the stored list, but the walk below still runs over
        // whatever is stored.
        if(json != offlineJson && json != null) {
            offlineJson = json
        }

        this.offlineJson?.list?.forEach{
            if(!it.isValid()){
                return@forEach
            }
            val configResolver = getResolver(it)
            // Other versions are cleaned for every valid item, whether or not it warms up.
            configResolver?.cleanOtherVersions()
            if(it.warmUp == true && configResolver != null){
                configResolver.start()
            }

        }
        AppMethodBeat.o(7734)
    }


    /**
     * The NetSubscriber type above shows that ResponseFunc unwraps this ResponseResult into an
     * H5OfflineJson.
     */
    @Host("https://api.service.example")
    interface Release{
        @GET("sys/h5/query/offline/records")
        fun queryOfflineRecords():Flowable<ResponseResult<H5OfflineJson>>
    }
}
