/*
 * Declares the Retrofit endpoints for tutorial lists, likes, comments, deletion and play counts,
 * each returning a Flowable of the ResponseResult envelope that TutorialApi unwraps. Every POST
 * takes a RequestBody plus a tutorialId substituted into the URL path. The two GET methods carry
 * their inputs only in the path and query string.
 */
package com.ixrovio.basemoments.data.api

import com.ixrovio.basemoments.data.TutorialCommentList
import com.ixrovio.basemoments.data.TutorialDetailDTO
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import java.util.ArrayList
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@ApplicationId("com.mivomex.xiaoyuzhou")
@Host("https://api.app.example")
interface TutorialApiService {

    /**
     * 获取教程列表
     * @param tutorialType 教程类型
     */
    @GET("/live/anchor/tutorial/{tutorialType}")
    fun getTutorialList(@Path("tutorialType") tutorialType: String?): Flowable<ResponseResult<ArrayList<TutorialDetailDTO>>>

    /**
     *点赞教程
     * @param tutorialId 教程id
     */
    @POST("/live/anchor/tutorial/like/{tutorialId}")
    fun likeTutorial(
        @Body requestBody: RequestBody,
        @Path("tutorialId") tutorialId: String?
    ): Flowable<ResponseResult<Any>>


    /**
     *取消点赞教程
     * @param tutorialId 教程id
     */
    @POST("/live/anchor/tutorial/unlike/{tutorialId}")
    fun unlikeTutorial(
        @Body requestBody: RequestBody,
        @Path("tutorialId") tutorialId: String?
    ): Flowable<ResponseResult<Any>>


    /**
     *添加评论
     */
    @POST("/live/anchor/tutorial/comment/{tutorialId}")
    fun addComment(
        @Body requestBody: RequestBody,
        @Path("tutorialId") tutorialId: String
    ): Flowable<ResponseResult<Any>>

    /**
     *分页获取评论列表
     * @param cursor 分页游标
     * @param size 分页大小
     */
    @GET("/live/anchor/tutorial/comments/{tutorialId}")
    fun getTutorialComments(
        @Path("tutorialId") tutorialId: String?,
        @Query("cursor") cursor: String?,
        @Query("size") size: Int
    ): Flowable<ResponseResult<TutorialCommentList>>


    /**
     * 删除教程
     * @param tutorialId 教程ID
     */
    @POST("/live/anchor/tutorial/delete/{tutorialId}")
    fun deleteTutorial(
        @Body requestBody: RequestBody,
        @Path("tutorialId") tutorialId: String?
    ): Flowable<ResponseResult<Any>>

    /**
     * 添加播放量
     * @param tutorialId 教程ID
     */
    @POST("/live/anchor/tutorial/play/count/add/{tutorialId}")
    fun addPlayCount(
        @Body requestBody: RequestBody,
        @Path("tutorialId") tutorialId: String?
    ): Flowable<ResponseResult<Any>>

}
