/*
 * Runs keyword-history and local-draft database operations from XXQDatabase's DAO through RxJava
 * so they do not block the caller. Writes are fire-and-forget: each wraps its argument in a Single
 * subscribed on the io scheduler and makes the DAO call in the BiConsumer callback. Queries
 * instead return the DAO stream subscribed on io and observed on the Android main thread, and
 * leave subscribing to the caller. saveLocalFun chains the two kinds: it looks up a draft by user
 * id and type, then schedules either an update of the found row or a fresh insert.
 */
package com.mivomex.common.database

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class DatabaseHelper {
    /*keyword start*/
    /**
     * 保存历史搜索词
     */
    fun saveKeyword(keyword: KeywordInfo) {
        // The keyword is emitted only to move the work onto an io thread; the count-then-insert
        // chain below runs inside that callback with t1 as the keyword.
        Single.just(keyword)
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<KeywordInfo, Throwable> { t1, t2 ->
                    val xxqDatabase = XXQDatabase.getInstance()
                    // The !! throws a NullPointerException on this io thread if the DAO hands back
                    // no Maybe.
                    xxqDatabase.xxqDao.countLocalFuns()!!
                            .subscribeOn(Schedulers.io())
                            .flatMap(Function<Int, Maybe<out Any>> {
                                // 数量为 11 时先删除一条
                                if (it == 11) {
                                    xxqDatabase.xxqDao.deleteAllLocalFuns()
                                    Maybe.just(Unit)
                                } else {
                                    // Both branches emit a value, so the insert below runs whether
                                    // or not the count matched; an empty Maybe here would skip it.
                                    Maybe.just(true)
                                }
                            })
                            .observeOn(Schedulers.io())
                            .subscribe(Consumer<Any> {
                                xxqDatabase.xxqDao.insertKeyword(t1)
                            })
                })
    }


    /**
     * 删除历史搜索词
     */
    fun deleteById(keywordInfo: KeywordInfo) {
        Single.just(keywordInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<KeywordInfo, Throwable> { t1, t2 -> XXQDatabase.getInstance().xxqDao.insertKeywords(t1) })
    }

    /**
     * 删除全部历史
     */
    fun deleteAll() {
        // The emitted string is never read; it only gives the Single a value so the clear runs on
        // an io thread.
        Single.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<String, Throwable> { t1, t2 -> XXQDatabase.getInstance().xxqDao.deleteAllKeywords() })
    }

    /**
     * 查询所有搜索词
     */
    fun queryAll(): Flowable<List<KeywordInfo>> {
        // Errors are printed here and still passed on to the subscriber; nothing runs until the
        // caller subscribes, and results arrive on the main thread.
        return XXQDatabase.getInstance().xxqDao
                .getAllKeywords()
                .doOnError(Consumer { it.printStackTrace() })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /*keyword end*/

    /*local fun start*/
    fun saveLocalFun(localFunInfo: LocalFunInfo) {
        // Because queryLocalFun observes on the main thread, these callbacks run there, and update
        // or insert each start their own io work. A found draft is updated in place by its row id;
        // an empty result or any query error falls back to inserting a new row.
        queryLocalFun(localFunInfo.userId, localFunInfo.funType).subscribeOn(Schedulers.io()).
                subscribe(object : MaybeObserver<LocalFunInfo>{
                    override fun onSuccess(t: LocalFunInfo) {
                        updateLocalFun(localFunInfo, t.id)
                    }

                    override fun onError(e: Throwable) {
                        insertLocalFun(localFunInfo)
                    }

                    override fun onComplete() {
                        insertLocalFun(localFunInfo)
                    }

                    // The Disposable is not kept, so this lookup cannot be cancelled once started.
                    override fun onSubscribe(d: Disposable) {
                    }

                })
    }

    fun insertLocalFun(localFunInfo: LocalFunInfo){
        Single.just(localFunInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<LocalFunInfo, Throwable> { t1, t2 -> XXQDatabase.getInstance().xxqDao.insertLocalFun(t1) })
    }

    /**
     * Only content, topic id, location, image list and video path are written to the row with this
     * id; user id and type stay as they were, which is why saveLocalFun matches on them first.
     */
    fun updateLocalFun(funInfo: LocalFunInfo, id: Int){
        Single.just(id)
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<Int, Throwable> { t1, t2 -> XXQDatabase.getInstance().xxqDao.updateLocalFun(
                        funInfo.funContent,
                        funInfo.funTopicId,
                        funInfo.location,
                        funInfo.imageList,
                        funInfo.videoPath,
                        t1) })
    }

    fun queryLocalFun(userId: String, funType: String): Maybe<LocalFunInfo> {
        // Here the !! throws at once on the calling thread if the DAO returns no Maybe.
        return XXQDatabase.getInstance().xxqDao.findLocalFun(userId, funType)!!
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteLocalFun(userId: String, funType: String) {
        // userId travels as the emitted value while funType is captured from the parameter; both
        // select the rows to delete.
        Single.just(userId)
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<String, Throwable> { t1, t2 -> XXQDatabase.getInstance().xxqDao.deleteLocalFun(t1, funType) })
    }

    /*local fun end*/
}
