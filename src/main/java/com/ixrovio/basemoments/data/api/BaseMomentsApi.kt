/*
 * Wraps each moments endpoint in a one-line call. The call packs its arguments into a request body
 * with RequestParam.paramBuilder, gets BaseMomentsApiService from ApiServiceManager, and posts the
 * body. Every call then maps the ResponseResult<T> stream through ResponseFunc, so callers receive
 * the bare payload T, and applies the ioToMain transformer from RxSchedulers. No state is held
 * between calls: obtainService is called afresh in every method. The parameter key strings become
 * the body field names, so renaming one changes the request.
 */
package com.ixrovio.basemoments.data.api

import com.ixrovio.basemoments.data.request.ImageParam
import com.ixrovio.basemoments.data.request.VideoParams
import com.ixrovio.basemoments.data.request.VoiceInfoRequest
import com.ixrovio.basemoments.data.response.BaseBean
import com.ixrovio.basemoments.data.response.FunCommentList
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.basemoments.data.response.FunList
import com.ixrovio.basemoments.data.response.FunListInfo
import com.ixrovio.basemoments.data.response.LikeInfo
import com.ixrovio.basemoments.data.response.QiniuInfo
import com.ixrovio.basemoments.data.response.TopicInfo
import com.ixrovio.basemoments.data.response.UserFunInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc

import io.reactivex.Flowable

import java.util.ArrayList

/**
 * Stateless singleton. Each method's Flowable element type matches the payload type of the
 * same-named service method, and the ResponseFunc unwrapping depends on that match.
 */
object BaseMomentsApi {

    /**
     * Sends the fun id and a count. funId may be null and is passed to the builder unchanged, so
     * this layer does no validation.
     */
    fun addPageView(funId:String?,count:Int):Flowable<Boolean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).addPageView(RequestParam.paramBuilder().putParam("funId",funId).putParam("count",count).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * followUser sends both the target uid and a source int, while unfollowUser in the next method
     * sends only the uid.
     */
    fun followUser(followUid:String?,source:Int):Flowable<BaseBean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).followUser(RequestParam.paramBuilder().putParam("followUid",followUid).putParam("source",source).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    fun unfollowUser(followUid:String?):Flowable<BaseBean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).unfollowUser(RequestParam.paramBuilder().putParam("followUid",followUid).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * No parameters are put, so the body is whatever an empty builder produces; getLikeConfig does
     * the same.
     */
    fun getTopicList():Flowable<ArrayList<TopicInfo>>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getTopicList(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * A null cursor is replaced with an empty string before it is put, so the cursor field is
     * always present as a string. getFollowFunList does the same, whereas getCommentList and
     * getUserFunList require a non-null cursor from the caller.
     */
    fun getRecommendFunList(cursor:String?,size:Int):Flowable<FunList>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getRecommendFunList(RequestParam.paramBuilder().putParam("cursor",cursor?:"").putParam("size",size).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Takes the same paging arguments as the recommend list, but the payload type is FunListInfo,
     * not FunList.
     */
    fun getFollowFunList(cursor:String?,size:Int):Flowable<FunListInfo>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getFollowFunList(RequestParam.paramBuilder().putParam("cursor",cursor?:"").putParam("size",size).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    fun removeFun(funId: String):Flowable<BaseBean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).removeFun(RequestParam.paramBuilder().putParam("funId",funId).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    fun getLikeConfig():Flowable<LikeInfo>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getLikeConfig(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * liked carries the desired state, so the same call both likes and unlikes; for example,
     * liked=false puts false under the liked key.
     */
    fun likeFun(funId:String,liked:Boolean):Flowable<BaseBean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).likeFun(RequestParam.paramBuilder().putParam("funId",funId).putParam("liked",liked).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts the fun id together with a gift id to the v2 reward path.
     */
    fun rewardFun(funId:String,giftId:String):Flowable<BaseBean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).rewardFun(RequestParam.paramBuilder().putParam("funId",funId).putParam("giftId",giftId).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Despite the name, the unwrapped payload is a Boolean, not a number.
     */
    fun getFunCount(uid:String):Flowable<Boolean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getFunCount(RequestParam.paramBuilder().putParam("uid",uid).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    fun getFunDetail(funId: String?):Flowable<FunInfo>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getFunDetail(RequestParam.paramBuilder().putParam("funId",funId).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends only the fun id and the text; replyComment below also needs the target uid and the id
     * of the comment being answered.
     */
    fun createComment(funId:String,content:String):Flowable<Boolean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).createComment(RequestParam.paramBuilder().putParam("funId",funId).putParam("content",content).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Both ids are nullable and are forwarded unchanged.
     */
    fun removeComment(funId:String?,commentId:String?):Flowable<Boolean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).removeComment(RequestParam.paramBuilder().putParam("funId",funId).putParam("commentId",commentId).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    fun replyComment(funId:String,uid:String,content:String,commentId:String):Flowable<Boolean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).replyComment(RequestParam.paramBuilder().putParam("funId",funId).putParam("uid",uid).putParam("content",content).putParam("commentId",commentId).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * The type field is hard-coded to 2 here, so callers choose only the id and the like flag.
     */
    fun likeUserProfile(id: Long,like:Boolean):Flowable<Boolean>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).likeUserProfile(RequestParam.paramBuilder().putParam("id",id).putParam("like",like).putParam("type",2).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * commentId is nullable and is passed to the builder as-is, unlike cursor, which must be
     * non-null.
     */
    fun getCommentList(funId: String?,cursor:String,size:Int,commentId:String?):Flowable<FunCommentList>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getCommentList(RequestParam.paramBuilder().putParam("funId",funId).putParam("cursor",cursor).putParam("size",size).putParam("commentId",commentId).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Only a type int is sent; the unwrapped result is a QiniuInfo.
     */
    fun getQiniuToken(type:Int):Flowable<QiniuInfo>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java).getQiniuToken(RequestParam.paramBuilder().putParam("type",type).build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Puts all nine fields every time, including the nullable topicId, image list, video params
     * and voice params. Whether the null ones reach the server depends on the RequestParam
     * builder. The created FunInfo is returned.
     */
    fun createFun(topicId:Long?,description:String,address:String,
                  imgParams:ArrayList<ImageParam>?,
                  videoParams:VideoParams?,
                  voiceParams:VoiceInfoRequest?,
                  type:Int,lat:Double,lng:Double):Flowable<FunInfo>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java)
            .createFun(RequestParam.paramBuilder().putParam("topicId",topicId)
                .putParam("description",description)
                .putParam("address",address)
                .putParam("imgParams",imgParams)
                .putParam("videoParams",videoParams)
                .putParam("voiceParams",voiceParams)
                .putParam("type",type)
                .putParam("lat",lat)
                .putParam("lng",lng)
                .build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())

    }

    /**
     * Pages one user's funs by uid, cursor and size; all three arguments are non-null.
     */
    fun getUserFunList(uid: String,cursor:String,size:Int):Flowable<UserFunInfo>{
        return ApiServiceManager.getInstance().obtainService(BaseMomentsApiService::class.java)
            .getUserFunList(RequestParam.paramBuilder().putParam("uid",uid)
                .putParam("cursor",cursor)
                .putParam("size",size)
                .build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }
}
