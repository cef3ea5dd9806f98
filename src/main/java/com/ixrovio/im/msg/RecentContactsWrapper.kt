/*
 * Turns a RecentContact into flat display fields, filled once when the object is built. The init
 * block calls refreshFromRecentContact, which copies session state from the P2PDBContactWrapper,
 * maps contactId to a notify type, and reads the peer user plus extras from the last message's
 * remote extension. Most setters are internal, so code outside the module can only read those
 * fields. isSameAs later compares the copied session state with a fresh P2PDBContactWrapper to
 * tell whether the row has changed. Each method pairs AppMethodBeat.i and AppMethodBeat.o with one
 * id on every return path.
 */
package com.ixrovio.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.helper.NotifySessionIdManager
import com.velvatra.imservice.IMessage
import com.velvatra.imservice.constant.MsgStatusEnum
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.imservice.model.ContactUser
import com.velvatra.imservice.sdk.RecentContact
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper

/**
 * Description: 对RecentContact的包装
 */
data class RecentContactsWrapper(private val recentContact: RecentContact? = null) {
    /**
     * When recentContact is null, refreshFromRecentContact returns at once, so every field here
     * keeps its default (null, 0, false, P2P, unread).
     */
    var contactId: String? = null
        internal set
    var content: String? = null
        internal set
    var avatar: String? = null
        internal set
    var nickname: String? = null
        internal set
    var userId: String? = null
        internal set
    var uid: String? = null
        internal set
    var avatarFrame: String? = null
        internal set
    var time: Long = 0
        internal set
    var notifyType: Int = 0
        internal set
    var freeDisturb: Boolean = false
        internal set
    var top: Boolean = false
        internal set
    var hidden: Boolean = false
        internal set
    var unreadCount: Int = 0
        internal set
    var sessionType: SessionTypeEnum = SessionTypeEnum.P2P
        set(value) {
            AppMethodBeat.i(13765)
            field = value
            AppMethodBeat.o(13765)
        }
    var msgStatus: MsgStatusEnum = MsgStatusEnum.unread
        set(value) {
            AppMethodBeat.i(13766)
            field = value
            AppMethodBeat.o(13766)
        }
    var specialContact: Boolean = false
        internal set
    var fromGold: Boolean = false
        internal set
    var toGold: Boolean = false
        internal set
    /**
     * refreshFromRecentContact never fills label, and its setter is public, so any value comes
     * from outside this class.
     */
    var label: String? = null
    var toUid: String? = null
        internal set
    /**
     * A contact of the stranger folder (contact set 3001).
     */
    val isStranger: Boolean
        get() = recentContact?.contactSetType == 3001

    /**
     * This block must stay below all the property declarations: Kotlin runs initializers in source
     * order, so a field declared after it would reset the refreshed value to its default.
     */
    init {
        AppMethodBeat.i(13770)
        refreshFromRecentContact()
        AppMethodBeat.o(13770)
    }

    private fun refreshFromRecentContact() {
        AppMethodBeat.i(13767)
        // A null contact leaves the defaults in place, and the exit marker is recorded before the
        // early return so the i/o pair stays balanced.
        val recentContact: RecentContact = recentContact ?: run {
            AppMethodBeat.o(13767)
            return
        }
        contactId = recentContact.contactId
        content = recentContact.content
        time = recentContact.time
        // Precondition: a non-null recentContact must be a P2PDBContactWrapper, because this
        // unguarded cast throws ClassCastException from inside the constructor.
        val contact: P2PDBContactWrapper = recentContact as P2PDBContactWrapper
        top = contact.isTop
        freeDisturb = contact.freeDisturb()
        unreadCount = contact.unreadCount
        sessionType = contact.sessionType
        msgStatus = contact.msgStatus
        // The result depends only on contactId; for example, a contactId equal to sessionIdB or
        // sessionIdC gives 208, and an unmatched id gives 0.
        notifyType = getNotifyTypeBySessionId(contactId)
        val type = recentContact.contactType
        // This needs both the CONTACT_SET type and set type 3001, while isStranger checks only
        // contactSetType == 3001.
        specialContact =
            type == RecentContact.Type.CONTACT_SET && recentContact.contactSetType == 3001
        val message: IMessage? = contact.lastMessage
        val extension = message?.remoteExtension
        // With no user, the method returns here, so toUid, avatarFrame, fromGold and toGold also
        // stay at their defaults even when a last message exists.
        val user: ContactUser = contact.user ?: run {
            AppMethodBeat.o(13767)
            return
        }
        // A missing key or a non-String value gives "" for toUid, while avatarFrame falls back to
        // null and the gold flags fall back to false.
        toUid = extension?.get("toUid") as? String ?: ""
        avatarFrame = extension?.get("avatarFrame") as? String
        fromGold = extension?.get("fromGold") as? Boolean ?: false
        toGold = extension?.get("toGold") as? Boolean ?: false

        avatar = user.avatar
        nickname = user.nickname
        userId = user.userId
        uid = user.uid
        AppMethodBeat.o(13767)
    }

    /**
     * 根据SessionId来获取不同的通知类型
     */
    private fun getNotifyTypeBySessionId(sessionId: String?): Int {
        AppMethodBeat.i(13768)
        val notifyType: Int = when (sessionId) {
            NotifySessionIdManager.sessionIdA -> 202
            NotifySessionIdManager.sessionIdB, NotifySessionIdManager.sessionIdC -> 208
            NotifySessionIdManager.sessionIdD -> 301
            NotifySessionIdManager.sessionIdE -> 302
            NotifySessionIdManager.sessionIdF -> 303
            NotifySessionIdManager.sessionIdG -> 304
            else -> 0
        }
        AppMethodBeat.o(13768)
        return notifyType
    }


    /**
     * Returns true only when all eight session-state fields match; user, extension and notify
     * fields are not compared, and any exception thrown during the comparison yields false.
     */
    fun isSameAs(contact: P2PDBContactWrapper): Boolean {
        AppMethodBeat.i(13769)
        try {
            val isSame = contactId == contact.contactId &&
                    sessionType == contact.sessionType &&
                    msgStatus == contact.msgStatus &&
                    unreadCount == contact.unreadCount &&
                    content == contact.content &&
                    time == contact.time &&
                    freeDisturb == contact.freeDisturb() &&
                    top == contact.isTop
            AppMethodBeat.o(13769)
            return isSame
        } catch (e: Exception) {
            // ignore
        }
        AppMethodBeat.o(13769)
        return false
    }
}
