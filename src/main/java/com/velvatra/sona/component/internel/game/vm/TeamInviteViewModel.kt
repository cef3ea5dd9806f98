/*
 * Loads a room's invitable members page by page and by keyword search, removing the member whose
 * uid equals this model's uid from every result. Results, the intro text, a page state code and a
 * robot flag are published as LiveData. requestMember sends the stored anchor and each reply
 * replaces it, so pages must be requested one after another, starting from "0". Request
 * subscriptions live in compositeDisposable and are cleared in onCleared; invite is returned
 * unsubscribed.
 */
package com.velvatra.sona.component.internel.game.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.TeamInviteMember
import com.velvatra.sona.component.internel.game.data.TeamInviteResponse
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class TeamInviteViewModel(val uid: String) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set only once, from the first response carrying an intro.
     */
    var intro: String? = null
    val introduction = MutableLiveData<String>()
    /**
     * Paging cursor; "0" means no page has been loaded yet.
     */
    var anchor: String = "0"
    val robotData = MutableLiveData<Boolean>()
    val pageData = MutableLiveData<Int>()
    val memberData = MutableLiveData<List<TeamInviteMember>>()
    fun requestMember(roomId: String) {
        register(GameApi.fetchMembers(roomId, anchor).subscribeWith(object : ApiSubscriber<TeamInviteResponse>() {
            override fun onSuccess(response: TeamInviteResponse?) {
                response?.let { handleMemberResponse(it) }
            }

            override fun onError(t: Throwable) {
                pageData.value = 3
                robotData.value = false
            }
        }))
    }


    /**
     * Example: on the last page (end true) with no members left after filtering, pageData becomes
     * 4 if anchor is still "0" and isRobot is 1, 3 if anchor is "0" otherwise, and 2 on a later
     * page. A non-empty last page gives 2. A missing userPageResult gives 4 or 3 by isRobot. Pages
     * that aren't the end leave pageData unchanged.
     */
    protected fun handleMemberResponse(it: TeamInviteResponse) {
        if (TextUtils.isEmpty(this@TeamInviteViewModel.intro)) {
            it.intro?.let { intro ->
                this@TeamInviteViewModel.intro = intro
                introduction.value = intro
            }
        }
        it.userPageResult?.apply {
            // Writes the filtered list back into the response; a page holding only the current
            // user becomes empty and is not posted, so observers keep the previous list.
            list = filter(list?.toList())?.toMutableList()
            if (!list.isNullOrEmpty()) {
                memberData.value = list
            }
            if (end) {
                when {
                    list?.isEmpty() == false -> this@TeamInviteViewModel.pageData.value = 2
                    this@TeamInviteViewModel.anchor == "0" && it.isRobot == 1 -> this@TeamInviteViewModel.pageData.value = 4
                    this@TeamInviteViewModel.anchor == "0" -> this@TeamInviteViewModel.pageData.value = 3
                    else -> this@TeamInviteViewModel.pageData.value = 2
                }
            }
            // Updated after the end check so the "0" tests above still see the anchor used for
            // this request.
            this@TeamInviteViewModel.anchor = anchor ?: "0"

        } ?: run {
            if (it.isRobot == 1) {
                pageData.value = 4
            } else {
                pageData.value = 3
            }
        }
        // pageData can still hold a value from an earlier call when this page isn't the end; in
        // states 3 and 4 the robot flag is forced false, otherwise it follows isRobot.
        if (this@TeamInviteViewModel.pageData.value == 4 || this@TeamInviteViewModel.pageData.value == 3) {
            this@TeamInviteViewModel.robotData.value = false
        } else {
            this@TeamInviteViewModel.robotData.value = it.isRobot == 1
        }
    }

    /**
     * A null list stays null; otherwise returns a new list without entries whose uid matches the
     * constructor uid.
     */
    private fun filter(list: List<TeamInviteMember>?): List<TeamInviteMember>? {
        return list?.let {
            it.filter { member ->
                member.uid != uid
            }.toMutableList()
        }
    }


    fun requestSearch(roomId: String, keyword: String) {
        register(GameApi.searchMembers(roomId, keyword).subscribeWith(object : ApiSubscriber<List<TeamInviteMember>>() {
            override fun onSuccess(t: List<TeamInviteMember>?) {
                handleSearchResult(t)
            }

            override fun onError(t: Throwable) {
                // Errors publish an empty list so observers still receive a result.
                this@TeamInviteViewModel.searchMemberData.value = arrayListOf()
            }
        }))
    }

    /**
     * The Flowable is neither subscribed nor registered here, so the caller owns its subscription
     * and disposal; this uid is the invitee, not the property.
     */
    fun invite(gameId: String, uid: String): Flowable<Boolean> {
        return GameApi.invite(gameId, uid)
    }

    fun register(subscription: Disposable?) {
        compositeDisposable.add(subscription!!)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }


    /**
     * Example: a search matching only the current user filters to empty, and searchMemberData
     * receives an empty list.
     */
    protected fun handleSearchResult(it: List<TeamInviteMember>?) {
        filter(it)?.takeIf { it.isNotEmpty() }?.let {
            searchMemberData.value = it
        } ?: run {
            searchMemberData.value = arrayListOf()
        }
    }

    /**
     * Initialized during construction like every property, so it exists before any request
     * callback can write to it.
     */
    val searchMemberData = MutableLiveData<List<TeamInviteMember>>()

}
