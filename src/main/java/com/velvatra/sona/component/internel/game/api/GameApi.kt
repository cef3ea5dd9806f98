/*
 * Every call follows one path: obtain the game service, build the request body from name and value
 * pairs, map the answer through ResponseFunc and compose the RxSchedulers transformer. The robot
 * calls skip ResponseFunc and copy the answer's code and message into a RobotResp instead.
 */
package com.velvatra.sona.component.internel.game.api

import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import com.velvatra.sona.component.internel.game.data.GameLaunchResponse
import com.velvatra.sona.component.internel.game.data.RobotResp
import com.velvatra.sona.component.internel.game.data.TeamInviteMember
import com.velvatra.sona.component.internel.game.data.TeamInviteResponse
import com.velvatra.sona.component.internel.game.data.TeamSeat
import com.velvatra.sona.util.RxSchedulers
import io.reactivex.Flowable

/**
 * The game service calls the game views make, unwrapped to their data and delivered on the main
 * thread. A failed business code arrives as an error, except for the robot calls, whose code the
 * caller reads.
 */
object GameApi {

    /**
     * Page size passed with every member list request.
     */
    private const val PAGE_SIZE = 20

    /**
     * The service is fetched from ApiServiceManager on each call; this object holds nothing.
     */
    private fun service() = ApiServiceManager.getInstance().obtainService(GameApiService::class.java)

    /**
     * Each pair becomes one param under its name, in order; for example body("gameId" to id,
     * "accept" to true) carries two params.
     */
    private fun body(vararg params: Pair<String, Any?>) =
        RequestParam.paramBuilder().apply { params.forEach { putParam(it.first, it.second) } }.build().requestBody

    fun launchGame(roomId: String?, gameId: String?): Flowable<GameLaunchResponse> =
        service().start(body("roomId" to roomId, "gameId" to gameId))
            .map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    fun getTeamSeat(gameId: String?): Flowable<TeamSeat> =
        service().get(gameId).map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    /**
     * Leaving the game posts to end, while leaveTeam below posts to leave; both send only gameId.
     */
    fun leaveGame(gameId: String): Flowable<Boolean> =
        service().end(body("gameId" to gameId)).map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    fun leaveTeam(gameId: String?): Flowable<Boolean> =
        service().leave(body("gameId" to gameId)).map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    /** type 1 asks to play the robot; 2 confirms after a "401" answer. */
    fun enterRobot(gameId: String?, type: Int): Flowable<RobotResp> =
        service().robotStart(body("gameId" to gameId, "type" to type))
            .map { RobotResp(it.code, it.msg) }.compose(RxSchedulers.getTransformer())

    /**
     * Same request as enterRobot, with the same type codes.
     */
    fun enterMachineBattle(gameId: String?, type: Int): Flowable<RobotResp> = enterRobot(gameId, type)

    fun invite(gameId: String, uid: String): Flowable<Boolean> =
        service().invite(body("gameId" to gameId, "uid" to uid)).map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    fun acceptInvite(gameId: String?): Flowable<Boolean> = handleInvite(gameId, true)

    fun rejectInvite(gameId: String?): Flowable<Boolean> = handleInvite(gameId, false)

    /**
     * Accepting and rejecting share one request; only the accept flag in the body differs.
     */
    private fun handleInvite(gameId: String?, accept: Boolean): Flowable<Boolean> =
        service().inviteHandle(body("gameId" to gameId, "accept" to accept))
            .map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    /**
     * The anchor goes unchanged with a page size of 20, and the answer maps to one
     * TeamInviteResponse.
     */
    fun fetchMembers(roomId: String?, anchor: String?): Flowable<TeamInviteResponse> =
        service().list(roomId, anchor, PAGE_SIZE).map(ResponseFunc()).compose(RxSchedulers.getTransformer())

    fun searchMembers(roomId: String?, keyword: String?): Flowable<List<TeamInviteMember>> =
        service().search(roomId, keyword).map(ResponseFunc()).compose(RxSchedulers.getTransformer())
}
