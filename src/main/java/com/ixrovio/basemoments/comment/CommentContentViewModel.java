/*
 * Loads a post's comments page by page with a server-supplied anchor cursor, appending to one
 * shared list and publishing each result through commentListLiveData. A refresh resets the cursor
 * and clears the list when its response arrives. A failure or an empty response publishes null so
 * observers can end their loading state. A separate one-shot fetch publishes a single 50-item
 * first page through snapshotLiveData without touching the paging state or the list.
 */
package com.ixrovio.basemoments.comment;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.data.api.BaseMomentsApi;
import com.ixrovio.basemoments.data.response.CommentInfo;
import com.ixrovio.basemoments.data.response.FunCommentList;
import com.ixrovio.network.ApiSubscriber;
import com.elralix.ui.viewmodel.RxViewModel;

import java.util.ArrayList;

/**
 * Fields are public because the dialog reads and writes funId, funUid, comments and the flags
 * directly.
 */
public class CommentContentViewModel extends RxViewModel {

    /**
     * 动态Id
     */
    public String funId;

    /**
     * 动态发布者UId
     */
    public String funUid;

    /**
     * 分页查询参数
     */
    public String anchor = "";

    /**
     * 是否加载结束
     */
    public boolean isEnd = false;

    /**
     * 是否刷新
     */
    public boolean refreshing;

    /**
     * 评论列表
     */
    public ArrayList<CommentInfo> comments = new ArrayList<>();
    /**
     * Emits each paged result, or null on failure or empty data.
     */
    private MutableLiveData<FunCommentList> commentListLiveData = new MutableLiveData<>();
    /**
     * Filled only by loadCommentsForFun and independent of anchor, isEnd and comments.
     */
    private MutableLiveData<FunCommentList> snapshotLiveData = new MutableLiveData<>();

    public CommentContentViewModel(Application application) {
        super(application);
        AppMethodBeat.i(1036);
        AppMethodBeat.o(1036);
    }

    /**
     * 加载评论列表
     *
     * @param refresh 是否刷新
     */
    public void loadComments(boolean refresh) {
        // With an empty funId no request is made and nothing is emitted. Each request asks for 20
        // items from the current anchor.
        AppMethodBeat.i(1038);
        if (TextUtils.isEmpty(funId)) {
            AppMethodBeat.o(1038);
            return;
        }

        if (refresh) {
            refreshing = true;
            anchor = "";
        } else {
            refreshing = false;
        }

        addDisposable(BaseMomentsApi.INSTANCE
                .getCommentList(funId, anchor, 20, "")
                .subscribeWith(new ApiSubscriber() {
                    @Override
                    protected void onData(Object data) {
                        AppMethodBeat.i(1026);
                        onCommentList((FunCommentList) data);
                        AppMethodBeat.o(1026);
                    }

                    protected void onCommentList(FunCommentList data) {
                        AppMethodBeat.i(1022);
                        super.onData(data);
                        if (data == null) {
                            commentListLiveData.setValue(null);
                            AppMethodBeat.o(1022);
                            return;
                        }

                        // The next anchor and the end flag are taken from the response, so a later
                        // loadComments(false) continues from this page.
                        anchor = data.anchor;
                        isEnd = data.end;
                        // The list is cleared when the response arrives, not when the request is
                        // sent, so old items stay visible while a refresh is in flight.
                        if (refresh) {
                            comments.clear();
                        }
                        comments.addAll(data.list);
                        commentListLiveData.setValue(data);
                        AppMethodBeat.o(1022);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        AppMethodBeat.i(1024);
                        super.onFailure(e);
                        // Emitting null lets the observer stop its load-more spinner even though
                        // no data came back.
                        commentListLiveData.setValue(null);
                        AppMethodBeat.o(1024);
                    }
                }));
        AppMethodBeat.o(1038);
    }

    /**
     * Fetches the first 50 comments of the given post in one call; this page is never appended to
     * comments.
     */
    public void loadCommentsForFun(String funId) {
        AppMethodBeat.i(1040);
        addDisposable(BaseMomentsApi.INSTANCE
                .getCommentList(funId, "", 50, "")
                .subscribeWith(new ApiSubscriber() {
                    @Override
                    protected void onData(Object data) {
                        AppMethodBeat.i(1033);
                        onCommentList((FunCommentList) data);
                        AppMethodBeat.o(1033);
                    }

                    protected void onCommentList(FunCommentList data) {
                        AppMethodBeat.i(1030);
                        super.onData(data);
                        if (data == null) {
                            snapshotLiveData.setValue(null);
                            AppMethodBeat.o(1030);
                            return;
                        }

                        snapshotLiveData.setValue(data);
                        AppMethodBeat.o(1030);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        AppMethodBeat.i(1031);
                        super.onFailure(e);
                        snapshotLiveData.setValue(null);
                        AppMethodBeat.o(1031);
                    }
                }));
        AppMethodBeat.o(1040);
    }

    public MutableLiveData<FunCommentList> getSnapshotLiveData() {
        return snapshotLiveData;
    }

    public MutableLiveData<FunCommentList> getCommentListLiveData() {
        return commentListLiveData;
    }
}
