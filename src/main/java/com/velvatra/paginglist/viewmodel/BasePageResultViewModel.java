/*
 * Holds paged list state for BasePageResultFragment: the accumulated rows, the last page result
 * and a status code. Subclasses implement requestData to return a Flowable for the first or next
 * page. loadData subscribes to it, registers the subscription with RxViewModel through
 * addDisposable, and on success or error updates the rows, then sets the result and finally the
 * status. Status 0 means rows are present, 3 means the list is empty and 2 means an error.
 */
package com.velvatra.paginglist.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.lift.NetSubscriber;
import com.elralix.ui.viewmodel.RxViewModel;
import com.velvatra.paginglist.entity.PageResult;

import io.reactivex.Flowable;

import java.util.ArrayList;

public abstract class BasePageResultViewModel<T extends PageResult<E>, E> extends RxViewModel {

    /**
     * Holds the last page, or null after a failed load.
     */
    private final MutableLiveData<PageResult> resultLiveData = new MutableLiveData<>();

    /**
     * Rows from every page loaded since the last refresh; the fragment reads this list directly.
     */
    private final ArrayList<E> dataList = new ArrayList<>();

    private final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    public BasePageResultViewModel(Application application) {
        super(application);
    }

    public ArrayList<E> getDataList() {
        return dataList;
    }

    public MutableLiveData<PageResult> getResultLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public abstract Flowable<T> requestData(boolean loadMore);

    public void loadData(boolean loadMore) {
        addDisposable(requestData(loadMore).subscribeWith(new NetSubscriber<T>() {

            @Override
            public void onSuccess(T t) {
                AppMethodBeat.i(32311);
                super.onSuccess(t);
                if (!loadMore) {
                    // A refresh replaces the rows, while load-more appends to them.
                    getDataList().clear();
                }
                // Set before this page's rows are added, so result observers run while dataList
                // still lacks them.
                getResultLiveData().setValue(t);
                getDataList().addAll(t.list);
                // Checks the whole list, not just this page. A load-more returning 0 rows after 20
                // kept rows still sends 0, while a refresh returning 0 rows sends 3.
                if (getDataList() != null && getDataList().size() != 0) {
                    getStatusLiveData().setValue(0);
                } else {
                    getStatusLiveData().setValue(3);
                }
                AppMethodBeat.o(32311);
            }

            @Override
            public void onError(Throwable t) {
                AppMethodBeat.i(32313);
                super.onError(t);
                if (!loadMore) {
                    // A failed load-more keeps the existing rows; a failed refresh empties them.
                    getDataList().clear();
                }
                getResultLiveData().setValue(null);
                getStatusLiveData().setValue(2);
                AppMethodBeat.o(32313);
            }
        }));
    }

    /**
     * Returns the last page's anchor only when reachEnd is true and a result exists. Otherwise it
     * returns "0", for example before the first load or after an error.
     */
    public String getAnchor(boolean reachEnd) {
        PageResult it = getResultLiveData().getValue();
        if (it == null) {
            return "0";
        }
        return reachEnd ? getResultLiveData().getValue().anchor : "0";
    }
}
