package com.ixrovio.im.recent

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixrovio.im.helper.SessionChangeManager
import com.ixrovio.im.helper.SimpleRequestCallback
import com.ixrovio.im.msg.RecentContactsWrapper
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.imservice.IMService
import com.velvatra.imservice.constant.StatusCodeEnum
import com.velvatra.imservice.model.ContactResult
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.imservice.sdk.RecentContact

/**
 * 会话列表: pages of the conversation list from the IM store, kept up to date by session changes.
 */
class RecentViewModel(application: Application) : RxViewModel(application) {
    private val sessions = arrayListOf<RecentContactsWrapper>()
    private var page = 0
    private var end = false
    val listLiveData = MutableLiveData<List<RecentContactsWrapper>>()
    val contactChangedLiveData = MutableLiveData<RecentContactsWrapper>()
    val connectionStatus = MutableLiveData<StatusCodeEnum>()
    val totalRedCount = MutableLiveData<Int>()

    private val sessionChangeListener = object : SimpleRequestCallback<RecentContact>() {
        override fun onSuccess(result: RecentContact?) {
            super.onSuccess(result)
            if (result == null) {
                return
            }
            val wrapper = RecentContactsWrapper(result)
            sessions.removeAll { it.getContactId() == wrapper.getContactId() }
            // Pinned rows stay above the others; a changed row goes first among its kind.
            val index = if (result.isTop()) 0 else sessions.indexOfFirst { !it.top }.let { if (it < 0) sessions.size else it }
            sessions.add(index, wrapper)
            contactChangedLiveData.value = wrapper
            loadTotalRedCount()
        }
    }

    private val statusObserver = IMObserver<StatusCodeEnum> { status ->
        connectionStatus.value = status
        if (status == StatusCodeEnum.LOGINED) {
            reload()
        }
    }

    init {
        SessionChangeManager.addCallback(sessionChangeListener)
    }

    fun getSessions(): MutableList<RecentContactsWrapper> = sessions

    fun subscribeImInit() {
        IMService.getInstance().accountManager.observeLoginStatus(statusObserver, true)
    }

    private fun reload() {
        page = 0
        end = false
        loadMore()
    }

    fun loadMore() {
        if (end && page > 0) {
            return
        }
        val loading = page
        IMService.getInstance().contactManager.queryContacts(loading, PAGE_SIZE, object : SimpleRequestCallback<ContactResult>() {
            override fun onSuccess(result: ContactResult?) {
                super.onSuccess(result)
                if (result == null) {
                    return
                }
                if (loading == 0) {
                    sessions.clear()
                }
                sessions.addAll(result.list.map { RecentContactsWrapper(it) })
                page = loading + 1
                end = result.end
                listLiveData.value = sessions
            }
        })
    }

    fun performOperation(type: RecentOperationType, wrapper: RecentContactsWrapper) {
        val callback = object : SimpleRequestCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                super.onSuccess(result)
                reload()
            }
        }
        when (type) {
            RecentOperationType.SESSION_TOP -> IMService.getInstance().contactManager.setStickTop(wrapper.getContactId(), callback)
            RecentOperationType.CANCEL_SESSION_TOP -> IMService.getInstance().contactManager.unsetStickTop(wrapper.getContactId(), callback)
        }
    }

    fun deleteRecent(contactId: String?) {
        IMService.getInstance().contactManager.deleteRecentContact(contactId, object : SimpleRequestCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                super.onSuccess(result)
                sessions.removeAll { it.getContactId() == contactId }
                listLiveData.value = sessions
                loadTotalRedCount()
            }
        })
    }

    fun loadTotalRedCount() {
        IMService.getInstance().contactManager.queryUnreadCount(object : SimpleRequestCallback<Int>() {
            override fun onSuccess(result: Int?) {
                super.onSuccess(result)
                totalRedCount.value = result ?: 0
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        SessionChangeManager.removeCallback(sessionChangeListener)
        IMService.getInstance().accountManager.observeLoginStatus(statusObserver, false)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
