/*
 * Works out a scope string for a URL (normal, all or disabled) and hands it to a callback instead
 * of returning it. Built-in entries parsed from DEFAULT_DOMAINS_JSON are checked first, then a
 * list fetched through DomainApi. reloadDomains clears both lists, refills the built-in one and
 * starts a fetch. When the fetched list is still empty, checkUrlScope fetches it and gives its
 * answer from the fetch callbacks, so the scope may arrive after the call has returned. Both lists
 * are shared state of this singleton.
 */
package com.velvatra.android.h5container.util

import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.bx.soraka.Soraka
import com.google.gson.Gson
import com.velvatra.android.h5container.entity.WhiteDomain

import io.reactivex.subscribers.DisposableSubscriber

import java.net.URL
import java.util.ArrayList

object WhiteDomainCheck {
    
    const val SCOPE_NORMAL = "normal"
    const val SCOPE_ALL = "all"
    const val SCOPE_DISABLED = "disabled"

    /**
     * Checked first, so a host listed here takes its scope from this list even if the remote list
     * names it too.
     */
    private var whiteDomains: MutableList<WhiteDomain> = mutableListOf()
    /**
     * Filled only by onNext in fetchRemoteDomains; while it is empty, checkUrlScope has to wait on
     * a fetch before it answers.
     */
    private var remoteDomains: MutableList<WhiteDomain> = mutableListOf()
    /**
     * JSON array of objects with host and scope fields, parsed by reloadDomains; every entry here
     * has scope all.
     */
    const val DEFAULT_DOMAINS_JSON = "[\n" +
            "\n" +
            "    {\n" +
            "        \"host\":\"host01.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host02.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host03.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host04.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host05.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host06.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host07.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host08.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host09.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host10.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host11.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host12.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host13.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host14.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "         \"host\":\"host15.example\",\n" +
            "         \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host16.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host17.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"host\":\"host18.example\",\n" +
            "        \"scope\":\"all\"\n" +
            "    }]"

    /**
     * Both lists are cleared first, so until a fetch succeeds only the built-in entries match. Any
     * exception ends the method silently, which can leave whiteDomains partly filled and the fetch
     * never started.
     */
    fun reloadDomains() {
        try {
            whiteDomains.clear()
            remoteDomains.clear()
            val dataArray = JSONArray.parse(DEFAULT_DOMAINS_JSON) as JSONArray?
            dataArray?.let {
                for (i in 0 until dataArray.size) {
                    val item = dataArray.getJSONObject(i)
                    // Each object is turned back into a string and mapped to a WhiteDomain by
                    // Gson.
                    val whiteDomain = Gson().fromJson(item.toString(), WhiteDomain::class.java)
                    whiteDomains.add(whiteDomain)
                }
            }
            // Started without callbacks, so its only effect is to fill remoteDomains.
            fetchRemoteDomains()
        } catch (ex: Exception) {
        }
    }

    /**
     * A null or empty url gets disabled at once, without logging.
     */
    fun checkUrlScope(url: String?, block: ((scope: String) -> Unit)) {
        if (TextUtils.isEmpty(url)) {
            block(SCOPE_DISABLED)
            return
        }
        try {
            // Bundled asset pages under this prefix are normal, with no host lookup.
            if (url!!.startsWith("file:///android_asset/html")) {
                block(SCOPE_NORMAL)
                return
            }
            // Any other scheme that is neither http nor https is logged and given disabled.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                Soraka.logWarning(
                    "WEB_CONTAINER",
                    "web_url_scope_disable",
                    "URL's scope is disable",
                    "url:$url\nscope:${SCOPE_DISABLED}"
                )
                block(SCOPE_DISABLED)
                return

            }
            // A malformed URL throws here and ends up in the catch below, which gives disabled.
            val host = URL(url).host
            for (item in whiteDomains) {
                // Matches the exact host or any subdomain: for "a.example", "m.a.example" matches
                // through ".a.example", but "xa.example" does not, because it lacks the dot.
                if (host.endsWith(".${item.host}") || host == item.host) {
                    block(item.scope)
                    return
                }
            }
            if (remoteDomains.isEmpty()) {
                // If the fetch delivers a null list, neither callback runs and block is never
                // called.
                fetchRemoteDomains(onSuccess = {
                    for (item in remoteDomains) {
                        if (host.endsWith(".${item.host}") || host == item.host) {
                            if (item.scope == SCOPE_DISABLED) {
                                Soraka.logWarning(
                                    "WEB_CONTAINER",
                                    "web_url_scope_disable",
                                    "URL's scope is disable",
                                    "url:$url\nscope:${SCOPE_DISABLED}"
                                )
                            }
                            block(item.scope)
                            // Leaves only the lambda, skipping the fallback to normal below it.
                            return@fetchRemoteDomains
                        }
                    }
                    Soraka.logWarning(
                        "WEB_CONTAINER",
                        "web_url_scope_unknown",
                        "URL's scope is unknow",
                        "url:$url\nscope:unknown"
                    )
                    block(SCOPE_NORMAL)
                }, onError = {
                    block(SCOPE_DISABLED)
                })
            } else {
                // Same matching as in the fetch callback, but run at once because the list is
                // already loaded.
                for (item in remoteDomains) {
                    if (host.endsWith(".${item.host}") || host == item.host) {
                        if (item.scope == SCOPE_DISABLED) {
                            Soraka.logWarning(
                                "WEB_CONTAINER",
                                "web_url_scope_disable",
                                "URL's scope is disable",
                                "url:$url\nscope:${SCOPE_DISABLED}"
                            )
                        }
                        block(item.scope)
                        return
                    }
                }
                Soraka.logWarning(
                    "WEB_CONTAINER",
                    "web_url_scope_unknown",
                    "URL's scope is unknow",
                    "url:$url\nscope:unknown"
                )
                // Hosts found in neither list are logged as unknown but still get normal, not
                // disabled.
                block(SCOPE_NORMAL)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            block(SCOPE_DISABLED)
        }

    }

    /**
     * Both callbacks are optional, so reloadDomains can prefetch without waiting on a result.
     * onNext replaces the list and then runs onSuccess, onError runs onError, and onComplete does
     * nothing.
     */
    private fun fetchRemoteDomains(onSuccess: (() -> Unit)? = null, onError: (() -> Unit)? = null) {
        DomainApi.getWhiteDomains().subscribe(object :
            DisposableSubscriber<ArrayList<WhiteDomain>>() {
            override fun onComplete() {
            }

            override fun onNext(domains: ArrayList<WhiteDomain>?) {
                domains?.let {
                    // The delivered list itself is kept, so the loop below edits its WhiteDomain
                    // objects in place.
                    remoteDomains = it
                    for (item in remoteDomains) {
                        // "*.a.example" becomes "a.example", which the suffix rule in
                        // checkUrlScope then matches both for subdomains and for the bare host.
                        if (item.host.startsWith("*.")) {
                            item.host = item.host.replace("*.", "")
                        }
                    }
                    onSuccess?.invoke()
                }
            }

            override fun onError(t: Throwable?) {
                onError?.invoke()
            }
        })
    }
}
