/*
 * Keeps an in-memory list of stranger conversations for a screen. resetAndReload clears the anchor
 * and pages through contacts of set type 3001 until the service reports the end. A listener
 * registered with SessionChangeManager at construction patches the same list as sessions change.
 * Both paths, and deleteRecent, change contacts and then call finishEvent.clearValue() so the view
 * can re-read the list. onCleared unregisters the listener and empties the state.
 */
package com.ixrovio.im.notification

import android.app.Application
import android.text.TextUtils
import com.ixrovio.im.helper.SessionChangeManager
import com.ixrovio.im.helper.SimpleRequestCallback
import com.ixrovio.im.msg.RecentContactsWrapper
import com.mivomex.common.SingleLiveData
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.util.log.LogUtil
import com.velvatra.imservice.IMService
import com.velvatra.imservice.model.ContactResult
import com.velvatra.imservice.sdk.RecentContact
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper

/**
 * 陌生人消息
 */
class StrangerViewModel(application: Application) : RxViewModel(application) {
    /**
     * Paging cursor returned by the previous page; an empty value means the next load starts from
     * the first page.
     */
    var anchor: String = ""
    val contacts = arrayListOf<RecentContactsWrapper>()
    private val sessionChangeListener: SimpleRequestCallback<RecentContact>
    val finishEvent = SingleLiveData<Void>()

    init {
        sessionChangeListener = object : SimpleRequestCallback<RecentContact>() {
            override fun onSuccess(result: RecentContact) {
                super.onSuccess(result)
                LogUtil.d("stranger msg incoming")
                if (result == null) {
                    return
                }
                val wrapper = result as P2PDBContactWrapper
                // If the stored wrapper for this contactId is the same as the incoming one,
                // nothing changes and no event is raised.
                val exist = contacts.find { it.contactId == wrapper.contactId }
                if (exist?.isSameAs(wrapper) == true) {
                    return
                }
                val newWrapper = RecentContactsWrapper(result)
                // The old entry is always dropped first. It returns at index 0 only if the contact
                // is still a non-team member of set 3001. A contact that left the set is simply
                // removed, and observers are still told because existItem was found.
                val existItem = contacts.find { it.contactId == newWrapper.contactId }
                existItem?.let {
                    contacts.remove(it)
                }
                // 3001: stranger contact set
                if (wrapper.contactType != RecentContact.Type.TEAM && wrapper.contactSetType == 3001) {
                    contacts.add(0, newWrapper)
                    finishEvent.clearValue()
                } else if (existItem != null) {
                    finishEvent.clearValue()
                }
            }
        }
        SessionChangeManager.addCallback(sessionChangeListener)
    }

    override fun onCleared() {
        super.onCleared()
        anchor = ""
        contacts.clear()
        SessionChangeManager.removeCallback(sessionChangeListener)
    }

    private fun loadStrangers() {
        IMService.getInstance().contactManager.queryContactsPage(anchor, 3001, 20, object : SimpleRequestCallback<ContactResult?>() {
            override fun onSuccess(result: ContactResult?) {
                super.onSuccess(result)
                if (result == null) {
                    return
                }
                LogUtil.d("stranger load count:${result.list.size}")
                // Only the first page (empty anchor) replaces the list; later pages append, so a
                // reload does not duplicate entries.
                if (TextUtils.isEmpty(anchor)) {
                    contacts.clear()
                }
                this@StrangerViewModel.anchor = result.anchor
                contacts.addAll(result.list.map {
                    RecentContactsWrapper(it)
                })
                if (result.end) {
                    finishEvent.clearValue()
                } else {
                    // Requests the next page with the anchor just stored, recursing until
                    // result.end. finishEvent fires once, after the last page or on a failure.
                    loadStrangers()
                }
            }

            override fun onFailed(code: Int) {
                super.onFailed(code)
                finishEvent.clearValue()
            }
        })
    }

    fun deleteRecent(contactId: String) {
        IMService.getInstance().contactManager.deleteRecentContact(contactId, object : SimpleRequestCallback<Boolean?>() {
            override fun onSuccess(result: Boolean?) {
                super.onSuccess(result)
                // The local list changes only after the service reports success, removing every
                // entry with that contactId.
                contacts.removeAll { it.contactId == contactId }
                finishEvent.clearValue()
            }
        })
    }

    /**
     * The anchor must be cleared first so loadStrangers takes the first-page path and clears the
     * old list.
     */
    fun resetAndReload() {
        anchor = ""
        loadStrangers()
    }
}
