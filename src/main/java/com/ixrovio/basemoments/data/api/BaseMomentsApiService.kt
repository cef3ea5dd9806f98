/*
 * Declares the POST endpoints of the moments backend as a Retrofit interface, one method per path.
 * Each method takes a nullable RequestBody as the whole request body. Each returns a Flowable of
 * ResponseResult wrapping the payload. BaseMomentsApi builds those bodies and unwraps the results,
 * so its return types must match the type arguments declared here.
 */
package com.ixrovio.basemoments.data.api

import com.ixrovio.basemoments.data.response.BaseBean
import com.ixrovio.basemoments.data.response.FunCommentList
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.basemoments.data.response.FunList
import com.ixrovio.basemoments.data.response.FunListInfo
import com.ixrovio.basemoments.data.response.LikeInfo
import com.ixrovio.basemoments.data.response.QiniuInfo
import com.ixrovio.basemoments.data.response.TopicInfo
import com.ixrovio.basemoments.data.response.UserFunInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

@Host("https://api.moments.example")
@ApplicationId("YOUR_APPLICATION_ID")
interface BaseMomentsApiService {

    @POST("/fun/add/page/view")
    fun addPageView(@Body data: RequestBody?):Flowable<ResponseResult<Boolean>>

    @POST("/user/relation/follow")
    fun followUser(@Body data: RequestBody?):Flowable<ResponseResult<BaseBean>>

    @POST("/user/relation/unfollow")
    fun unfollowUser(@Body data: RequestBody?):Flowable<ResponseResult<BaseBean>>

    /**
     * The only endpoint whose payload is a raw ArrayList rather than a response bean.
     */
    @POST("/fun/topic/list")
    fun getTopicList(@Body data: RequestBody?):Flowable<ResponseResult<ArrayList<TopicInfo>>>

    @POST("/fun/recommend")
    fun getRecommendFunList(@Body data: RequestBody?):Flowable<ResponseResult<FunList>>

    @POST("/fun/follow")
    fun getFollowFunList(@Body data: RequestBody?):Flowable<ResponseResult<FunListInfo>>

    @POST("/fun/remove")
    fun removeFun(@Body data: RequestBody?):Flowable<ResponseResult<BaseBean>>

    /**
     * Like config is served from the trade recharge path, outside the fun and user prefixes used
     * elsewhere.
     */
    @POST("/trade/recharge/like/config")
    fun getLikeConfig(@Body data: RequestBody?):Flowable<ResponseResult<LikeInfo>>

    @POST("/fun/like")
    fun likeFun(@Body data: RequestBody?):Flowable<ResponseResult<BaseBean>>

    @POST("/fun/v2/reward")
    fun rewardFun(@Body data: RequestBody?):Flowable<ResponseResult<BaseBean>>

    /**
     * The path says count, but the declared payload is Boolean.
     */
    @POST("/fun/get/count")
    fun getFunCount(@Body data: RequestBody?):Flowable<ResponseResult<Boolean>>

    @POST("/fun/particulars")
    fun getFunDetail(@Body data: RequestBody?):Flowable<ResponseResult<FunInfo>>

    @POST("/fun/comment/create")
    fun createComment(@Body data: RequestBody?):Flowable<ResponseResult<Boolean>>

    @POST("/fun/comment/remove")
    fun removeComment(@Body data: RequestBody?):Flowable<ResponseResult<Boolean>>

    @POST("/fun/comment/reply")
    fun replyComment(@Body data: RequestBody?):Flowable<ResponseResult<Boolean>>

    @POST("/user/profile/like")
    fun likeUserProfile(@Body data: RequestBody?):Flowable<ResponseResult<Boolean>>

    @POST("/fun/comment/list")
    fun getCommentList(@Body data: RequestBody?):Flowable<ResponseResult<FunCommentList>>

    /**
     * This token request sits under the dock prefix, separate from the fun endpoints.
     */
    @POST("/dock/qiniu/token/content")
    fun getQiniuToken(@Body data: RequestBody?):Flowable<ResponseResult<QiniuInfo>>

    @POST("/fun/create")
    fun createFun(@Body data: RequestBody?):Flowable<ResponseResult<FunInfo>>

    /**
     * Paged per-user list, returning UserFunInfo rather than FunList.
     */
    @POST("/fun/page/list")
    fun getUserFunList(@Body data: RequestBody?):Flowable<ResponseResult<UserFunInfo>>


}
