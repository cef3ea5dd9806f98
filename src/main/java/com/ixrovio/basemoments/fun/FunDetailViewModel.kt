/*
 * Holds the state of a detail screen for one item and its comment thread, and exposes it through
 * LiveData that the screen observes. Each request method subscribes to a BaseMomentsApi call,
 * registers the subscription with addDisposable, and pushes the outcome into one of the LiveData
 * fields. Comment paging shares the mutable anchor: loadComments resets it and fetches the first
 * batch, and loadMoreComments continues from the anchor of the last page received, so loadComments
 * has to run first. The first page and later pages go to separate LiveData.
 */
package com.ixrovio.basemoments.`fun`

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.CreateMomentResult
import com.ixrovio.basemoments.data.api.BaseMomentsApi
import com.ixrovio.basemoments.data.response.CommentInfo
import com.ixrovio.basemoments.data.response.FunCommentList
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.net.exception.ApiException
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.tracker.YppTracker
import java.util.HashMap

class FunDetailViewModel(application: Application) : RxViewModel(application) {

    /**
     * Set to the fetched item on success, and set to null only when a failure carries error code
     * 310002.
     */
    private val funInfoLiveData = MutableLiveData<FunInfo>()
    private val commentsLiveData = MutableLiveData<FunCommentList>()
    private val pagedCommentsLiveData = MutableLiveData<FunCommentList>()
    private val createResultLiveData = MutableLiveData<CreateMomentResult>()
    private val deletedIdLiveData = MutableLiveData<String>()

    /**
     * Paging cursor for getCommentList. It is reset by loadComments and replaced by every
     * successful page. Because it is a public var, a write from outside also changes where the
     * next page starts.
     */
    var anchor: String = ""

    /**
     * The getters hand out the same mutable instances, so callers can post values as well as
     * observe them.
     */
    fun getFunInfoLiveData(): MutableLiveData<FunInfo> {
        return funInfoLiveData
    }

    fun getCommentsLiveData(): MutableLiveData<FunCommentList> {
        return commentsLiveData
    }

    fun getPagedCommentsLiveData(): MutableLiveData<FunCommentList> {
        return pagedCommentsLiveData
    }

    fun getCreateResultLiveData(): MutableLiveData<CreateMomentResult> {
        return createResultLiveData
    }

    fun getDeletedIdLiveData(): MutableLiveData<String> {
        return deletedIdLiveData
    }

    fun loadFunDetail(funId: String?) {
        addDisposable(BaseMomentsApi.getFunDetail(funId)
                .subscribeWith(object : ApiSubscriber<FunInfo>() {
                    override fun onData(funInfo: FunInfo?) {
                        super.onData(funInfo)
                        funInfoLiveData.value = funInfo
                    }

                    // Any failure without that code leaves funInfoLiveData unchanged, so observers
                    // see no update.
                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        // The safe cast gives a null code for any error that is not an
                        // ApiException, and TextUtils.equals(null, "310002") is false.
                        val code = (e as? ApiException)?.code
                        if (TextUtils.equals(code, "310002")) {
                            funInfoLiveData.value = null
                        }
                    }
                })
        )
    }

    /**
     * Always requests 20 comments. The anchor is cleared before the request is built, so this call
     * starts from the reset cursor whatever pages came before.
     */
    fun loadComments(funId: String?, replyId: String?) {
        anchor = ""
        addDisposable(BaseMomentsApi.getCommentList(funId, anchor, 20, replyId)
                .subscribeWith(object : ApiSubscriber<FunCommentList>() {
                    override fun onData(funCommentList: FunCommentList?) {
                        super.onData(funCommentList)
                        // The new cursor is stored before posting, so an observer that reacts by
                        // calling loadMoreComments already pages from it.
                        anchor = funCommentList!!.anchor
                        commentsLiveData.value = funCommentList
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        commentsLiveData.value = null
                    }
                })
        )
    }

    /**
     * Linear scan that returns the index of the first comment whose id matches, or -1 for no match
     * or an empty list; for example, ids [a, b, c] with "b" give 1.
     */
    fun indexOfComment(commentId: String, commentList: List<CommentInfo>): Int {
        commentList.forEachIndexed { index, commentInfo ->
            if (TextUtils.equals(commentInfo.commentId, commentId)) {
                return index
            }
        }
        return -1
    }

    /**
     * Passes an empty replyId, unlike loadComments. On failure the anchor is kept, so a retry asks
     * for the same page again.
     */
    fun loadMoreComments(funId: String?) {
        addDisposable(BaseMomentsApi.getCommentList(funId, anchor, 20, "")
                .subscribeWith(object : ApiSubscriber<FunCommentList>() {
                    override fun onData(funCommentList: FunCommentList?) {
                        super.onData(funCommentList)
                        anchor = funCommentList!!.anchor
                        pagedCommentsLiveData.value = funCommentList
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        pagedCommentsLiveData.value = null
                    }
                })
        )
    }

    /**
     * On success it publishes the result and tracks the event with result "1". On failure it only
     * tracks result "0", and createResultLiveData is not updated.
     */
    fun sendComment(funId: String, content: String) {
        addDisposable(BaseMomentsApi.createComment(funId, content)
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(success: Boolean?) {
                        super.onData(success)
                        publishCreateResult(CreateMomentResult(success, funId, content))
                        val params: MutableMap<String, String> = HashMap()
                        params["blog_id"] = funId
                        params["result"] = "1"
                        YppTracker.trackEvent("tvSendComment", params)
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        val params: MutableMap<String, String> = HashMap()
                        params["blog_id"] = funId
                        params["result"] = "0"
                        YppTracker.trackEvent("tvSendComment", params)
                    }
                })
        )
    }

    /**
     * Shows a toast and then posts to createResultLiveData. replyComment also posts to this same
     * LiveData.
     */
    fun publishCreateResult(createMomentResult: CreateMomentResult) {
        SnackBarUtil.show("评论成功")
        createResultLiveData.value = createMomentResult
    }

    /**
     * Only onData is overridden, so a failure gets nothing beyond ApiSubscriber's own onFailure
     * and posts nothing.
     */
    fun replyComment(funId: String, uid: String, content: String, commentId: String) {
        addDisposable(BaseMomentsApi.replyComment(funId, uid, content, commentId)
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(success: Boolean?) {
                        super.onData(success)
                        SnackBarUtil.show("回复成功")
                        createResultLiveData.value = CreateMomentResult(success, funId, content)
                    }
                })
        )
    }

    /**
     * After success it posts the commentId that was passed in, not anything read from the
     * response.
     */
    fun deleteComment(funId: String?, commentId: String?) {
        addDisposable(BaseMomentsApi.removeComment(funId, commentId)
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(success: Boolean?) {
                        super.onData(success)
                        SnackBarUtil.show(R.string.basemoments_delete_success)
                        deletedIdLiveData.value = commentId
                    }
                })
        )
    }

    /**
     * The response is not stored or posted anywhere. Only the subscription is kept, so it can be
     * disposed with the others.
     */
    fun likeUgc(ugcId: Long, isLike: Boolean) {
        addDisposable(BaseMomentsApi.likeUserProfile(ugcId, isLike)
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean) {
                        super.onData(data)
                    }
                })
        )
    }
}
