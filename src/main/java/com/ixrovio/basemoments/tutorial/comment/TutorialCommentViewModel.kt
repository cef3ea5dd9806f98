/*
 * Holds paged comment state for one tutorial and hands request results to observers through
 * single-delivery live data. loadComments pages with an anchor cursor: a refresh sends an empty
 * anchor and clears commentList once data arrives, while later calls send the anchor from the
 * previous page and append to it. publishComment and loadComment post their server result into
 * commentLiveData. Every failure, and a null page, clears the matching live data instead of
 * posting a value. Each request is registered with addDisposable from the base view model.
 */
package com.ixrovio.basemoments.tutorial.comment

import android.app.Application
import android.text.TextUtils

import com.ixrovio.basemoments.data.TutorialCommentList
import com.ixrovio.basemoments.data.api.TutorialApi
import com.ixrovio.basemoments.data.response.CommentDTO
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SingleLiveData
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.lux.widget.toast.LuxToast

class TutorialCommentViewModel(application: Application) : RxViewModel(application) {
    /**
     * Set as soon as loadComments starts, before the response arrives, so it tells observers
     * whether the latest page replaced or extended the list.
     */
    var refreshing = false
    /**
     * Copied from each page response; nothing here stops further loads once it is true.
     */
    var end = false
    val commentList = arrayListOf<CommentDTO>()

    fun publishComment(
        tutorialId: String,
        content: String,
        replyCommentId: String,
        replyUid: String
    ) {
        addDisposable(
            TutorialApi.addComment(tutorialId, content, replyCommentId, replyUid)
                .subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(data: Any?) {
                        super.onData(data)
                        // Observers get the raw response before the toast is shown.
                        commentLiveData.value = data

                        LuxToast.show("发布评论成功~")
                    }

                    override fun onFailure(throwable: Throwable?) {
                        super.onFailure(throwable)
                        commentLiveData.clearValue()
                    }
                })
        )
    }

    val listLiveData = SingleLiveData<TutorialCommentList>()

    val commentLiveData = SingleLiveData<Any>()


    fun loadComment(
        tutorialId: String?
    ) {
        addDisposable(TutorialApi.deleteTutorial(tutorialId).subscribeWith(
            object : ApiSubscriber<Any>() {
                override fun onData(data: Any?) {
                    super.onData(data)
                    commentLiveData.value = data
                }

                override fun onFailure(throwable: Throwable?) {
                    super.onFailure(throwable)
                    commentLiveData.clearValue()
                }
            }
        ))
    }

    /**
     * An empty anchor asks for the first page; every page response replaces it with the cursor for
     * the next.
     */
    var anchor: String? = ""
    fun loadComments(
        tutorialId: String?,
        refresh: Boolean
    ) {
        // An empty id returns early without touching refreshing or anchor.
        if (TextUtils.isEmpty(tutorialId)) {
            return
        }

        if (refresh) {
            refreshing = true
            anchor = ""
        } else {
            refreshing = false
        }

        // Pages are fixed at 20 comments.
        addDisposable(TutorialApi.getTutorialComments(tutorialId, anchor, 20).subscribeWith(
            object :
                ApiSubscriber<TutorialCommentList>() {
                override fun onData(data: TutorialCommentList?) {
                    super.onData(data)
                    if (data == null) {
                        listLiveData.clearValue()
                        return
                    }
                    // Example: a refresh sends "" and stores the returned anchor, say A; the next
                    // non-refresh call sends A and its items are appended.
                    anchor = data.anchor
                    end = data.end

                    // Clearing waits for a successful response, so a failed refresh leaves the old
                    // items in commentList.
                    if (refresh) {
                        commentList.clear()
                    }
                    commentList.addAll(data.list)
                    listLiveData.value = data
                }

                override fun onFailure(throwable: Throwable?) {
                    super.onFailure(throwable)
                    listLiveData.clearValue()
                }
            }
        ))

    }
}
