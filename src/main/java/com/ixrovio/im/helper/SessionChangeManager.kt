/*
 * Fans out recent-contact updates from the IM contact manager to every registered callback. Each
 * addCallback sends a new queryRecentContacts request, and its success result goes to all
 * callbacks in the list at that moment, not only to the one just added.
 */
package com.ixrovio.im.helper

import com.velvatra.imservice.IMService
import com.velvatra.imservice.sdk.RecentContact
import com.velvatra.imservice.sdk.RequestCallback
import java.util.LinkedList

object SessionChangeManager {

    val callbacks: LinkedList<RequestCallback<RecentContact>> = LinkedList()

    fun addCallback(recentSessionListener: RequestCallback<RecentContact>) {
        callbacks.add(recentSessionListener)
        start()
    }

    fun removeCallback(recentSessionListener: RequestCallback<RecentContact>) {
        callbacks.remove(recentSessionListener)
    }

    /**
     * 监听会话信息变化回调
     */
    private fun start() {
        IMService.getInstance().getContactManager().queryRecentContacts(object : SimpleRequestCallback<RecentContact>() {

            override fun onSuccess(contact: RecentContact) {
                super.onSuccess(contact)
                callbacks.forEach { it.onSuccess(contact) }
            }

        })
    }

    fun unregisterListener() {
        // The list is emptied after the null query, so any later success from an earlier request
        // reaches no callback.
        IMService.getInstance().getContactManager().queryRecentContacts(null)
        callbacks.clear()
    }

}
