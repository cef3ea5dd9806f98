/*
 * Wraps each tutorial endpoint of TutorialApiService in a method that obtains the service from
 * ApiServiceManager and builds any request body with RequestParam. It then maps the ResponseResult
 * envelope to its payload with ResponseFunc and applies the shared RxSchedulers transformer. Every
 * method only assembles a Flowable: the Retrofit-backed stream is cold, so no request is sent
 * until the caller subscribes, and each new subscription sends it again. Each method body sits
 * between AppMethodBeat.i and AppMethodBeat.o calls with the same id, so any new early return has
 * to call o first.
 */
package com.ixrovio.basemoments.data.api

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.data.TutorialCommentList
import com.ixrovio.basemoments.data.TutorialDetailDTO
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable
import java.util.ArrayList

/**
 * 教程相关API
 */
object TutorialApi {

    /**
     * 获取教程列表
     * @param tutorialType 教程类型
     */
    fun getTutorialList(tutorialType: String?): Flowable<ArrayList<TutorialDetailDTO>> {
        // The traced span covers only building the stream, not the network call, which runs later
        // when a subscriber attaches.
        AppMethodBeat.i(5658)
        val service =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        // ResponseFunc turns Flowable<ResponseResult<T>> into Flowable<T>, so subscribers receive
        // the list itself rather than the envelope.
        val response = service.getTutorialList(tutorialType)
            .map<ArrayList<TutorialDetailDTO>>(ResponseFunc<ArrayList<TutorialDetailDTO>>())
            .compose(RxSchedulers.getSchedulersTransformer<ArrayList<TutorialDetailDTO>>())
        AppMethodBeat.o(5658)
        return response
    }

    /**
     *点赞教程
     * @param tutorialId 教程id
     */
    fun likeTutorial(tutorialId: String?): Flowable<Any> {
        AppMethodBeat.i(5660)
        val tutorialApiService =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        // No parameters are put, yet the body is still built because the service method takes a
        // non-null RequestBody; unlikeTutorial and deleteTutorial follow the same pattern.
        val requestParam = RequestParam.paramBuilder().build()
        val response =
            tutorialApiService.likeTutorial(requestParam.requestBody, tutorialId)
                .map<Any>(ResponseFunc<Any>())
                .compose(RxSchedulers.getSchedulersTransformer<Any>())
        AppMethodBeat.o(5660)
        return response
    }

    /**
     * 取消点赞教程
     * @param tutorialId 教程id
     */
    fun unlikeTutorial(tutorialId: String?): Flowable<Any> {
        AppMethodBeat.i(5662)
        val tutorialApiService =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        val requestParam = RequestParam.paramBuilder().build()
        val response =
            tutorialApiService.unlikeTutorial(requestParam.requestBody, tutorialId)
                .map<Any>(ResponseFunc<Any>())
                .compose(RxSchedulers.getSchedulersTransformer<Any>())
        AppMethodBeat.o(5662)
        return response
    }

    /**
     * 添加评论
     * @param content 评论内容
     * @param replyCommentId 回复的评论ID
     * @param replyUid 回复的用户ID
     */
    fun addComment(
        tutorialId: String,
        content: String,
        replyCommentId: String?,
        replyUid: String?
    ): Flowable<Any> {
        AppMethodBeat.i(5664)
        val builder = RequestParam.paramBuilder().putParam("content", content)
        // TextUtils.isEmpty is true for both null and "", so a missing reply target leaves its key
        // out of the body entirely; for example replyCommentId "" with replyUid "42" sends only
        // content and replyUid.
        if (!TextUtils.isEmpty(replyCommentId)) {
            builder.putParam("replyCommentId", replyCommentId)
        }
        if (!TextUtils.isEmpty(replyUid)) {
            builder.putParam("replyUid", replyUid)
        }
        val tutorialApiService =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        val requestParam = builder.build()
        // tutorialId is non-null here, unlike in the other methods, matching the non-null path
        // parameter of the service method.
        val response = tutorialApiService.addComment(requestParam.requestBody, tutorialId)
            .map<Any>(ResponseFunc<Any>())
            .compose(RxSchedulers.getSchedulersTransformer<Any>())
        AppMethodBeat.o(5664)
        return response
    }

    /**
     * 分页获取评论列表
     * @param cursor 分页游标
     * @param size 分页大小
     */
    fun getTutorialComments(
        tutorialId: String?,
        cursor: String?,
        size: Int
    ): Flowable<TutorialCommentList> {
        AppMethodBeat.i(5666)
        val service =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        // Retrofit leaves a null cursor out of the query string, while size is always sent as
        // given.
        val response = service.getTutorialComments(tutorialId, cursor, size)
            .map<TutorialCommentList>(ResponseFunc<TutorialCommentList>())
            .compose(RxSchedulers.getSchedulersTransformer<TutorialCommentList>())
        AppMethodBeat.o(5666)
        return response
    }


    /**
     * 删除教程
     * @param tutorialId 教程ID
     */
    fun deleteTutorial(tutorialId: String?): Flowable<Any> {
        AppMethodBeat.i(5668)
        val tutorialApiService =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        val requestParam = RequestParam.paramBuilder().build()
        val response =
            tutorialApiService.deleteTutorial(requestParam.requestBody, tutorialId)
                .map<Any>(ResponseFunc<Any>())
                .compose(RxSchedulers.getSchedulersTransformer<Any>())
        AppMethodBeat.o(5668)
        return response
    }

    /**
     * 添加教程播放量
     * @param tutorialId 教程ID
     */
    fun addPlayCount(tutorialId: String?): Flowable<Any> {
        AppMethodBeat.i(5669)
        val tutorialApiService =
            ApiServiceManager.getInstance().obtainService(TutorialApiService::class.java)
        // Each call reports a fixed count of 1, so recording n plays takes n calls.
        val requestParam = RequestParam.paramBuilder().putParam("count", 1).build()
        val response =
            tutorialApiService.addPlayCount(requestParam.requestBody, tutorialId)
                .map<Any>(ResponseFunc<Any>())
                .compose(RxSchedulers.getSchedulersTransformer<Any>())
        AppMethodBeat.o(5669)
        return response
    }

}
