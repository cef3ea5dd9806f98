/*
 * The in-memory state of the backend stand-in (BackendStub): accounts and their sessions, SMS
 * codes, live rooms, gifts sent and the diamond balance, follows, room moderation and IM settings,
 * and the handlers of the paths that the app's jobs call. Field names follow the app's bean
 * classes; error codes are the app's own (ResponseCode, the gift codes 8012/8500, 9011 for the
 * spending gate). Pay answers unpaid and third-party sign-in answers not available.
 */
package com.ixrovio.backendstub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.NimStandIn
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class BackendState {

    class User(val uid: String, val userId: String, var username: String, val mobile: String?) {
        val accId = "acc$uid"
        var avatar = ""
        var balance = START_BALANCE
        var spent = 0L
        var verified = false
        // emo: the user's level (the room's answer to entering names it; emoticons are sent from level 2)
        var level = 1
            // At least the level the diamonds spent earn, one per 100 (user/info names it too)
            get() = maxOf(field, 1 + (spent / 100).toInt())
    }

    class Gift(val giftId: Int, val giftName: String, val price: Int, val tabId: Int)

    class Reward(val fromUid: String, val toUid: String, val giftId: Int, val count: Int, val diamonds: Long, val time: Long)

    class Room(val liveRoomId: String, val liveId: String, val anchorUid: String, val title: String, val coverImg: String,
               val liveType: Int, val categoryId: Int) {
        val chatroomId = "cr$liveRoomId"
        val startTime = System.currentTimeMillis()
        var endTime = 0L
        var live = true
        var noticeTitle: String? = null
        var notice: String? = null
        val audiences = LinkedHashSet<String>()
        val visitors = LinkedHashSet<String>()
        val rewards = ArrayList<Reward>()
        var definition = 0
        var scheduled = false
        var deleted = false
    }

    var baseUrl = ""
    private val ids = AtomicLong(100000)
    val users = LinkedHashMap<String, User>()
    private val sessions = HashMap<String, String>()
    private val deviceSessions = HashMap<String, String>()
    private var lastLogin: String? = null
    private val smsCodes = HashMap<String, String>()
    // Login tickets (ticket -> mobile), opaque numbers (mobileEnc -> mobile), passwords, accounts that have yet to complete their profile
    private val loginTickets = HashMap<String, String>()
    private val mobileEncs = HashMap<String, String>()
    val passwords = HashMap<String, String>()
    private val needProfile = HashSet<String>()
    val rooms = LinkedHashMap<String, Room>()
    private val follows = LinkedHashSet<Pair<String, String>>()
    private val blocks = LinkedHashSet<Pair<String, String>>()
    private val admins = HashMap<String, LinkedHashSet<String>>()
    private val muted = HashMap<String, LinkedHashMap<String, Int>>()
    private val kicked = HashMap<String, LinkedHashMap<String, Int>>()
    private val highlights = HashMap<String, MutableMap<Int, Boolean>>()
    private val covers = HashMap<String, String>()
    private val barrages = HashMap<String, MutableList<MutableMap<String, Any?>>>()
    private val barrageConfigs = HashMap<String, MutableMap<String, Any?>>()
    private val barrageLog = HashMap<String, MutableList<Map<String, Any?>>>()
    // The host's current thank-you message, shown (config/info) and logged for a gift: with none chosen, the first one
    // (the app keeps a choice only on a thanks content it was given).
    private fun thanksContent(uid: String) = barrages[uid].orEmpty().let { l ->
        l.firstOrNull { it["id"] == barrageConfigs[uid]?.get("thanksContentId") } ?: l.firstOrNull { it["type"] == 1 } }
    private val linkAvailable = HashSet<String>()
    private val linkPrivacy = HashMap<String, MutableMap<String, Any?>>()
    private val linkBlacklist = HashMap<String, LinkedHashSet<String>>()
    val linkInvites = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val topSessions = HashMap<String, LinkedHashSet<String>>()
    private val noDisturb = HashMap<String, LinkedHashSet<String>>()
    val messages = ArrayList<Map<String, Any?>>()
    private val sonaRooms = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val orders = LinkedHashMap<String, MutableMap<String, Any?>>()
    val gifts = listOf(Gift(1, "Rose", 1, 1), Gift(2, "Heart", 10, 1), Gift(3, "Rocket", 520, 1), Gift(4, "Castle", 1314, 2))
    // emo: the emoticon groups (user/emoticon), each a name and its emoticons (id to name); their pictures are placeholders:
    //    the group's tab icon and an emoticon's panel icon h5/emoticon/….png, the big picture sent an APNG.
    val emoticonGroups = listOf("常用" to listOf("e1" to "微笑", "e2" to "点赞", "e3" to "比心"), "动态" to listOf("e4" to "鼓掌", "e5" to "跳舞"))

    // The round rooms' turns, by liveRoomId: the hosts of the mic queue who are ready (uid to what they chose:
    //    categoryId, backgroundId, platform), the host whose turn is on, the channels each round offers (ThirdCategoryListData
    //    fields: name, categoryId). A queued host's state: 2 on air, 1 ready, 0 not ready (LiveMicSequence.state).
    val roundReady = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    val roundOnAir = HashMap<String, String>()
    val roundChannels = HashMap<String, MutableList<Map<String, Any?>>>()
    private fun roundState(r: Room, uid: String) =
        if (roundOnAir[r.liveRoomId] == uid) 2 else if (roundReady[r.liveRoomId]?.containsKey(uid) == true) 1 else 0

    // When the items of each caller's bag (goods) expire ((uid, goodsId) to ms; an item without one never
    //    expires), the activities by id with the uids that took part, each room's CP-love parts (CpLoveInfo fields),
    //    the experience reported (uid, bizId, type, empiric) and the gift-message reports (uid, liveRoomId).
    val goodsExpiry = HashMap<Pair<String, Int>, Long>()
    val activities = LinkedHashMap<String, LinkedHashSet<String>>()
    val cpLoves = HashMap<String, Map<String, Any?>>()
    val empirics = ArrayList<Map<String, Any?>>()
    val giftMessageReports = ArrayList<Pair<String, String>>()

    // Draw-and-guess rounds by drawId: the room, its host, the word and its hint, who pays (sponsorType: 0 a free
    //    round of the host, 2 paid by the host), the channel, the ready and game seconds, the host's strokes (group, index,
    //    stream) and who guessed right, in order. The words the rounds take in turn (word to hint), the seconds of the next
    //    rounds, the whiteboard channel the server hands out, a host's free rounds per live, the places a round awards and
    //    what each costs the host who pays; the strawberry plays the server prepared, the shots taken and the applies
    //    viewers cancelled (strawberry, adventure).
    class DrawGame(val drawId: String, val liveRoomId: String, val anchorUid: String, val answer: String, val answerDesc: String,
                   val sponsorType: Int, val channelSwitch: Int, val readySeconds: Int, val gameSeconds: Int) {
        val startTime = System.currentTimeMillis()
        var ended = false
        val strokes = ArrayList<Map<String, Any?>>()
        val right = ArrayList<String>()
    }

    val drawGames = LinkedHashMap<String, DrawGame>()
    val drawWords = mutableListOf("苹果" to "水果", "眼镜" to "物品", "太阳" to "自然")
    var drawReadySeconds = 5
    var drawGameSeconds = 60
    var drawChannel = 1
    val drawFreeRounds = 3
    val drawAwardTop = 3
    val drawPlacePrice = 10L
    val strawberryPlays = HashSet<String>()
    val strawberryShots = ArrayList<Map<String, Any?>>()
    val cancelledApplies = ArrayList<Map<String, Any?>>()

    // A custom-made gift sent from its panel (customGiftData: RewardCustomInfo's styleId, wish, avatarType) costs its
    //    price plus, from its tabs (customTabs), the shape option of that id, the words tab's price when there are words and the
    //    avatar option of that type; an option its tabs lack is taken off (8012). Any other gift costs its price.
    private fun customPrice(c: Call, gift: Gift): Long {
        val tabs = customTabs[gift.giftId] ?: return gift.price.toLong()
        val data = c.str("customGiftData")?.takeIf { it.isNotBlank() }?.let { com.google.gson.JsonParser.parseString(it).asJsonObject } ?: return gift.price.toLong()
        fun tab(type: Int) = tabs.firstOrNull { it["type"] == type }
        fun option(type: Int, key: String, value: Any) =
            (tab(type)?.get("list") as? List<*>)?.map { it as Map<*, *> }?.firstOrNull { it[key] == value }?.get("price") as? Int ?: throw Fail("8012", "礼物已下架")
        val style = data.get("styleId")?.asString.orEmpty()
        val wish = data.get("wish")?.asString.orEmpty()
        val avatar = data.get("avatarType")?.asInt ?: 0
        return gift.price.toLong() + (if (style.isEmpty()) 0 else option(1, "id", style)) +
            (if (wish.isEmpty()) 0 else tab(CUSTOM_WORDS_TAB)?.get("price") as? Int ?: throw Fail("8012", "礼物已下架")) +
            (if (avatar == 0) 0 else option(3, "type", avatar))
    }

    // IM unread counts per conversation ((caller uid, sessionId) to the count the app last set; none is 0), the
    //    stranger warnings a caller closed in a chat ((fromUid, toUid)), and the likes of profile items ((type, id) to uids)
    val imUnread = HashMap<Pair<String, String>, Int>()
    val closedRiseNotices = HashSet<Pair<String, String>>()
    val profileLikes = HashMap<Pair<Int, Long>, LinkedHashSet<String>>()

    // The sona rooms' side, by roomId (a live room's sona room is its liveRoomId): who entered and has not
    //    left (sonaMembers), the messages sent into each room (sonaMessages: sender, messageId, messageType, message, attach,
    //    mediaInfo, time), the uids whose streams the room's owner muted, the push stream each member was handed ((roomId,
    //    uid) to streamId and its supplier) and the push / RTC reports taken.
    val sonaMembers = HashMap<String, LinkedHashSet<String>>()
    val sonaMessages = HashMap<String, MutableList<Map<String, Any?>>>()
    val sonaMutedStreams = HashMap<String, LinkedHashSet<String>>()
    val sonaStreams = LinkedHashMap<Pair<String, String>, Pair<String, String>>()
    val sonaReports = ArrayList<Map<String, Any?>>()

    // The hosts' tasks (the task entry) by uid: each task's action, as anchor/task/v1/report/action reports it
    //    for the host, and how many reports make it done; the start page's "want play-with" feedback: uid and
    //    categoryId; the behaviour notices sent to hosts by messageId: the host (uid) and what they did (action 2
    //    read in the dialog, 3 missed in the background).
    val anchorTasks = HashMap<String, MutableMap<String, Int>>()
    val accompanyWishes = LinkedHashSet<Pair<String, Int>>()
    val behaviorNotices = LinkedHashMap<String, MutableMap<String, Any?>>()

    // The hosts who ask for a link match (uid to gameCode), the games a host link offers (code, name), the room
    //    each room rebroadcasts (liveRoomId to liveRoomId), the Android releases (versionCode, name, download url) and the
    //    level gifts' counts per level; the topics the TOPIC links take in turn, each kept with its link (word) when the
    //    link is accepted or matched.
    val linkAsks = LinkedHashMap<String, String>()
    val linkGames = mutableListOf("PK" to "PK", "TOPIC" to "话题", "SHARK" to "鲨鱼")
    val linkTopics = mutableListOf("最难忘的旅行", "童年最爱的零食", "周末去哪儿玩")
    val rebroadcasts = HashMap<String, String>()
    val androidReleases = mutableListOf<Triple<Int, String, String>>()
    val levelGifts = HashMap<Int, List<Int>>()

    // Channel promotions by categoryId (promoteId, title, content) and the (uid, promoteId) prompts
    //    a host stopped
    val promotions = HashMap<Int, Map<String, Any?>>()
    val promoteStopped = HashSet<Pair<String, Long>>()

    // The backend's TRTC application, whose rooms the hosts' screen pushes enter
    val trtcAppId = "1400000001"

    // City centres (name, latitude, longitude) for the start form's location label, and how far (km) from its centre a
    //    position still lies in a city
    val cityCentres = mutableListOf(Triple("北京市", 39.9042, 116.4074), Triple("上海市", 31.2304, 121.4737),
        Triple("广州市", 23.1291, 113.2644), Triple("杭州市", 30.2741, 120.1551))
    var cityRadiusKm = 60.0

    private fun nextId() = ids.incrementAndGet().toString()

    // ---- accounts and sessions ----

    /** Creates the account on first login; every login opens a new session token for it. */
    @Synchronized
    fun login(user: User, device: String?): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user.uid
        device?.takeIf { it.isNotEmpty() }?.let { deviceSessions[it] = user.uid }
        lastLogin = user.uid
        return token
    }

    fun userByMobile(mobile: String): User =
        users.values.firstOrNull { it.mobile == mobile } ?: newUser("user${mobile.takeLast(4)}", mobile)

    @Synchronized
    fun newUser(name: String, mobile: String?): User {
        val uid = nextId()
        return User(uid, "8$uid", name, mobile).also { users[uid] = it }
    }

    /**
     * The caller: by the access-token header (a session token, uid or userId), else the session
     * last opened on this device (X-Udid), else the last login; none is the code's login-required.
     */
    @Synchronized
    fun caller(c: Call): User {
        val token = c.header("X-AccessToken").orEmpty()
        val uid = sessions[token] ?: users[token]?.uid ?: users.values.firstOrNull { it.userId == token }?.uid
            ?: deviceSessions[c.header("X-Udid").orEmpty()] ?: lastLogin
        return uid?.let { users[it] } ?: throw Fail("9001", "请先登录")
    }

    private fun user(id: String?): User =
        users[id] ?: users.values.firstOrNull { it.userId == id || it.accId == id } ?: throw Fail("9000", "用户不存在")

    private fun room(c: Call): Room {
        val id = c.pathArg ?: c.str("liveRoomId") ?: c.str("roomId") ?: c.str("chatroomId")
        return rooms[id] ?: rooms.values.firstOrNull { it.liveId == id || it.chatroomId == id } ?: throw Fail("9000", "直播间不存在")
    }

    private fun userInfo(u: User) = mapOf(
        "uid" to u.uid, "userId" to u.userId, "accId" to u.accId, "username" to u.username, "name" to u.username,
        "nickname" to u.username, "avatar" to u.avatar, "avatarFrame" to null, "universeNo" to u.userId,
        "mobile" to u.mobile, "gender" to 0, "diamondAmount" to u.balance,
        "followCount" to follows.count { it.first == u.uid }.toLong(), "fanCount" to follows.count { it.second == u.uid }.toLong(),
        "level" to u.level
    )

    private fun member(u: User, room: Room?) = userInfo(u) + mapOf(
        "levelIcon" to "", "levelTitle" to "", "userMedal" to "", "labelList" to emptyList<Any>(),
        "isAdmin" to (room != null && admins[room.anchorUid]?.contains(u.uid) == true), "nobleInfo" to null
    )

    private fun h5(name: String) = "${baseUrl}h5/$name"

    /** A WeBank id as the face check's init sends it: Base64 of six characters and the value. */
    private fun faceSecret(value: String) = java.util.Base64.getEncoder().encodeToString("000000$value".toByteArray())

    // The login answers
    private fun mobileEnc(mobile: String): String =
        mobileEncs.entries.firstOrNull { it.value == mobile }?.key ?: UUID.randomUUID().toString().also { mobileEncs[it] = mobile }

    private fun mobileOf(enc: String?): String? = enc?.let { mobileEncs[it] }

    private fun hideMobile(mobile: String) = mobile.take(3) + "****" + mobile.takeLast(4)

    private fun loginModel(u: User, c: Call): Map<String, Any?> {
        val token = login(u, c.header("X-Udid"))
        val mobile = u.mobile.orEmpty()
        return mapOf("uid" to u.uid, "userId" to u.userId, "token" to token, "accessToken" to token, "mobile" to mobile,
            "mobileEnc" to mobileEnc(mobile), "mobileHide" to hideMobile(mobile), "nationCode" to (c.str("nationCode") ?: "86"),
            "userInfoAbsence" to (u.uid in needProfile), "passwordAbsence" to (passwords[u.uid] == null))
    }

    // ---- the paths ----

    @Synchronized
    fun dispatch(method: String, path: String, query: Map<String, String>, body: JsonObject, headers: Map<String, String>): Any? {
        handlers[path]?.let { return it(Call(method, path, query, body, headers)) }
        for ((pattern, h) in handlers) {
            val i = pattern.indexOf("/{")
            if (i > 0 && path.startsWith(pattern.substring(0, i + 1)) && path.indexOf('/', i + 1) < 0) {
                return h(Call(method, path, query, body, headers, path.substring(i + 1)))
            }
        }
        throw Fail("9000", "接口暂不可用: /$path")
    }

    // The A/B tests the server assigns
    val abTests = mutableListOf<Map<String, Any>>()

    private val handlers = LinkedHashMap<String, (Call) -> Any?>()

    private fun on(vararg paths: String, h: (Call) -> Any?) = paths.forEach { handlers[it] = h }

    init {
        // -- start path: token hand-off login, user info, app config, agreements --
        on("passport/auth/v1/app/login") { c ->
            val authToken = c.str("authToken")
            // The companion app's grant: a token opened by one of this server's logins.
            val uid = sessions[authToken] ?: throw Fail("41001", "授权已失效，请重新授权")
            val u = users.getValue(uid)
            mapOf("accessToken" to login(u, c.header("X-Udid")), "accId" to u.accId)
        }
        on("user/info") { c -> userInfo(c.str("uid")?.let { user(it) } ?: caller(c)) }
        on("config/client/appconfig") { _ ->
            mapOf(
                "xxqUserAgreementUrl" to h5("user-agreement"), "xxqUserPrivacyAgreementUrl" to h5("privacy"),
                "xxqLiveAgreementUrl" to h5("live-agreement"), "xxqHelperLiveAgreementUrl" to h5("helper-live-agreement"),
                "xxqReportUrl" to h5("report"), "xxqLogOffUrl" to h5("log-off"), "xxqUnFollowBatchUrl" to h5("unfollow"),
                "xxqAnchorActivityUrl" to h5("anchor-activity"), "xxqAnchorTutorialUrl" to h5("anchor-tutorial"),
                "liveFansGroupUrl" to h5("fans-group"), "helperGameChoiceUrl" to h5("game-choice"),
                "simLoginSwitch" to false, "hw_login_switch" to false, "currencySwitch" to true,
                "signatureSwitch" to false, "deviceIdSwitch" to false
            )
        }
        on("config/user/agreement") { _ -> mapOf("show" to true, "url" to h5("user-agreement"), "version" to 1) }
        on("content/v1/unify/getToken", "content/v2/unify/getToken") { c ->
            mapOf("unifyToken" to "upload-${caller(c).uid}-${c.str("businessType")}-${System.currentTimeMillis()}",
                "host" to baseUrl, "prefix" to "${baseUrl}h5/upload/", "businessType" to c.str("businessType"))
        }
        on("dock/qiniu/token/live", "dock/qiniu/token/content") { c ->
            mapOf("token" to "upload-${caller(c).uid}-${System.currentTimeMillis()}", "prefix" to "${baseUrl}h5/upload/")
        }

        // The A/B tests assigned to users (testKey, testGroup, testId)
        on("config/abtest/list") { _ -> abTests }

        // -- phone number and SMS code login; third-party sign-in is not available --
        on("passport/sms/send", "login/sms/send", "passport/v1/sms/send") { c ->
            val mobile = c.str("mobile") ?: throw Fail("9000", "请输入手机号")
            // The code is the number's last four digits reversed: nothing is texted from here.
            smsCodes[mobile] = mobile.takeLast(4).reversed()
            mapOf("success" to true, "countdown" to 60)
        }
        on("passport/sms/login", "login/sms/login", "passport/v1/login/sms") { c ->
            val mobile = c.str("mobile") ?: throw Fail("9000", "请输入手机号")
            val code = c.str("code") ?: c.str("smsCode") ?: c.str("verifyCode")
            if (code == null || smsCodes[mobile] != code) throw Fail("41208", "验证码错误")
            smsCodes.remove(mobile)
            val u = userByMobile(mobile)
            val token = login(u, c.header("X-Udid"))
            mapOf("uid" to u.uid, "userId" to u.userId, "token" to token, "accessToken" to token, "mobile" to mobile,
                "mobileHide" to mobile.take(3) + "****" + mobile.takeLast(4), "nationCode" to (c.str("nationCode") ?: "86"))
        }
        on("passport/third/login", "passport/v1/login/third", "passport/hw/login") { _ -> throw Fail("9000", "第三方登录暂不可用") }

        // -- The login pages (LoginApiService). A code sent to a number is checked for a one-time
        //    ticket, and the ticket logs in; the number travels as an opaque mobileEnc handed out here.
        //    Password login needs a password set on the account; carrier and Huawei sign-in are not
        //    available; a new account completes its profile. --
        // A second code for a number whose last code is still unused and under a minute old, asked
        //    without a slide-check ticket, answers 41208: the app opens the slide check first.
        val smsSentAt = HashMap<String, Long>()
        on("passport/login/sms/send") { c ->
            val mobile = c.str("mobile")?.takeIf { it.isNotBlank() } ?: mobileOf(c.str("mobileEnc"))
                ?: throw Fail("9000", "请输入手机号", data = mapOf("mobileEnc" to null))
            val now = System.currentTimeMillis()
            if (smsCodes.containsKey(mobile) && c.str("ticket").isNullOrEmpty() && now - (smsSentAt[mobile] ?: 0L) < 60_000) {
                throw Fail("41208", "请先完成滑动验证", data = mapOf("mobileEnc" to mobileEnc(mobile)))
            }
            // The code is the number's last four digits reversed: nothing is texted from here.
            smsCodes[mobile] = mobile.takeLast(4).reversed()
            smsSentAt[mobile] = now
            mapOf("mobileEnc" to mobileEnc(mobile), "mobileHide" to hideMobile(mobile), "exist" to users.values.any { it.mobile == mobile })
        }
        on("passport/login/sms/verify") { c ->
            val mobile = c.str("mobile")?.takeIf { it.isNotBlank() } ?: mobileOf(c.str("mobileEnc")) ?: throw Fail("9000", "请输入手机号")
            if (c.str("code") == null || smsCodes[mobile] != c.str("code")) throw Fail("41202", "验证码错误")
            smsCodes.remove(mobile)
            val ticket = UUID.randomUUID().toString()
            loginTickets[ticket] = mobile
            mapOf("checkResult" to ticket, "mobileEnc" to mobileEnc(mobile), "mobileHide" to hideMobile(mobile), "mobileSign" to null)
        }
        on("passport/login/mobile") { c ->
            val mobile = loginTickets.remove(c.str("ticket")) ?: throw Fail("41404", "验证已失效，请重新获取验证码")
            val isNew = users.values.none { it.mobile == mobile }
            val u = userByMobile(mobile)
            if (isNew) needProfile.add(u.uid)
            loginModel(u, c)
        }
        on("passport/login/password") { c ->
            val u = users.values.firstOrNull { it.mobile == c.str("mobile") }
            if (u == null || passwords[u.uid] == null || passwords[u.uid] != c.str("password")) throw Fail("41301", "账号或密码错误")
            loginModel(u, c)
        }
        on("passport/login/onekey", "passport/login/huawei") { _ -> throw Fail("9000", "该登录方式暂不可用") }
        on("passport/mobile/bind") { _ -> throw Fail("9000", "第三方登录暂不可用") }
        on("passport/app/token") { c ->
            // Another app asks for a grant of the signed-in account (AuthLoginActivity): a new session.
            val u = caller(c)
            mapOf("token" to login(u, null), "uid" to u.uid, "userId" to u.userId)
        }
        on("passport/country/list") { _ ->
            listOf(mapOf("letter" to "*", "countries" to listOf(mapOf("countryName" to "中国", "countryCode" to "+86"))),
                mapOf("letter" to "C", "countries" to listOf(mapOf("countryName" to "Canada", "countryCode" to "+1"))),
                mapOf("letter" to "J", "countries" to listOf(mapOf("countryName" to "Japan", "countryCode" to "+81"))))
        }
        on("passport/nickname/check") { c ->
            val name = c.str("nickname")?.trim().orEmpty()
            if (name.isEmpty()) throw Fail("9000", "请输入昵称")
            if (users.values.any { it.username == name }) throw Fail("9000", "昵称已被使用")
            true
        }
        on("passport/profile/complete") { c ->
            val u = caller(c)
            c.str("nickname")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.username = it }
            c.str("avatar")?.takeIf { it.isNotEmpty() }?.let { u.avatar = it }
            needProfile.remove(u.uid)
            true
        }

        // -- streaming: checks, create, stop, room lists --
        on("live/anchor/permission/check") { c -> caller(c); mapOf("livable" to true, "title" to "", "content" to "") }
        on("live/pre/permission/check") { c -> caller(c); mapOf("permit" to true, "popupVOList" to emptyList<Any>()) }
        // the channel asked for (the channel page's choice), else the default one, 1
        on("live/pre/category/info") { c ->
            val id = c.int("categoryId").takeIf { it > 0 } ?: 1
            caller(c); mapOf("tab" to c.int("liveType"), "categoryId" to id, "icon" to h5("category/$id.png"), "name" to categoryName(id))
        }
        on("live/v2/room/pre") { c -> caller(c); mapOf("playBanner" to null) }
        on("anchor/version/record/lately") { c -> caller(c); mapOf("recordList" to emptyList<Any>(), "appUpdateUrl" to null, "displayStatus" to 0) }
        on("live/anchor/exam/result") { c -> caller(c); mapOf("isPass" to true, "examH5Url" to h5("exam")) }
        on("auth/get") { c ->
            val u = caller(c)
            mapOf("uid" to u.uid, "status" to if (u.verified) "1" else "0", "name" to "", "certNo" to "", "authFailReason" to "")
        }
        on("live/config/stream/app") { _ ->
            listOf(Triple(1, 720, 1200), Triple(2, 1080, 2500)).map { (id, p, rate) ->
                mapOf("id" to id, "level" to id, "label" to "${p}P", "fps" to "20", "rate" to rate.toString(), "resolution" to "${p}P",
                    "desc" to "", "remark" to "")
            }
        }
        on("live/v2/room/create", "live/room/create") { c ->
            val u = caller(c)
            // One live room per anchor: a new start closes the one still open.
            rooms.values.filter { it.anchorUid == u.uid && it.live }.forEach { stop(it) }
            val id = nextId()
            val r = Room(id, "L$id", u.uid, c.str("title") ?: "${u.username}的直播间", c.str("coverImg") ?: "",
                c.int("liveType"), c.int("categoryId"))
            rooms[id] = r
            val pushUrl = "rtmp://127.0.0.1/live/${r.liveId}"
            // The room's RTC room (rtcInfo, for the mobile-game tab's screen push on TRTC): the room's id in the
            //    backend's TRTC application, the host as its user with the token sona/rtc/v2/config gives, the room's stream.
            //    No link yet: the other side's, the CDN's and the business fields are empty.
            val none = listOf("otherUid", "cdnSupplier", "bizId", "rtcOtherRoomId", "rtcOtherUserId", "cdnAppId", "cdnBizId", "bizType").associateWith { "" }
            val rtcInfo = none + mapOf("rtcSupplier" to "TRTC", "rtcAppId" to trtcAppId, "rtcRoomId" to "$id", "rtcUserId" to u.uid,
                "uid" to u.uid, "rtcRoomToken" to "rtc-$id-${u.uid}", "streamId" to r.liveId, "streamUrl" to pushUrl, "ext" to emptyMap<String, Any>())
            roomInfo(r) + mapOf("pushUrl" to pushUrl, "streamId" to r.liveId,
                "supplier" to (c.str("supplier") ?: ""), "anchorNickName" to u.username, "anchorName" to u.username,
                "anchorAvatar" to u.avatar, "universeNo" to u.userId, "anchorShowNo" to u.userId, "weekTotalReward" to received(r, 7), "rtcInfo" to rtcInfo)
        }
        on("live/v2/room/stop") { c ->
            val r = room(c)
            if (r.anchorUid != caller(c).uid) throw Fail("9000", "无权操作")
            stop(r)
            mapOf("liveId" to r.liveId, "title" to r.title, "coverImg" to r.coverImg, "chatroomId" to r.chatroomId,
                "startTime" to r.startTime, "endTime" to r.endTime, "duration" to (r.endTime - r.startTime) / 1000,
                "audience" to r.visitors.size.toLong(), "audienceTimes" to r.visitors.size.toLong(),
                "incomeCoin" to r.rewards.sumOf { it.diamonds }, "anchorLevel" to 1,
                "giftAudienceCount" to r.rewards.map { it.fromUid }.distinct().size.toLong(),
                "newFollowCount" to follows.count { it.second == r.anchorUid }.toLong(), "accompanyCount" to 0L,
                "avatar" to users[r.anchorUid]?.avatar, "firstCategoryId" to r.categoryId)
        }
        on("live/v3/room/biz/enter") { c ->
            val u = caller(c)
            val r = room(c)
            if (!r.live) throw Fail("9000", "直播已结束")
            if (kicked[r.anchorUid]?.containsKey(u.uid) == true) throw popup("你已被踢出该直播间", "看看别的直播", "/live/categoryLiveList")
            r.audiences.add(u.uid)
            r.visitors.add(u.uid)
            roomInfo(r) + mapOf("isFollow" to follows.contains(u.uid to r.anchorUid), "username" to u.username,
                "avatar" to u.avatar, "level" to u.level, "isAdmin" to (admins[r.anchorUid]?.contains(u.uid) == true), "isSuperAdmin" to (u.uid in superManagers),
                "notice" to r.notice, "liveNotice" to r.notice, "weekTotalReward" to received(r, 7),
                // A viewer's time box runs in every live room (draw/timebox); a room whose round offers channels is a round room.
                "timeBox" to r.live, "roomType" to if (r.liveRoomId in roundChannels) "ROUND" else "NORMAL")
        }
        on("live/v2/room/leave") { c -> room(c).audiences.remove(caller(c).uid); true }
        on("live/chatroom/address") { c -> room(c); listOf(baseUrl.removePrefix("http://").removeSuffix("/")) }
        on("live/v2/room/audiences/online") { c ->
            val r = room(c)
            val size = c.int("size", 20).coerceAtLeast(1)
            val list = r.audiences.mapNotNull { users[it] }
            // The room's audience version changes as viewers enter and leave: a caller on another version gets the list.
            val version = "${r.audiences.toList().hashCode()}"
            mapOf("count" to list.size, "audiences" to list.take(size).map { member(it, r) }, "nobleCount" to 0,
                "currentUser" to users[caller(c).uid]?.let { mapOf("user" to mapOf("avatar" to it.avatar, "username" to it.username), "noble" to null) },
                "isDirty" to (c.str("version") != version), "version" to version)
        }
        on("live/notice/{liveRoomId}") { c ->
            val r = room(c)
            if (c.method == "POST") {
                if (r.anchorUid != caller(c).uid) throw Fail("9000", "无权操作")
                r.noticeTitle = c.str("title"); r.notice = c.str("notice"); true
            } else mapOf("title" to r.noticeTitle, "notice" to r.notice, "status" to if (r.notice == null) 0 else 1)
        }
        on("trade/v2/daily/reward") { c -> topList(room(c), 1, caller(c)) }
        on("trade/v2/week/reward") { c -> topList(room(c), 7, caller(c)) }
        on("live/user/info") { c ->
            val u = user(c.str("uid") ?: c.str("userId"))
            val r = rooms[c.str("liveRoomId")]
            member(u, r) + mapOf("signature" to "", "isFollow" to follows.contains(caller(c).uid to u.uid))
        }

        // -- follows and room moderation --
        on("user/relation/follow") { c ->
            val target = user(c.str("followUserId") ?: c.str("followUid") ?: c.str("uid")).uid
            val me = caller(c).uid
            if (me == target) throw Fail("9000", "不能关注自己")
            follows.add(me to target); mapOf("success" to true, "followStatus" to 1)
        }
        on("user/relation/unfollow") { c ->
            follows.remove(caller(c).uid to user(c.str("followUserId") ?: c.str("followUid") ?: c.str("uid")).uid)
            mapOf("success" to true, "followStatus" to 0)
        }
        on("user/relation/block") { c -> blocks.add(caller(c).uid to user(c.str("blockUid")).uid); true }
        on("user/relation/unblock") { c -> blocks.remove(caller(c).uid to user(c.str("blockUid")).uid); true }
        on("live/command/mute") { c -> moderate(c) { r, uid -> muted.getOrPut(r.anchorUid) { LinkedHashMap() }[uid] = c.int("duration") } }
        on("live/command/mute/cancel") { c -> moderate(c) { r, uid -> muted[r.anchorUid]?.remove(uid) } }
        on("live/command/kick") { c ->
            moderate(c) { r, uid -> kicked.getOrPut(r.anchorUid) { LinkedHashMap() }[uid] = c.int("duration"); r.audiences.remove(uid) }
        }
        on("live/command/kick/cancel") { c -> moderate(c) { r, uid -> kicked[r.anchorUid]?.remove(uid) } }
        on("live/command/out/live/mute/cancel") { c -> muted[caller(c).uid]?.remove(user(c.str("uid") ?: c.str("userId")).uid); true }
        on("live/command/out/live/kick/cancel") { c -> kicked[caller(c).uid]?.remove(user(c.str("uid") ?: c.str("userId")).uid); true }
        on("live/command/admin/add") { c -> admins.getOrPut(caller(c).uid) { LinkedHashSet() }.add(user(c.str("userId") ?: c.str("uid")).uid); true }
        on("live/command/admin/remove") { c -> admins[caller(c).uid]?.remove(user(c.str("userId") ?: c.str("uid")).uid); true }
        on("live/command/anchor/admin/list") { c -> val me = caller(c).uid; managers(me, admins[me].orEmpty()) }
        on("live/command/forbidden/words/list") { c -> val me = caller(c).uid; page(managers(me, muted[me]?.keys.orEmpty()), c) }
        on("live/command/kick/list") { c -> val me = caller(c).uid; page(managers(me, kicked[me]?.keys.orEmpty()), c) }
        on("live/command/management/query") { c ->
            val uid = user(c.str("userId") ?: c.str("uid")).uid
            val anchor = (c.str("anchorId") ?: c.str("anchorUid"))?.let { user(it).uid } ?: caller(c).uid
            mapOf("userId" to uid, "isKick" to (kicked[anchor]?.containsKey(uid) == true), "isMute" to (muted[anchor]?.containsKey(uid) == true),
                "muteDuration" to (muted[anchor]?.get(uid) ?: 0), "isBlock" to blocks.contains(anchor to uid), "blockDuration" to 0)
        }

        // -- gifts and the account --
        on("trade/gift/tab") { _ -> gifts.map { it.tabId }.distinct().map { mapOf("tabId" to it, "tabName" to "Tab $it", "bottomBarType" to 0) } }
        on("trade/gift/list") { c ->
            val tab = c.str("tab")?.toIntOrNull() ?: c.str("tabId")?.toIntOrNull()
            gifts.filter { tab == null || it.tabId == tab }.map { gift(it) }
        }
        on("trade/gift/fun") { _ -> mapOf("giftList" to gifts.map { gift(it) }) }
        on("trade/account/info") { c ->
            val u = caller(c)
            mapOf("balance" to u.balance, "diamondAmount" to u.balance, "balanceDiamondGeneral" to u.balance,
                "balanceDiamondNobility" to 0L, "currencySwitch" to 1, "isFirstRecharge" to true,
                "showFirstRechargeDialog" to false, "balanceInstruction" to "")
        }
        on("trade/reward/tab/gift", "trade/reward/fun/gift", "trade/reward/gift", "sona/gift/reward") { c ->
            val u = caller(c)
            // A drawing (giftId 0, its graffitiRoute) is its points, each charged at its gift's price (drawnGifts)
            val drawn = drawnGifts(c)
            val gift = drawn?.keys?.first() ?: gifts.firstOrNull { it.giftId == c.int("giftId") } ?: throw Fail("8012", "礼物已下架")
            // The time box panel's gift goes out with its number under "count".
            val count = drawn?.values?.sum() ?: (c.int(if (c.str("giftCount") == null) "count" else "giftCount").takeIf { it > 0 } ?: c.int("rewardAmount").takeIf { it > 0 }
                ?: c.int("sendCount").takeIf { it > 0 } ?: 1) * (c.int("batchSize").takeIf { it > 0 } ?: 1)
            val r = rooms[c.str("liveRoomId")] ?: rooms[c.str("roomId")]
            val to = r?.anchorUid ?: user(c.str("receiveUid") ?: c.str("toUid") ?: c.str("anchorUid")).uid
            // A custom-made gift's unit is its price with its chosen options' (customPrice)
            val cost = drawn?.entries?.sumOf { it.key.price.toLong() * it.value } ?: (customPrice(c, gift) * count)
            if (cost > u.balance) throw Fail("8500", "余额不足，请充值")
            if (!u.verified && u.spent + cost > SPEND_LIMIT) throw spendingGate(u)
            u.balance -= cost
            u.spent += cost
            val reward = Reward(u.uid, to, gift.giftId, count, cost, System.currentTimeMillis())
            r?.rewards?.addAll(drawn?.map { (g, n) -> Reward(u.uid, to, g.giftId, n, g.price.toLong() * n, reward.time) } ?: listOf(reward))
            barrageConfigs[to]?.takeIf { it["thanksGiftStatus"] == true && cost >= (it["giftThreshold"] as? Int ?: 0) }?.let { conf ->
                val text = thanksContent(to)?.get("content") ?: "感谢"
                barrageLog.getOrPut(to) { ArrayList() }.add(mapOf("barrageContent" to "$text ${u.username} ${gift.giftName}x$count", "barrageTime" to reward.time.toString()))
            }
            mapOf("remainingDiamond" to u.balance, "giftCount" to count, "traceId" to "reward-${reward.time}")
        }

        // -- pay: an order is opened, and stays unpaid (no pay channel can complete here) --
        on("recharge/v1/recharge") { c ->
            val u = caller(c)
            val amount = c.long("payAmount").takeIf { it > 0 } ?: throw Fail("9000", "充值金额有误")
            val no = nextId()
            orders[no] = mutableMapOf("orderNo" to "O$no", "payNo" to "P$no", "userId" to u.userId, "payAmount" to "$amount",
                "payChannel" to c.str("payChannel"), "state" to "WAIT_PAY")
            mapOf("orderNo" to "O$no", "payNo" to "P$no", "alipayPrepay" to "", "weixinPrepay" to null, "unionPayPrepay" to null)
        }
        on("recharge/v1/queryRechargeMessage") { c ->
            caller(c)
            orders.values.firstOrNull { it["orderNo"] == c.str("orderNo") && it["payNo"] == c.str("payNo") } ?: throw Fail("9000", "订单不存在")
        }
        on("pay/v1/payQuery") { c ->
            caller(c)
            val order = orders.values.firstOrNull { it["payNo"] == c.str("payId") || it["orderNo"] == c.str("payId") } ?: throw Fail("9000", "订单不存在")
            mapOf("payState" to if (order["state"] == "COMPLETE") "PAID" else "UNPAID")
        }
        on("pay/v1/queryPayChannel") { c -> caller(c); mapOf("payTypes" to listOf("ALIPAY", "WEIXIN")) }

        // -- sona rooms --
        on("sona/create") { c ->
            val u = caller(c)
            val id = nextId()
            mutableMapOf<String, Any?>("roomId" to id, "name" to (c.str("name") ?: u.username), "uid" to u.uid,
                "productCode" to c.str("productCode"), "status" to 1).also { sonaRooms[id] = it }
        }
        // The room SDK names the room it enters bizRoomId. A live room is a sona room of product LIVE: entering it by its
        //    liveRoomId answers the room, with the room's live info in its extra (LiveInfo: on air, type, anchor, its pull stream).
        on("sona/enter") { c ->
            val u = caller(c)
            val id = c.str("bizRoomId") ?: c.str("roomId")
            val r = rooms[id]?.takeIf { c.str("productCode") == "LIVE" } ?: return@on sonaRooms[id] ?: throw Fail("9000", "房间不存在")
            if (!r.live) throw Fail("9000", "直播已结束")
            val a = users[r.anchorUid]
            val url = mapOf("streamId" to r.liveId, "protocol" to "rtmp", "pullUrl" to "rtmp://127.0.0.1/live/${r.liveId}",
                "definition" to "超清", "definitionId" to "${r.definition}", "isDefault" to true)
            mapOf("roomId" to r.liveRoomId, "roomType" to "LIVE", "supplier" to "", "guestId" to u.uid, "guestName" to u.username,
                "extra" to mapOf("liveRoomId" to r.liveRoomId, "anchorUid" to r.anchorUid, "status" to 1, "liveType" to r.liveType, "landscape" to false,
                    "anchorName" to a?.username, "anchorAvatar" to a?.avatar, "anchorShowNo" to a?.userId,
                    "pullStreamInfoList" to listOf(mapOf("streamId" to r.liveId, "supplier" to "", "desc" to "线路1", "isDefault" to true, "pullUrls" to listOf(url)))))
        }
        on("sona/close") { c -> (sonaRooms.remove(c.str("roomId")) ?: throw Fail("9000", "房间不存在")).let { true } }
        on("sona/leave") { c -> caller(c); sonaRooms.containsKey(c.str("roomId")) }

        // -- IM business calls --
        on("msg/message", "msg/send/custom") { c ->
            val u = caller(c)
            val to = c.str("toUid") ?: c.str("anotherUid") ?: throw Fail("9000", "缺少接收人")
            if (blocks.contains(to to u.uid)) throw Fail("9000", "对方已将你拉黑")
            val id = "m" + nextId()
            messages.add(mapOf("messageId" to id, "fromUid" to u.uid, "toUid" to to, "type" to c.str("type"),
                "content" to c.str("content"), "time" to System.currentTimeMillis()))
            // The answer names the message by the tag the app sent it with (its local id, which the chat marks sent).
            c.str("messageTag") ?: id
        }
        on("msg/message/receipt") { c -> caller(c); c.str("messageId") ?: "" }
        on("msg/user/message/top/list") { c -> topSessions[caller(c).uid]?.toList() ?: emptyList<String>() }
        on("msg/user/message/top/set") { c -> toggle(topSessions, c); true }
        on("msg/get/noDisturb") { c -> noDisturb[caller(c).uid]?.toList() ?: emptyList<String>() }
        on("msg/set/noDisturb") { c -> toggle(noDisturb, c); true }
        // The chat settings page: the other user, its toggles (pin, then do-not-disturb: set by the user's uid or its IM
        // session id, the accId) and the block row; status 1 is on.
        on("msg/setting/list") { c ->
            val me = caller(c).uid
            val other = user(c.str("anotherUid"))
            fun row(type: Int, name: String, on: Boolean) = mapOf("type" to type, "name" to name, "status" to if (on) 1 else 0)
            mapOf("user" to mapOf("uid" to other.uid, "nickname" to other.username, "avatar" to other.avatar, "levelIcon" to ""),
                "firstSetList" to listOf(row(1, "置顶聊天", topSessions[me]?.any { it == other.uid || it == other.accId } == true),
                    row(2, "消息免打扰", noDisturb[me]?.any { it == other.uid || it == other.accId } == true)),
                "secondSetList" to listOf(row(3, "拉黑", blocks.contains(me to other.uid))))
        }
        on("msg/delete/session") { c ->
            val me = caller(c).uid
            val other = c.str("anotherUid") ?: c.str("sessionId")
            messages.removeAll { (it["fromUid"] == me && it["toUid"] == other) || (it["fromUid"] == other && it["toUid"] == me) }
            true
        }
        on("msg/live/session/info") { c ->
            val other = user(c.str("anotherUid"))
            mapOf("uid" to other.uid, "anotherUser" to userInfo(other) + mapOf("isFollow" to follows.contains(caller(c).uid to other.uid)))
        }
        on("user/emoticon") { _ ->
            emoticonGroups.mapIndexed { i, (group, list) ->
                mapOf("parentName" to group, "parentIcon" to h5("emoticon/group${i + 1}.png"), "emoticonList" to list.map { (id, name) ->
                    mapOf("emoticonId" to id, "name" to name, "summary" to "[$name]", "text" to "[$name]", "icon" to h5("emoticon/$id.png"),
                        "bigImage" to h5("emoticon/$id.apng")) })
            }
        }
        on("message/interact/page") { c ->
            caller(c); mapOf("list" to emptyList<Any>(), "anchor" to c.str("anchor"), "end" to true)
        }
        // -- anchor centre: replays (the anchor's ended rooms), highlight switches, activity entry --
        // Each anchor's replay schedule (id, start, end) as the manager last saved it.
        val schedules = HashMap<String, List<Long>>()
        on("live/video/list") { c ->
            val me = caller(c).uid
            val videos = rooms.values.filter { it.anchorUid == me && !it.live && !it.deleted }.map { r ->
                mapOf("id" to r.liveRoomId.toLong(), "title" to r.title, "coverImg" to r.coverImg, "duration" to (r.endTime - r.startTime) / 1000,
                    "liveStartTime" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(r.startTime)), "videoUrl" to h5("video/${r.liveId}.mp4"), "scheduled" to r.scheduled, "liveType" to r.liveType)
            }
            mapOf("scheduledVideos" to videos.filter { it["scheduled"] == true },
                "notScheduledVideos" to page(videos.filter { it["scheduled"] != true }, c), "isPlay" to (videos.any { it["scheduled"] == true } && schedules[me]?.let { System.currentTimeMillis() in it[1]..it[2] } == true),
                "scheduleId" to schedules[me]?.get(0), "scheduleStartTime" to schedules[me]?.get(1), "scheduleEndTime" to schedules[me]?.get(2))
        }
        on("live/video/schedule") { c ->
            val me = caller(c).uid
            val chosen = videos(c)
            rooms.values.filter { it.anchorUid == me }.forEach { it.scheduled = it in chosen }
            schedules[me] = listOf(c.long("scheduleId").takeIf { it > 0 } ?: nextId().toLong(), c.long("startTime"), c.long("endTime"))
            true
        }
        on("live/video/delete") { c -> videos(c).forEach { it.deleted = true }; true }
        on("live/highlight/capture") { c ->
            val set = highlights.getOrPut(caller(c).uid) { mutableMapOf(1 to false, 2 to false) }
            if (c.method == "POST") { set[c.int("syncAppType")] = c.bool("open"); true }
            else mapOf("open" to set.values.any { it }, "list" to set.map { mapOf("open" to it.value, "syncAppType" to it.key) })
        }
        on("live/anchor/activity/center/entranceInfo") { c -> caller(c); mapOf("thereAreActivitiesEndToday" to false, "thereAreActivitiesBeginToday" to false) }
        on("anchor/cover/get") { c ->
            val u = caller(c)
            mapOf("uid" to u.uid, "topCategoryId" to c.int("topCategoryId"), "coverImg" to covers[u.uid], "coverImgSquare" to covers[u.uid],
                "coverImgAuditStatus" to 1, "coverImgSquareAuditStatus" to 1)
        }
        on("anchor/cover/modify") { c ->
            val u = caller(c)
            covers[u.uid] = c.str("coverImage") ?: c.str("coverImg") ?: c.str("coverImgSquare") ?: throw Fail("9000", "请上传封面")
            mapOf("topCategoryId" to c.int("topCategoryId"), "coverImg" to covers[u.uid], "auditStatus" to 1, "coverRiskId" to 0, "type" to c.int("type"))
        }

        // -- Streaming: the host's last form for a start-stream tab --
        on("live/anchor/config") { c ->
            val u = caller(c)
            val last = rooms.values.lastOrNull { it.anchorUid == u.uid }
            mapOf("title" to last?.title, "coverImg" to covers[u.uid], "coverImgSquare" to covers[u.uid],
                "coverLiveRiskId" to 0, "titleLiveRiskId" to 0,
                "category" to last?.let { mapOf("categoryId" to it.categoryId, "firstCategoryId" to it.categoryId) })
        }
        // the room's mini-program share card (LiveShareManager draws the poster from these images)
        on("live/share/miniprogram") { c ->
            val r = room(c)
            mapOf("avatar" to users[r.anchorUid]?.avatar, "background" to h5("img/share_bg.png"), "cover" to r.coverImg,
                "miniProgramCode" to h5("img/code_${r.liveRoomId}.png"), "path" to "pages/live/index?liveRoomId=${r.liveRoomId}",
                "userName" to "live_mini")
        }

        // -- in the room: definition, play info, heartbeat, lists, notice v2, share, messages --
        on("live/action/definition/switch") { c -> val r = room(c); r.definition = c.int("definition", c.int("pushVideoEncoderRate")); true }
        on("live/v2/switch/info") { c ->
            val r = room(c)
            if (!r.live) throw Fail("9000", "直播已结束")
            mapOf("liveId" to r.liveId, "supplier" to "", "background" to "", "pullUrls" to listOf(
                mapOf("protocol" to "rtmp", "url" to "rtmp://127.0.0.1/live/${r.liveId}", "definition" to r.definition)))
        }
        on("live/audience/heartbeat") { c -> val r = room(c); if (r.live) r.audiences.add(caller(c).uid); null }
        on("live/v2/recommend/simplified") { c ->
            val list = rooms.values.filter { it.live && it.liveRoomId != c.str("liveRoomId") }.map { mapOf("liveRoomId" to it.liveRoomId, "coverImg" to it.coverImg) }
            mapOf("anchor" to "", "count" to list.size, "emptyMsg" to "", "end" to true, "list" to list)
        }
        on("live/barrage/hot/words/v2") { c -> room(c); emptyList<Any>() }
        // The share look-up takes the shared text (shareUrl) and finds the room whose share link it holds.
        on("live/share/info") { c ->
            val r = c.str("shareUrl")?.let { text -> rooms.values.firstOrNull { text.contains("share/${it.liveRoomId}") } } ?: room(c)
            mapOf("schemaUrl" to h5("share/${r.liveRoomId}"), "anchorName" to users[r.anchorUid]?.username, "anchorAvatar" to users[r.anchorUid]?.avatar,
                "userName" to caller(c).username, "liveStatus" to if (r.live) "1" else "0", "liveTitle" to r.title, "liveCover" to r.coverImg,
                "liveRoomId" to r.liveRoomId, "liveType" to r.liveType, "topCategoryId" to r.categoryId, "coverImgSquare" to r.coverImg, "isSquare" to false)
        }
        on("live/chatroom/message/custom/send") { c ->
            val r = room(c)
            val u = caller(c)
            if (muted[r.anchorUid]?.containsKey(u.uid) == true) throw Fail("9000", "你已被禁言")
            messages.add(mapOf("fromUid" to u.uid, "chatroomId" to r.chatroomId, "content" to c.str("content"), "time" to System.currentTimeMillis()))
            true
        }
        on("live/action/system/time") { _ -> mapOf("timestamp" to System.currentTimeMillis()) }
        on("live/user/room/pendant") { c -> val u = caller(c); userInfo(u) + mapOf("liveRoomId" to c.str("liveRoomId")) }
        // The games a room offers (roomGames, GameInfo fields), in one category; the room's button bar shows (showVoiceLink) while the room is on air.
        on("games/common/list", "draw/game/common/list") { c ->
            caller(c)
            mapOf("catGameList" to if (roomGames.isEmpty()) emptyList() else listOf(mapOf("catName" to "互动玩法",
                "gameList" to roomGames.map { mapOf("gameInfo" to it, "gameRule" to null) })), "svgaUrl" to null,
                "showVoiceLink" to (rooms[c.str("liveRoomId")]?.live == true))
        }
        on("anchor/task/v1/get/reward/dot") { c -> caller(c); mapOf("dotCount" to 0) }

        // -- live lists: what is live now, the ones followed --
        on("live/display/hot/lives") { c -> rooms.values.filter { it.live }.map { homeRoom(it) }.also { caller(c) } }
        on("live/display/my/following/lives") { c ->
            val me = caller(c).uid
            page(rooms.values.filter { it.live && follows.contains(me to it.anchorUid) }.map { homeRoom(it) }, c)
        }
        on("live/display/liveRoom") { c -> homeRoom(room(c)) }
        on("config/whitelist") { _ -> listOf(mapOf("domain" to "127.0.0.1")) }
        on("config/v2/badge/list") { c -> caller(c); emptyList<Any>() }
        on("config/v2/badge/click") { c -> caller(c); true }

        // -- Live lists: the home feed by category (page by anchor), second categories, category labels, banners --
        on("home/rec/v1/display") { c ->
            val category = c.int("categoryId")
            // The following list's on-air section (source 102, type 1) holds the rooms of the anchors the caller follows.
            val followed = c.int("source") == 102 && c.int("type") == 1
            page(rooms.values.filter { it.live && (category <= 1 || it.categoryId == category) &&
                (!followed || follows.contains(caller(c).uid to it.anchorUid)) }.map { homeRoom(it) }, c)
        }
        // A category's second categories (CategorySecondInfo fields): the categories of its live rooms (of all, under 1),
        //    each opening its category list.
        on("home/category/v1/kkp") { c ->
            val category = c.str("categoryId")?.toIntOrNull() ?: 0
            rooms.values.filter { it.live && (category <= 1 || it.categoryId == category) }.map { it.categoryId }.distinct().map { id ->
                mapOf("id" to "$id", "name" to "$id", "icon" to h5("category/$id.png"),
                    "scheme" to "xxq://page/live/categoryLiveList?liveCategoryId=$id&liveCategoryName=$id")
            }
        }
        on("home/category/v1/kkp/label") { _ -> emptyList<Any>() }
        on("banner/list") { _ -> emptyList<Any>() }

        // -- Doric bundles. load answers the newest version of a known component (an
        //    empty key when there is none), loadBatch the known ones of the list; status reports are taken. --
        on("parthenon/component/load") { c -> doricComponents[c.str("componentKey")] ?: mapOf("componentKey" to "") }
        on("parthenon/component/loadBatch") { c ->
            c.body.get("componentRequests")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { doricComponents[it.asJsonObject.get("componentKey")?.asString] }.orEmpty()
        }
        on("parthenon/monitor/status/report") { _ -> null }

        // Logan's uploader sends a day's client log with the trace of the request that asked for it; kept as sent.
        on("api/log/upload") { c ->
            logUploads.add(mapOf("traceId" to c.str("traceId"), "logDate" to c.str("logDate"), "businessId" to c.str("businessId"),
                "log" to c.str("logFile")))
            true
        }

        // -- services that can't be had here --
        on("config/v1/security/check/result", "config/ocr/sign") { _ -> throw Fail("9000", "身份核验暂不可用") }
        // -- Auto / thank-you barrages; a received gift at or above the threshold is thanked in the log --
        on("anchor/barrage/content/list") { c ->
            val type = c.int("type")
            val chosen = thanksContent(caller(c).uid)?.get("id")
            page(barrages[caller(c).uid].orEmpty().filter { it["type"] == type }.map { if (type == 1) it + ("status" to (it["id"] == chosen)) else it }, c)
        }
        on("anchor/barrage/save") { c ->
            val list = barrages.getOrPut(caller(c).uid) { ArrayList() }
            val content = c.str("content")?.takeIf { it.isNotBlank() } ?: throw Fail("9000", "请输入弹幕内容")
            val item = c.str("id")?.let { id -> list.firstOrNull { it["id"].toString() == id } ?: throw Fail("9000", "弹幕不存在") }
                ?: mutableMapOf<String, Any?>("id" to nextId().toInt(), "type" to c.int("type"), "status" to true).also { list.add(it) }
            item["content"] = content
            item["intervalTime"] = c.int("intervalTime", 60)
            item["type"] = c.int("type")
            mapOf("id" to item["id"], "content" to content)
        }
        on("anchor/barrage/delete") { c -> barrages[caller(c).uid]?.removeAll { it["id"].toString() == c.str("id") }; true }
        on("anchor/barrage/custom/modify/status") { c ->
            barrages[caller(c).uid]?.firstOrNull { it["id"].toString() == c.str("id") }?.set("status", c.int("status") == 1) ?: throw Fail("9000", "弹幕不存在")
            true
        }
        on("anchor/barrage/config/info") { c ->
            val me = caller(c).uid
            val conf = barrageConfigs[me].orEmpty()
            val threshold = conf["giftThreshold"] as? Int ?: 0
            mapOf("thanksGiftStatus" to (conf["thanksGiftStatus"] ?: false), "newFansThanksStatus" to (conf["newFansThanksStatus"] ?: false),
                "newFansThanksContent" to "感谢关注", "thanksContent" to thanksContent(me), "intervalTime" to (conf["intervalTime"] ?: 60),
                "giftThresholds" to listOf(1, 10, 100).map { mapOf("threshold" to it, "desc" to "$it", "checkStatus" to (it == threshold)) },
                "thanksPlaceholders" to listOf("{username}", "{gift}"))
        }
        on("anchor/barrage/config/save") { c ->
            barrageConfigs.getOrPut(caller(c).uid) { HashMap() }.putAll(mapOf("thanksGiftStatus" to c.bool("thanksGiftStatus"), "thanksContentId" to c.int("thanksContentId"),
                "newFansThanksStatus" to c.bool("newFansThanksStatus"), "giftThreshold" to c.int("giftThreshold"), "intervalTime" to c.int("intervalTime", 60)).filterKeys { c.str(it) != null })
            true
        }
        on("anchor/barrage/log") { c -> page(barrageLog[caller(c).uid].orEmpty().reversed(), c) }

        // -- Host-to-host link: availability, privacy, blacklist, invites, history --
        on("live/facelink/set/available") { c -> linkAvailable.add(caller(c).uid) }
        on("live/facelink/set/unavailable") { c -> linkAvailable.remove(caller(c).uid) }
        on("live/facelink/privacy/get") { c ->
            linkPrivacy[caller(c).uid] ?: mapOf("anchorLevel" to 0, "sameunion" to false, "myfollow" to false, "anchorLevelList" to listOf(0, 5, 10, 20))
        }
        on("live/facelink/privacy/set") { c ->
            linkPrivacy[caller(c).uid] = mutableMapOf("anchorLevel" to c.int("anchorLevel"), "sameunion" to c.bool("sameunion"),
                "myfollow" to c.bool("myfollow"), "anchorLevelList" to listOf(0, 5, 10, 20)); true
        }
        on("live/facelink/recommend/list", "live/facelink/recent/list", "live/facelink/search") { c ->
            val me = caller(c)
            val key = c.str("keyword")
            rooms.values.filter { it.live && it.anchorUid != me.uid }.mapNotNull { users[it.anchorUid] }.distinct()
                .filter { key == null || it.username.contains(key) || it.userId == key }
                .map { u -> mapOf("uid" to u.uid, "username" to u.username, "avatar" to u.avatar, "gender" to 0, "labelList" to null,
                    "canInvite" to canLink(me.uid, u.uid), "toast" to if (canLink(me.uid, u.uid)) null else "对方暂不接受连线") }
        }
        on("live/facelink/backlist/put") { c -> linkBlacklist.getOrPut(caller(c).uid) { LinkedHashSet() }.add(user(c.str("targetUid")).uid); true }
        on("live/facelink/backlist/remove") { c -> linkBlacklist[caller(c).uid]?.remove(user(c.str("targetUid")).uid); true }
        on("live/facelink/backlist") { c ->
            page(linkBlacklist[caller(c).uid].orEmpty().mapNotNull { users[it] }.map { mapOf("uid" to it.uid, "username" to it.username, "avatar" to it.avatar, "gender" to 0, "labelList" to emptyList<Any>()) }, c)
        }
        /** A TOPIC link, once linked, keeps the next of the topics in turn as its word; other games keep none. */
        fun giveTopic(inv: MutableMap<String, Any?>) { if (inv["gameCode"] == "TOPIC") inv["word"] = linkTopics[linkInvites.values.count { it["word"] != null } % linkTopics.size] }
        on("live/facelink/invite") { c ->
            val me = caller(c).uid
            val to = user(c.str("inviteesUid")).uid
            if (!canLink(me, to)) throw Fail("9000", "对方暂不接受连线")
            val id = nextId()
            linkInvites[id] = mutableMapOf("inviteId" to id, "from" to me, "to" to to, "gameCode" to c.str("gameCode"), "status" to "INVITED", "time" to System.currentTimeMillis())
            true
        }
        on("live/facelink/accept", "live/facelink/reject", "live/facelink/invite/cancel") { c ->
            val me = caller(c).uid
            val inv = linkInvites[c.str("inviteId")]?.takeIf { it["status"] == "INVITED" && (it["to"] == me || it["from"] == me) } ?: throw Fail("9000", "邀请已失效")
            inv["status"] = when { c.path.endsWith("accept") -> "LINKED"; c.path.endsWith("reject") -> "REJECTED"; else -> "CANCELLED" }
            if (inv["status"] == "LINKED") giveTopic(inv)
            true
        }
        on("live/facelink/rejectAll") { c -> val me = caller(c).uid; linkInvites.values.filter { it["to"] == me && it["status"] == "INVITED" }.forEach { it["status"] = "REJECTED" }; true }
        on("live/facelink/end") { c ->
            val me = caller(c).uid
            val inv = linkInvites[c.str("faceId")]?.takeIf { it["status"] == "LINKED" && (it["to"] == me || it["from"] == me) } ?: throw Fail("9000", "连线已结束")
            inv["status"] = "ENDED"; true
        }
        on("live/facelink/history/list") { c ->
            val me = caller(c).uid
            page(linkInvites.values.filter { it["status"] in setOf("LINKED", "ENDED") && (it["to"] == me || it["from"] == me) }.reversed().mapNotNull { inv ->
                users[if (inv["from"] == me) inv["to"] else inv["from"]]?.let { mapOf("uid" to it.uid, "username" to it.username, "avatar" to it.avatar, "gender" to 0, "linkTime" to inv["time"], "inviteId" to inv["inviteId"]) }
            }, c)
        }
        // -- IM: the IM login secret of the caller (plain, no decryption) --
        on("msg/message/secret") { c -> mapOf("secret" to "im-${caller(c).accId}", "isNeedDecrypt" to false) }
        // The notices the server holds for each account by list (the request's type: 1 system, 2 activity, 4 guild), newest first
        on("message/official/notify/page") { c ->
            val me = caller(c).uid
            page(notices.filter { it["toUid"] == me && it["listType"].toString() == c.str("type") }.reversed(), c)
        }
        // The host tutorials of a type, with the caller's likes, and their play counts
        on("live/anchor/tutorial/{tutorialType}") { c ->
            val me = caller(c).uid
            tutorials.values.filter { it.type == c.pathArg }.map { t ->
                mapOf("tutorialId" to t.tutorialId, "title" to t.title, "liked" to (me in t.likes), "likeCount" to t.likes.size,
                    "commentCount" to t.comments.size, "userInfo" to userInfo(user(t.authorUid)) + mapOf("followed" to follows.contains(me to t.authorUid)),
                    "unionInfo" to null, "videoInfo" to mapOf("url" to h5("tutorial/${t.tutorialId}.mp4")))
            }
        }
        on("live/anchor/tutorial/like/{tutorialId}") { c -> tutorial(c).likes.add(caller(c).uid) }
        on("live/anchor/tutorial/unlike/{tutorialId}") { c -> tutorial(c).likes.remove(caller(c).uid) }
        on("live/anchor/tutorial/play/count/add/{tutorialId}") { c -> caller(c); ++tutorial(c).plays }
        // Guild requests sent to the caller (status 0 open, 1 agreed, 2 rejected); a request is handled once
        on("message/union/log") { c ->
            val me = caller(c).uid
            page(unionMsgs.filter { it["toUid"] == me }.reversed().map { m ->
                m + mapOf("isbutton" to (m["status"] == 0), "handledResult" to mapOf(1 to "已同意", 2 to "已拒绝")[m["status"]])
            }, c)
        }
        on("union/handle/unionmsg/check") { c -> val m = unionMsg(c); val open = m["status"] == 0
            // An agreement is asked first: whether to join the inviting guild (its unionName)
            mapOf("result" to open, "msg" to if (!open) "该申请已处理" else if (c.int("status") == 1) "确定加入${m["unionName"] ?: "该公会"}吗？" else "") }
        on("union/handle/unionmsg") { c ->
            val m = unionMsg(c)
            if (m["status"] != 0) throw Fail("9000", "该申请已处理")
            m["status"] = c.int("status"); true
        }
        // The audience room. A notice belongs to the anchor (PublishNoticeActivity sends no room): saved for
        //    the caller, read back by the anchor (get) and by viewers (view, by anchorUid or room). Fans-club medal
        //    materials, one per club level.
        val roomNotices = HashMap<String, Pair<String?, String?>>()
        fun notice(uid: String) = roomNotices[uid].let { mapOf("title" to it?.first, "notice" to it?.second, "status" to if (it == null) 0 else 1) }
        on("live/notice/v2/save") { c -> roomNotices[caller(c).uid] = c.str("title") to c.str("notice"); true }
        on("live/notice/v2/get") { c -> notice(caller(c).uid) }
        on("live/notice/v2/view") { c -> notice(c.str("anchorUid")?.let { user(it).uid } ?: room(c).anchorUid) }
        on("fans/club/material") { _ ->
            (1..10).map { mapOf("medalCode" to "$it", "medalTitle" to "Lv$it", "icon" to h5("fans/$it.png"),
                "label1x" to h5("fans/$it@1x.png"), "label2x" to h5("fans/$it@2x.png"), "label3x" to h5("fans/$it@3x.png")) }
        }
        // Moment likes, by the caller, per moment
        on("fun/like") { c ->
            val likers = funLikes.getOrPut(c.str("funId") ?: throw Fail("9000", "动态不存在")) { LinkedHashSet() }
            if (c.bool("liked")) likers.add(caller(c).uid) else likers.remove(caller(c).uid)
            emptyMap<String, Any>()
        }
        // An upload token of the file-upload module: the caller's files go to the Tencent COS stand-in,
        //    under a key prefix of their own, and are read back from h5/upload/; upload reports are taken.
        on("fileupload/v1/token") { c ->
            val u = caller(c)
            mapOf("businessType" to c.str("businessType"), "supplier" to "tencent", "bucket" to "uploads", "region" to "local",
                "host" to "${baseUrl}h5/upload/", "prefix" to "${u.uid}/", "unifyToken" to "upload-${u.uid}-${System.currentTimeMillis()}")
        }
        on("fileupload/v1/report") { c -> caller(c); true }
        // The tracker's collector keeps the records of each upload ({"bps": [records]}) and answers their count
        on("burying-point/collect") { c ->
            val bps = c.body.getAsJsonArray("bps") ?: throw Fail("9000", "no records")
            bps.forEach { collected.add(it.asJsonObject) }
            bps.size()
        }
        // Moments, uploaded through the file-upload token above; a
        // created moment belongs to the caller; the followed feed pages the moments of the accounts the caller follows,
        // newest first; a moment's comments are kept in order.
        on("fun/create") { c ->
            val u = caller(c)
            val fun_ = linkedMapOf<String, Any?>("funId" to "f${nextId()}", "uid" to u.uid, "userId" to u.userId, "username" to u.username,
                "avatar" to u.avatar, "description" to c.str("description"), "address" to c.str("address"), "type" to c.int("type"),
                "createTime" to System.currentTimeMillis(),
                "imgsInfo" to c.body.get("imgParams")?.takeIf { it.isJsonArray }?.asJsonArray?.map { e ->
                    e.asJsonObject.let { mapOf("img" to it.get("img")?.asString, "width" to it.get("width")?.asInt, "height" to it.get("height")?.asInt) } })
            funs.add(0, fun_)
            fun_
        }
        on("fun/follow") { c ->
            val me = caller(c).uid
            val all = funs.filter { follows.contains(me to it["uid"]) }.map { it + mapOf("hasLike" to (funLikes[it["funId"]]?.contains(me) == true),
                "likes" to (funLikes[it["funId"]]?.size ?: 0), "commentCount" to (funComments[it["funId"]]?.size ?: 0)) }
            mapOf("count" to all.size, "funList" to page(all, c), "recommendAnchor" to emptyList<Any>())
        }
        on("fun/get/count") { c -> funs.any { it["uid"] == c.str("uid") } }
        on("fun/comment/create") { c ->
            val u = caller(c)
            funComments.getOrPut(c.str("funId") ?: throw Fail("9000", "动态不存在")) { ArrayList() }
                .add(mapOf("commentId" to "c${nextId()}", "uid" to u.uid, "username" to u.username, "avatar" to u.avatar, "content" to c.str("content")))
            true
        }
        // A category's banners; the state holds none
        on("banner/list/{categoryId}") { _ -> emptyList<Any>() }
        on("fun/comment/list") { c -> val all = funComments[c.str("funId")].orEmpty(); page(all, c) + mapOf("total" to all.size) }
        // The round room's mic queue (per room: anchors on air, added by the room's anchor or admins), and
        //    red packets (a room's packets, put in as RedPacket; each receiver gets an even share of what is left).
        fun anchorItem(u: User, r: Room) = userInfo(u) + mapOf("labelList" to emptyList<Any>(), "isQueued" to (u.uid in roundQueue(r)))
        fun onAir(uid: String?) = uid?.let { users[it] }?.takeIf { u -> rooms.values.any { it.live && it.anchorUid == u.uid } } ?: throw Fail("9000", "主播不在直播中")
        on("live/round/anchor/search") { c ->
            val r = room(c)
            val word = c.str("searchKeyword").orEmpty()
            rooms.values.filter { it.live && it.anchorUid != r.anchorUid }.mapNotNull { users[it.anchorUid] }.distinct()
                .filter { it.username.contains(word) || it.userId == word }.map { anchorItem(it, r) }
        }
        on("live/round/queue/check") { c -> room(c); onAir(c.str("uid")); true }
        on("live/round/queue/add") { c ->
            val r = room(c)
            val me = caller(c).uid
            if (r.anchorUid != me && admins[r.anchorUid]?.contains(me) != true) throw Fail("9000", "你不是该直播间的房管，无法操作")
            val uids = c.body.get("uidList")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: listOfNotNull(c.str("uid"))
            uids.forEach { roundQueue(r).add(onAir(it).uid) }
            true
        }
        on("live/round/queue/remove") { c -> roundQueue(room(c)).remove(c.str("uid")) }
        on("live/round/manage/list") { c ->
            val r = room(c)
            roundQueue(r).mapNotNull { users[it] }.mapIndexed { i, u ->
                userInfo(u) + mapOf("rankNo" to i + 1, "anchorLevel" to 1, "anchorLevelIcon" to "", "state" to roundState(r, u.uid), "labelList" to emptyList<Any>())
            }
        }
        fun packet(c: Call) = redPackets[c.str("redpacketNum")] ?: throw Fail("9000", "红包不存在")
        on("draw/redpacket/info") { c ->
            val p = packet(c)
            val me = caller(c).uid
            val sender = user(p.senderUid)
            val room = rooms[p.liveRoomId]
            val now = System.currentTimeMillis()
            val unmet = p.conditionType == 1 && room != null && !follows.contains(me to room.anchorUid)
            mapOf("baseInfo" to mapOf("status" to 1, "canReceiveTime" to p.canReceiveTime, "senderAvatar" to sender.avatar,
                "senderName" to sender.username, "amount" to p.amount, "count" to p.count, "endTime" to p.endTime,
                "redpacketNum" to p.num, "conditionType" to p.conditionType, "conditionValue" to p.conditionValue,
                "startCountDown" to (p.canReceiveTime - now).coerceAtLeast(0), "conditionTypeDesc" to if (p.conditionType == 1) "关注主播" else "",
                "queueSize" to redPackets.values.count { it.liveRoomId == p.liveRoomId && it.endTime > now }, "title" to null, "desc" to null),
                "receiverList" to p.received.map { (uid, amount) -> mapOf("avatar" to users[uid]?.avatar, "redpacketAmount" to "$amount", "name" to users[uid]?.username) },
                "userReceiverInfo" to mapOf("redpacketAmount" to p.received[me]?.toString()), "receivedCount" to p.received.size,
                "userStatus" to when { me in p.received || p.received.size >= p.count -> 1; unmet -> 2; else -> 0 },
                "noAccessReason" to if (unmet) "关注主播后才能领取" else "", "fansClubAttraction" to null, "fansMemberInfo" to null)
        }
        on("draw/redpacket/receive") { c ->
            val p = packet(c)
            val me = caller(c)
            if (me.uid in p.received) throw Fail("9000", "你已领取过这个红包")
            if (System.currentTimeMillis() < p.canReceiveTime) throw Fail("9000", "红包还未开始")
            val left = p.count - p.received.size
            val share = if (left <= 0) 0L else (p.amount - p.received.values.sum()) / left
            p.received[me.uid] = share
            me.balance += share
            mapOf("success" to (share > 0))
        }
        // A room's activity strip: the banners put up for the room (partsBanners), in order
        on("banner/live/parts") { c -> mapOf("partsBannerList" to partsBanners[room(c).liveRoomId].orEmpty()) }
        // The sponsors of a live's draw-and-guess game: each user who sent that live a gift, once,
        //    biggest total first; no game round is played here, so every sponsor's game is not started (status 0).
        on("draw/sponsor/list") { c ->
            caller(c)
            val r = rooms.values.firstOrNull { it.liveId == c.str("liveId") } ?: throw Fail("9000", "直播不存在")
            r.rewards.groupBy { it.fromUid }.entries.sortedByDescending { e -> e.value.sumOf { it.diamonds } }.mapNotNull { users[it.key] }.map { u ->
                mapOf("sponsorId" to "${r.liveId}-${u.uid}", "sponsorUId" to u.uid.toLong(), "status" to 0, "avatar" to u.avatar,
                    "username" to u.username, "gender" to 0, "levelIcon" to "")
            }
        }
        // The host's background music: list 1 is the caller's favourites (last added first), 2 the most played,
        //    3 all songs; a song is added to or removed from the favourites by its id, and each play is counted.
        fun songs(c: Call, list: List<String>) = list.mapNotNull { songs[it] }.map { it + ("favorite" to if (it["musicId"] in favoriteSongs[caller(c).uid].orEmpty()) 1 else 0) }
        on("live/anchor/music/musicList/{type}") { c ->
            val list = when (c.pathArg) {
                "1" -> favoriteSongs[caller(c).uid].orEmpty().reversed()
                "2" -> songs.keys.sortedByDescending { songPlays[it] ?: 0 }.filter { (songPlays[it] ?: 0) > 0 }
                else -> songs.keys.toList()
            }
            mapOf("musicList" to songs(c, list), "count" to list.size, "version" to "${songs.size}")
        }
        on("live/anchor/music/musicFullInfo/{musicId}") { c -> songs(c, listOf(c.pathArg!!)).firstOrNull() ?: throw Fail("9000", "歌曲不存在") }
        on("live/anchor/music/addFavorite/{musicId}", "live/anchor/music/removeFavorite/{musicId}") { c ->
            val id = c.pathArg!!.takeIf { it in songs } ?: throw Fail("9000", "歌曲不存在")
            val mine = favoriteSongs.getOrPut(caller(c).uid) { LinkedHashSet() }
            if ("addFavorite" in c.path) mine.add(id) else mine.remove(id)
        }
        on("live/anchor/music/play") { c -> caller(c); c.str("musicId")?.let { songPlays[it] = (songPlays[it] ?: 0) + 1 }; true }
        // An invite up to a play-with seat is answered by the invited user: 1 accepts, 2 rejects, 3 blocks the inviter.
        on("accompany/invite/handle/seat") { c ->
            val inv = seatInvites[c.str("inviteId")]?.takeIf { it["toUid"] == caller(c).uid && it["status"] == "INVITED" } ?: throw Fail("9000", "邀请已失效")
            inv["status"] = when (c.int("type")) { 1 -> "ACCEPTED"; 2 -> "REJECTED"; 3 -> "BLOCKED"; else -> throw Fail("9000", "参数错误") }
            true
        }
        // The recommended moments (the moment square) page all moments, newest first, with the caller's like on each
        on("fun/recommend") { c ->
            val me = caller(c).uid
            page(funs.map { it + mapOf("hasLike" to (funLikes[it["funId"]]?.contains(me) == true), "likes" to (funLikes[it["funId"]]?.size ?: 0),
                "commentCount" to (funComments[it["funId"]]?.size ?: 0)) }, c)
        }
        // A room's chest: each caller opens it once and gets the next prize put in it (chestPrizes), none once
        //    it is empty. A viewer's time box in a room opens TIME_BOX_MS after it was first asked for; one box more each period.
        //    The face check's init answers the trace id of the caller's spending gate, FACE_TRIES a day, with the
        //    Tencent channel, an order of its own and a WeBank app id and licence of its own (in the encoded form the app
        //    reads them in), which the face SDK's licence check refuses.
        on("live/chest/open") { c ->
            val r = room(c)
            val me = caller(c).uid
            if (!chestOpened.add(me to r.liveRoomId)) throw Fail("9000", "宝箱已开启")
            val prize = chestPrizes[r.liveRoomId]?.removeFirstOrNull()
            mapOf("title" to if (prize == null) "宝箱空了" else "恭喜获得", "img" to prize?.get("img"), "name" to prize?.get("name"),
                "count" to prize?.get("count"), "days" to prize?.get("days"), "havePrize" to (prize != null), "goodsType" to prize?.get("goodsType"))
        }
        on("draw/timebox/get/latest") { c ->
            val r = room(c)
            val now = System.currentTimeMillis()
            val since = timeBoxes.getOrPut(caller(c).uid to r.liveRoomId) { now }
            val ready = ((now - since) / TIME_BOX_MS).toInt()
            mapOf("level" to ready + 1, "icon" to h5("timebox/${ready + 1}.png"), "canReceive" to (ready > 0),
                "countdown" to (TIME_BOX_MS - (now - since) % TIME_BOX_MS) / 1000, "num" to ready, "dynamicIcon" to "",
                "backgroud" to "", "hidden" to !r.live, "staticIcon" to h5("timebox/${ready + 1}.png"))
        }
        on("config/v1/security/check/init") { c ->
            val me = caller(c)
            val traceId = c.str("traceId")
            if (traceId != "limit-${me.uid}") throw Fail("9000", "验证已失效")
            val day = System.currentTimeMillis() / 86_400_000L
            val tries = faceChecks.count { it["uid"] == me.uid && it["day"] == day }
            if (tries >= FACE_TRIES) throw Fail("20001", "今日验证次数已达上限", mapOf("authFailReason" to "今日验证次数已达上限"))
            val type = c.body.getAsJsonObject("securityType")?.get("securityType")?.asInt
            val orderNo = "face-${nextId()}"
            faceChecks.add(mapOf("uid" to me.uid, "traceId" to traceId, "scene" to c.str("scene"), "orderNo" to orderNo, "day" to day))
            mapOf("traceId" to traceId, "type" to type, "smsSecurityInitRes" to null, "faceAuthenticationInitRes" to mapOf(
                "type" to 2, "url" to null, "faceId" to "faceid-$orderNo", "orderNo" to orderNo, "nonce" to UUID.randomUUID().toString().take(32),
                "sign" to null, "userId" to me.uid, "aliTitle" to null, "wbappid" to faceSecret("stub-face-app"),
                "keyLicence" to faceSecret("stub-licence-$orderNo"), "model" to 0, "needVideo" to 0))
        }
        // The first-recharge offer: the gears the server offers (firstRechargeGears: price and return, in yuan),
        //    to a caller with no paid order yet, for a day from the first ask; the graffiti panel's gifts (graffitiGifts, by id).
        //    A gear's rewards (firstRechargeRewards): one of each kind the tiers show (giftType 1 diamonds, worth the gear's
        //    return; 2 and 3 the room's and the chat room's entry effect; 4 a gift of the panel; 5 a chat bubble; 8 a noble card).
        fun firstRechargeRewards(back: Int) = listOf(
            mapOf("giftType" to 1, "giftName" to "钻石", "amount" to back * 10, "totalPrice" to back * 10, "giftPicture" to h5("gift/diamond.png")),
            mapOf("giftType" to 2, "giftName" to "进场特效", "amount" to 1, "giftDuration" to 3, "giftPicture" to h5("gift/enter.png")),
            mapOf("giftType" to 3, "giftName" to "聊天室进场", "amount" to 1, "giftDuration" to 3, "giftPicture" to h5("gift/chat-enter.png")),
            gifts.first().let { mapOf("giftType" to 4, "giftName" to it.giftName, "giftDesc" to "首充礼物", "amount" to 2, "giftDuration" to 7,
                "giftId" to it.giftId, "tabId" to it.tabId, "giftPicture" to h5("gift/${it.giftId}.png")) },
            mapOf("giftType" to 5, "giftName" to "聊天气泡", "giftDesc" to "发言带气泡", "amount" to 1, "giftDuration" to 7, "giftPicture" to h5("gift/bubble.png")),
            mapOf("giftType" to 8, "giftName" to "贵族体验卡", "giftDesc" to "骑士3天", "amount" to 1, "giftDuration" to 3, "giftPicture" to h5("gift/noble.png")))
        on("trade/firstRecharge/reward/v3") { c ->
            val me = caller(c)
            if (orders.values.any { it["userId"] == me.userId && it["state"] == "COMPLETE" }) throw Fail("9000", "首充活动已结束")
            val since = firstRechargeSince.getOrPut(me.uid) { System.currentTimeMillis() }
            mapOf("expireTime" to since + 86_400_000L, "note" to "", "firstRechargeRewardUnits" to firstRechargeGears.map { (price, back) ->
                mapOf("price" to price, "returnPrice" to back, "liveRewards" to firstRechargeRewards(back), "chatRewards" to emptyList<Any>()) })
        }
        on("trade/gift/graffiti/list") { c ->
            room(c)
            graffitiGifts.mapNotNull { id -> gifts.firstOrNull { it.giftId == id } }.map { gift(it) + ("giftType" to 1) }
        }
        // The host ends an audience mic link by its id; the ids each host ended are kept in order (endedLinks).
        on("live/link/end") { c ->
            val id = c.str("linkId")?.takeIf { it.isNotEmpty() } ?: throw Fail("9000", "参数错误")
            endedLinks.getOrPut(caller(c).uid) { ArrayList() }.add(id)
            voiceLinks[id]?.status = "ENDED"
            true
        }
        // The room's host reports the end of a round of a common game: scene, state (the result) and gameId, kept per room (gameResults).
        on("games/common/end") { c ->
            val r = room(c)
            if (r.anchorUid != caller(c).uid) throw Fail("9000", "你不是该直播间的主播")
            gameResults.getOrPut(r.liveRoomId) { ArrayList() }.add(mapOf("scene" to c.str("scene"), "state" to c.int("state"), "gameId" to c.str("gameId")))
            true
        }
        // The host ends an adventure round by its id; the ids each host ended are kept in order (endedAdventures).
        on("draw/adventure/end") { c ->
            val id = c.str("adventureId")?.takeIf { it.isNotEmpty() } ?: throw Fail("9000", "参数错误")
            endedAdventures.getOrPut(caller(c).uid) { ArrayList() }.add(id)
            true
        }
        // A room's "more rooms" drawer: the other rooms on air (not the one the caller is in), a page from
        //    the cursor ("anchor", an offset) of at most "limit", each with its anchor and the room's link.
        on("live/room/more") { c ->
            val me = caller(c).uid
            val from = c.str("anchor")?.toIntOrNull() ?: 0
            // A first page names the room being watched; a next page names its last room instead.
            val all = rooms.values.filter { it.live && me !in it.audiences && (from > 0 || it.liveRoomId != c.str("liveRoomId")) }
            val list = all.drop(from).take(c.int("limit", 10).coerceAtLeast(1))
            mapOf("anchor" to "${from + list.size}", "end" to (from + list.size >= all.size), "emptyMsg" to "", "count" to all.size,
                "list" to list.map { r -> mapOf("liveRoomId" to r.liveRoomId, "markIcon" to "", "title" to r.title, "anchorUid" to r.anchorUid,
                    "anchorNickName" to users[r.anchorUid]?.username, "anchorAvatar" to users[r.anchorUid]?.avatar, "categoryName" to "",
                    "recTrackInfo" to "", "scheme" to "xxq://plugin/LivePlugin?liveRoomId=${r.liveRoomId}", "topCategoryId" to r.categoryId.toString()) })
        }
        // The host link a room's anchor is in (an accepted invite) as its audience sees it, none when
        //    unlinked; its PK: each side scores the diamonds its anchor received since the link began, the
        //    top three senders take the seats and the first sender the first-reward badge; 300 s of PK, then the penalty.
        fun linkOf(r: Room) = linkInvites.values.lastOrNull { it["status"] == "LINKED" && r.anchorUid in listOf(it["from"], it["to"]) }
        fun otherOf(r: Room, inv: Map<String, Any?>) = users.getValue((if (inv["from"] == r.anchorUid) inv["to"] else inv["from"]) as String)
        on("live/facelink/current/info") { c ->
            val r = room(c)
            linkOf(r)?.let { inv ->
                val other = otherOf(r, inv)
                val otherRoom = rooms.values.lastOrNull { it.anchorUid == other.uid && it.live }
                mapOf("faceId" to inv["inviteId"], "gameCode" to (inv["gameCode"] ?: "PK"), "duration" to PK_SECONDS, "word" to inv["word"],
                    "otherUid" to other.uid, "otherAvatar" to other.avatar, "otherUsername" to other.username, "otherLiveId" to otherRoom?.liveId,
                    "otherLiveRoomId" to otherRoom?.liveRoomId, "isFollowOther" to follows.contains(caller(c).uid to other.uid),
                    "streamInfo" to mapOf("streamId" to "link${inv["inviteId"]}", "pullStreamUrl" to "rtmp://127.0.0.1/live/link${inv["inviteId"]}"))
            }
        }
        on("live/pk/info") { c ->
            val r = room(c)
            val inv = linkOf(r) ?: throw Fail("9000", "当前未在PK")
            val start = inv["time"] as Long
            val elapsed = (System.currentTimeMillis() - start) / 1000
            fun side(anchor: String): Map<String, Any?> {
                val got = rooms.values.flatMap { it.rewards }.filter { it.toUid == anchor && it.time >= start }
                val senders = got.groupBy { it.fromUid }.mapValues { e -> e.value.sumOf { it.diamonds } }.entries.sortedByDescending { it.value }
                val first = got.minByOrNull { it.time }?.let { f -> users[f.fromUid]?.let { mapOf("firstRewardScore" to f.diamonds, "uid" to it.uid, "avatar" to it.avatar, "nickname" to it.username) } }
                return mapOf("popularityKing" to false, "pkScore" to got.sumOf { it.diamonds }, "participantCount" to senders.size, "anchorUid" to anchor,
                    "pkSeatInfoList" to senders.take(3).mapIndexedNotNull { i, e -> users[e.key]?.let { mapOf("identity" to i + 1, "rank" to i + 1, "uid" to it.uid, "avatar" to it.avatar, "nickname" to it.username) } },
                    "firstRewardInfo" to first)
            }
            val other = otherOf(r, inv).uid
            val mine = side(r.anchorUid)
            val theirs = side(other)
            val over = elapsed >= PK_SECONDS
            fun result(a: Map<String, Any?>, b: Map<String, Any?>) = if (!over) "" else compareValues(a["pkScore"] as Long, b["pkScore"] as Long).let { if (it > 0) "WIN" else if (it < 0) "LOSE" else "DRAW" }
            // The PK's buff (type 1) is unlocked by taking the MVP, as the seats' identity 1; the stand-in hands it to neither side.
            val buff = mapOf("buffType" to 1, "buffName" to "MVP", "ownBuffAnchorUid" to "", "buffDesc" to "", "buffIcon" to "", "giftName" to "")
            mapOf("myRoomPkInfo" to mine + ("result" to result(mine, theirs)), "otherRoomPkInfo" to theirs + ("result" to result(theirs, mine)),
                "pkStage" to if (over) 3 else 1, "duration" to if (over) PK_SECONDS + PENALTY_SECONDS else PK_SECONDS, "pkBuffInfo" to buff, "startTime" to start)
        }
        // Audience voice links: a viewer's request is APPLY until the host links it (LINKED); the
        //    room's current link, the linked viewer's audio stream, the viewer's cancel of a request; the host's sona
        //    room finds its live room by its owner.
        fun linkedIn(r: Room) = voiceLinks.values.lastOrNull { it.liveRoomId == r.liveRoomId && it.status == "LINKED" }
        on("live/link/current/info") { c ->
            val r = room(c)
            linkedIn(r)?.let { l ->
                val u = user(l.uid)
                mapOf("linkId" to l.linkId, "anchorUid" to r.anchorUid, "uid" to u.uid, "userId" to u.userId, "type" to 1,
                    "createTime" to l.createTime, "anchorAvatar" to users[r.anchorUid]?.avatar, "userAvatar" to u.avatar)
            }
        }
        // The room's business messages: one session per account that sent the caller an IM message
        //    (msg/message), newest first, with its latest message; a session is read up to the time the caller opened it.
        on("message/list") { c ->
            val me = caller(c).uid
            messages.filter { it["toUid"] == me && it["fromUid"] != null }.groupBy { it["fromUid"] as String }
                .map { (from, list) -> from to list.last() }.sortedByDescending { it.second["time"] as Long }.map { (from, last) ->
                    mapOf("fromUid" to from, "fromUserName" to users[from]?.username, "fromUserAvatar" to users[from]?.avatar,
                        "content" to last["content"], "sendTime" to last["time"].toString(), "messageType" to 1,
                        "isRead" to ((last["time"] as Long) <= (businessRead[me to from] ?: -1L)))
                } + officialMessages.lastOrNull { it["toUid"] == me }?.let { last ->
                    // The official notices sent to the caller are one session (messageType 2) with no sender
                    listOf(mapOf("fromUid" to null, "fromUserName" to "官方通知", "fromUserAvatar" to null, "content" to last["content"],
                        "sendTime" to last["sendTime"].toString(), "messageType" to 2, "isRead" to ((last["sendTime"] as Long) <= (businessRead[me to ""] ?: -1L))))
                }.orEmpty()
        }
        on("message/read") { c ->
            val me = caller(c).uid
            // The official session has no sender: it is read under ""
            businessRead[me to (c.str("fromUid")?.takeIf { it.isEmpty() } ?: user(c.str("fromUid")).uid)] = System.currentTimeMillis(); true
        }
        // The room's up/down swipe list (RecommendInfo: anchor, limit, slideDirection DOWN 0 / UP 1): the live rooms
        //    around the anchor's room in the order they were opened, UP the nearest `limit` before it (topmost first), DOWN the
        //    nearest `limit` after it; end when no more lie that way.
        on("home/rec/v1/swipe") { c ->
            caller(c)
            val anchor = c.str("anchor")
            val all = rooms.values.filter { it.live || it.liveRoomId == anchor }
            val at = all.indexOfFirst { it.liveRoomId == anchor }
            val side = (if (c.int("slideDirection") == 1) all.take(maxOf(at, 0)) else all.drop(at + 1)).filter { it.liveRoomId != anchor }
            val limit = c.int("limit", 5)
            val page = if (c.int("slideDirection") == 1) side.takeLast(limit) else side.take(limit)
            mapOf("anchor" to (anchor ?: ""), "count" to page.size, "emptyMsg" to "", "end" to (side.size <= limit),
                "list" to page.map { mapOf("liveRoomId" to it.liveRoomId, "coverImg" to it.coverImg) })
        }
        on("live/link/stream") { c ->
            val r = room(c)
            val l = linkedIn(r)?.takeIf { it.uid == caller(c).uid } ?: throw Fail("9000", "连麦已结束")
            mapOf("streamId" to "voice${l.linkId}", "streamRoomId" to r.liveRoomId, "supplier" to "TRTC")
        }
        on("live/link/cancel") { c ->
            val l = voiceLinks[c.str("linkId")]?.takeIf { it.uid == caller(c).uid && it.status == "APPLY" } ?: throw Fail("9000", "申请已失效")
            l.status = "CANCELLED"
            true
        }
        on("sona/play/voicelink") { c ->
            val me = caller(c).uid
            val id = c.str("roomId")
            val owner = sonaRooms[id]?.get("uid")
            val r = rooms[id] ?: rooms.values.lastOrNull { it.live && it.anchorUid == owner } ?: throw Fail("9000", "房间不存在")
            val l = linkedIn(r)?.takeIf { it.uid == me || r.anchorUid == me } ?: throw Fail("9000", "连麦已结束")
            mapOf("supplier" to "ZEGO", "type" to "AUDIO", "pushMode" to "RTC", "pullMode" to "RTC", "streamId" to "voice${l.linkId}",
                "streamRoomId" to mapOf("ZEGO" to r.liveRoomId))
        }
        // The shark game of a host link played as SHARK: 16 teeth, one bites (the host who pulls it
        //    loses); the first 10 s of the link are the start (state 0), then play (1), over once the biting tooth is out (2).
        //    A viewer's X-ray is a perspective gift to the room's host and shows one safe tooth not yet out; each side
        //    ranks its senders by the diamonds its host received since the link began.
        fun sharkOf(inv: Map<String, Any?>?) = inv?.takeIf { it["gameCode"] == "SHARK" }
            ?.let { sharkGames.getOrPut(it["inviteId"] as String) { SharkGame((1..SHARK_TEETH).random()) } }
        fun sharkGift(id: Int) = gifts.first { it.giftId == id }.let { mapOf("id" to "${it.giftId}", "giftType" to 0, "name" to it.giftName, "url" to h5("gift/${it.giftId}.png"), "price" to it.price) }
        on("live/facelink/shark/tooth/list") { c ->
            caller(c)
            val game = sharkOf(linkInvites[c.str("faceId")]) ?: throw Fail("9000", "游戏已结束")
            (1..SHARK_TEETH).map { mapOf("toothNo" to it, "state" to if (it in game.pulled) 1 else 0) }
        }
        on("live/facelink/shark/tooth/choose") { c ->
            val me = caller(c).uid
            val inv = linkInvites[c.str("faceId")]?.takeIf { it["status"] == "LINKED" && me in listOf(it["from"], it["to"]) }
            val game = sharkOf(inv)?.takeIf { it.bitten == null } ?: throw Fail("9000", "游戏已结束")
            val no = c.int("toothNo").takeIf { it in 1..SHARK_TEETH && it !in game.pulled } ?: throw Fail("9000", "这颗牙已拔过")
            game.pulled.add(no)
            if (no == game.badTooth) game.bitten = me
            mapOf("isSafe" to (no != game.badTooth))
        }
        on("live/facelink/shark/info") { c ->
            val r = room(c)
            val inv = linkOf(r)
            val game = sharkOf(inv) ?: throw Fail("9000", "游戏已结束")
            val me = caller(c).uid
            val start = inv!!["time"] as Long
            fun rank(anchor: String) = rooms.values.flatMap { it.rewards }.filter { it.toUid == anchor && it.time >= start }
                .groupBy { it.fromUid }.mapValues { e -> e.value.sumOf { it.diamonds } }.entries.sortedByDescending { it.value }.take(3)
                .mapIndexedNotNull { i, e -> users[e.key]?.let { mapOf("rank" to i + 1, "uid" to it.uid, "avatar" to it.avatar, "username" to it.username,
                    "giftIcon" to h5("gift/$SHARK_BISCUIT_GIFT.png"), "score" to e.value) } }
            mapOf("state" to when { game.bitten != null -> 2; System.currentTimeMillis() - start < 10_000 -> 0; else -> 1 },
                "result" to (game.bitten != null && game.bitten != r.anchorUid),
                "toothList" to (1..SHARK_TEETH).map { mapOf("toothNo" to it, "state" to if (it in game.pulled) 1 else 0, "isOpen" to (it in game.shown[me].orEmpty())) },
                "ourSideRank" to rank(r.anchorUid), "otherSideRank" to rank(otherOf(r, inv).uid),
                "biscuitGift" to sharkGift(SHARK_BISCUIT_GIFT), "perspectiveGift" to sharkGift(SHARK_XRAY_GIFT), "linkStartTime" to start)
        }
        on("live/facelink/reward/perspective/gift") { c ->
            val r = room(c)
            val game = sharkOf(linkOf(r))?.takeIf { it.bitten == null } ?: throw Fail("9000", "游戏已结束")
            val me = caller(c).uid
            val safe = (1..SHARK_TEETH).firstOrNull { it != game.badTooth && it !in game.pulled && it !in game.shown[me].orEmpty() }
            val reward = handlers.getValue("trade/reward/gift")(Call(c.method, c.path, c.query + ("giftId" to "$SHARK_XRAY_GIFT"), c.body, c.headers))
            safe?.let { game.shown.getOrPut(me) { LinkedHashSet() }.add(it) }
            mapOf("success" to (safe != null), "toothNo" to (safe ?: 0), "rewardResult" to reward)
        }
        on("live/facelink/tooth/notice") { c ->
            val game = sharkOf(linkOf(room(c))) ?: throw Fail("9000", "游戏已结束")
            game.hints.add(caller(c).uid to c.int("toothNo"))
            true
        }
        // Category lists: a category's live rooms, paged; search: the live rooms whose title or
        //    anchor name holds the keyword, and the users whose name holds it, a page of pageSize from pageNo.
        on("categories/display", "categories/display/sub/{liveCategoryId}") { c ->
            val category = (c.pathArg ?: c.str("categoryId"))?.toIntOrNull()
            page(rooms.values.filter { it.live && it.categoryId == category }.map { homeRoom(it) }, c)
        }
        on("search/v1/index", "yuerlive/search/index") { c ->
            caller(c)
            val key = c.str("keys")?.trim().orEmpty()
            val size = c.int("pageSize", 20).coerceAtLeast(1)
            fun <T> pageOf(all: List<T>) = all.drop(c.int("pageNo") * size).take(size)
            val lives = rooms.values.filter { r -> r.live && (r.title.contains(key) || users[r.anchorUid]?.username?.contains(key) == true) }
            mapOf("expId" to "", "category" to emptyList<Any>(),
                "user" to pageOf(users.values.filter { it.username.contains(key) }).map { mapOf("uid" to it.uid, "nickname" to it.username, "avatar" to it.avatar) },
                "liveRoom" to mapOf("liveRoomResults" to pageOf(lives).map { r -> mapOf("scheme" to "xxq://plugin/LivePlugin?liveRoomId=${r.liveRoomId}",
                    "title" to r.title, "coverImgSmall" to r.coverImg, "uid" to r.anchorUid, "hotValue" to r.rewards.sumOf { it.diamonds }, "status" to "1",
                    "anchorNickName" to users[r.anchorUid]?.username, "anchorAvatar" to users[r.anchorUid]?.avatar, "coverImage" to r.coverImg,
                    "liveType" to r.liveType, "direction" to 0, "pullUrls" to null, "highlight" to listOf(key), "liveRoomId" to r.liveRoomId,
                    "roomType" to 0, "label" to "", "labelScheme" to "", "accompanyHint" to "", "accompanyStatus" to "") }))
        }
        // Sona games: the owner starts a game in a sona room (GameVO); a team member invites a user,
        //    who stays invited until answering (status 1 or accept joins the team, else declines); ending it ends the game
        //    for its owner and takes a member out of the team, as leaving does. The robot (type 1) plays only an empty
        //    team: with others in it the app is asked to confirm (401), and type 2 sends them out; the app reads the code
        //    of the envelope, 200 for a robot game begun.
        fun sonaGame(c: Call) = sonaGames[c.str("gameId")]?.takeIf { it.on } ?: throw Fail("9000", "游戏已结束")
        fun gameVo(g: SonaGame) = mapOf("gameId" to g.gameId, "status" to if (g.on) 1 else 0, "imgUrl" to h5("game/${g.code}.png"),
            "gameCode" to g.code, "gamePath" to "", "gameType" to 0, "isRobot" to if (g.robot) 1 else 0, "gameUrl" to h5("game/${g.code}"),
            "name" to g.code, "gameRatio" to 1.0, "gameSize" to 2, "ownerUid" to g.ownerUid)
        fun roomMembers(roomId: String?) = (rooms[roomId]?.let { listOf(it.anchorUid) + it.audiences } ?: listOfNotNull(sonaRooms[roomId]?.get("uid") as String?))
            .distinct().mapNotNull { users[it] }
        fun teamMember(g: SonaGame?, u: User) = mapOf("uid" to u.uid, "avatar" to u.avatar, "nickname" to u.username, "otherStatus" to null,
            "joinStatus" to if (g?.team?.get(u.uid) == true) 1 else 0, "inviteStatus" to if (g?.team?.get(u.uid) == false) 1 else 0)
        on("sona/game/start") { c ->
            val u = caller(c)
            val roomId = c.str("roomId")?.takeIf { it in sonaRooms || it in rooms } ?: throw Fail("9000", "房间不存在")
            val g = SonaGame("g${nextId()}", c.str("gameId") ?: throw Fail("9000", "参数错误"), u.uid, roomId)
            g.team[u.uid] = true
            sonaGames[g.gameId] = g
            mapOf("gameVO" to gameVo(g))
        }
        on("sona/game/user/invite") { c ->
            val g = sonaGame(c)
            if (g.team[caller(c).uid] != true) throw Fail("9000", "你不在队伍中")
            val to = user(c.str("uid")).uid
            if (g.team[to] == true) throw Fail("9000", "对方已在队伍中")
            g.team[to] = false
            true
        }
        on("sona/game/user/invite/handle") { c ->
            val g = sonaGame(c)
            val me = caller(c).uid
            if (g.team[me] != false) throw Fail("9000", "邀请已失效")
            if (c.str("status") == "1" || c.bool("accept")) g.team[me] = true else g.team.remove(me)
            true
        }
        on("sona/game/end", "sona/game/team/leave") { c ->
            val g = sonaGame(c)
            val me = caller(c).uid
            if (c.path.endsWith("end") && me == g.ownerUid) g.on = false else g.team.remove(me) ?: throw Fail("9000", "你不在队伍中")
            true
        }
        on("sona/game/robot/start") { c ->
            val g = sonaGame(c)
            caller(c)
            if (c.int("type") == 1 && g.team.size > 1) throw Fail("401", "与机器人对战将请出队伍中的其他人，确定吗？")
            g.team.keys.retainAll(setOf(g.ownerUid))
            g.robot = true
            throw Fail("200", "已开始人机对战")
        }
        on("sona/game/info/team") { c ->
            caller(c)
            val g = sonaGames[c.str("gameId")] ?: throw Fail("9000", "游戏不存在")
            mapOf("teamMemberList" to g.team.mapNotNull { (uid, accepted) -> users[uid]?.let { mapOf("uid" to it.uid, "nickname" to it.username,
                "avatar" to it.avatar, "role" to if (uid == g.ownerUid) 1 else 2, "accept" to accepted) } },
                "teamMemberCount" to g.team.count { it.value }, "teamInviteCount" to g.team.count { !it.value }, "teamTotalCount" to 2,
                "gameVO" to gameVo(g), "intro" to "")
        }
        on("sona/game/v2/online/list") { c ->
            val me = caller(c).uid
            val g = sonaGames.values.lastOrNull { it.on && it.roomId == c.str("roomId") }
            val p = page(roomMembers(c.str("roomId")).filter { it.uid != me }.map { teamMember(g, it) }, c)
            mapOf("userPageResult" to p, "intro" to "", "isRobot" to if (g?.robot == true) 1 else 0)
        }
        on("sona/game/online/search") { c ->
            val me = caller(c).uid
            val key = c.str("keyword").orEmpty()
            val g = sonaGames.values.lastOrNull { it.on && it.roomId == c.str("roomId") }
            roomMembers(c.str("roomId")).filter { it.uid != me && (it.username.contains(key) || it.userId == key) }.map { teamMember(g, it) }
        }
        // The round room: the anchor on air in the room with the length of its mic queue; an anchor in the
        //    queue quits it.
        on("live/round/on/info") { c ->
            val r = room(c)
            val a = user(roundOnAir[r.liveRoomId] ?: r.anchorUid)
            mapOf("anchorUid" to a.uid, "username" to a.username, "avatar" to a.avatar, "roundQueueSize" to roundQueue(r).size,
                "isFollow" to follows.contains(caller(c).uid to a.uid), "fansClubInfo" to null, "labelList" to emptyList<Any>())
        }
        on("live/round/quit") { c -> if (!roundQueue(room(c)).remove(caller(c).uid)) throw Fail("9000", "你不在排麦队列中"); true }
        // A super manager's room commands: warn a room's host, ban the room for a time (it goes off air),
        //    lift the ban; each is kept in roomCommands.
        fun superCommand(c: Call, command: String): Room {
            val me = caller(c).uid
            if (me !in superManagers) throw Fail("9000", "无权操作")
            return room(c).also { roomCommands.add(mapOf("uid" to me, "liveRoomId" to it.liveRoomId, "command" to command, "duration" to c.int("duration"))) }
        }
        on("live/command/warn") { c -> superCommand(c, "warn"); true }
        on("live/command/block") { c -> superCommand(c, "block").takeIf { it.live }?.let { stop(it) }; true }
        on("live/command/block/cancel") { c -> superCommand(c, "unblock"); true }
        // A room share taken: the share's way (draw/forward) and the anchor action report, by the caller
        on("draw/forward") { c -> shareReports.add(mapOf("uid" to caller(c).uid, "way" to c.int("way"))); true }
        on("anchor/task/v1/report/action") { c ->
            shareReports.add(mapOf("uid" to caller(c).uid, "anchorUid" to c.str("anchorUid"), "action" to c.str("action"))); true
        }
        // A host tutorial's comments, oldest first, a page from the cursor; a comment may answer another
        //    (replyCommentId) and its commenter (replyUid); the tutorial's author deletes the tutorial.
        on("live/anchor/tutorial/comment/{tutorialId}") { c ->
            val t = tutorial(c)
            val u = caller(c)
            val content = c.str("content")?.takeIf { it.isNotBlank() } ?: throw Fail("9000", "请输入评论内容")
            val reply = c.str("replyCommentId")?.let { id -> t.comments.firstOrNull { it["commentId"] == id } ?: throw Fail("9000", "评论不存在") }
            t.comments.add(mapOf("commentId" to "tc${nextId()}", "uid" to u.uid, "userInfo" to userInfo(u), "content" to content,
                "replyUserInfo" to (c.str("replyUid") ?: reply?.get("uid") as String?)?.let { userInfo(user(it)) },
                "replyCommentContent" to reply?.get("content"), "createTime" to System.currentTimeMillis()))
            true
        }
        on("live/anchor/tutorial/comments/{tutorialId}") { c -> caller(c); page(tutorial(c).comments, c) }
        on("live/anchor/tutorial/delete/{tutorialId}") { c ->
            val t = tutorial(c)
            if (t.authorUid != caller(c).uid) throw Fail("9000", "无权操作")
            tutorials.remove(t.tutorialId)
            true
        }
        // A moment's detail with the caller's like, its likes, comments and views; its owner removes it;
        //    a comment is removed by its commenter or the moment's owner; a reply names the comment and the user it answers;
        //    views are counted per moment.
        fun funOf(c: Call) = funs.firstOrNull { it["funId"] == c.str("funId") } ?: throw Fail("9000", "动态不存在")
        on("fun/particulars") { c ->
            val me = caller(c).uid
            val f = funOf(c)
            f + mapOf("hasLike" to (funLikes[f["funId"]]?.contains(me) == true), "likes" to (funLikes[f["funId"]]?.size ?: 0),
                "commentCount" to (funComments[f["funId"]]?.size ?: 0), "isFollow" to follows.contains(me to f["uid"]),
                "pageView" to (funViews[f["funId"]] ?: 0), "funDeleted" to false)
        }
        on("fun/remove") { c ->
            val f = funOf(c)
            if (f["uid"] != caller(c).uid) throw Fail("9000", "无权操作")
            funs.remove(f)
            emptyMap<String, Any>()
        }
        on("fun/comment/reply") { c ->
            val u = caller(c)
            val f = funOf(c)
            val to = funComments[f["funId"]]?.firstOrNull { it["commentId"] == c.str("commentId") } ?: throw Fail("9000", "评论不存在")
            funComments.getValue(f["funId"] as String).add(mapOf("commentId" to "c${nextId()}", "uid" to u.uid, "username" to u.username,
                "avatar" to u.avatar, "content" to c.str("content"), "replyCommentId" to to["commentId"], "replyUid" to (c.str("uid") ?: to["uid"]),
                "replyUsername" to users[c.str("uid") ?: to["uid"]]?.username))
            true
        }
        on("fun/comment/remove") { c ->
            val me = caller(c).uid
            val f = funOf(c)
            val list = funComments[f["funId"]] ?: throw Fail("9000", "评论不存在")
            val comment = list.firstOrNull { it["commentId"] == c.str("commentId") } ?: throw Fail("9000", "评论不存在")
            if (comment["uid"] != me && f["uid"] != me) throw Fail("9000", "无权操作")
            list.remove(comment)
        }
        on("fun/add/page/view") { c -> caller(c); val id = funOf(c)["funId"] as String; funViews[id] = (funViews[id] ?: 0) + c.int("count", 1); true }
        // The official notices sent to the caller (the private messages' official page), newest first
        on("message/official") { c ->
            val me = caller(c).uid
            officialMessages.filter { it["toUid"] == me }.reversed().map { m ->
                mapOf("title" to m["title"], "content" to m["content"], "image" to m["image"], "sendTime" to m["sendTime"],
                    "sendTimeStr" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(m["sendTime"] as Long)))
            }
        }
        // The H5 offline packages (the H5 container's preload): the list the server holds, its version changing with the list
        on("sys/h5/query/offline/records") { c ->
            caller(c)
            mapOf("version" to "${h5Offline.hashCode()}", "opportunity" to null, "list" to h5Offline.toList())
        }
        // The custom-made gifts: a gift's panel data (its price and the options of its tabs, customTabs by giftId; any
        //    other gift is taken off, 8012), and the words check: empty words, or longer than the words tabs allow, are refused.
        on("trade/gift/custom") { c ->
            room(c)
            val gift = gifts.firstOrNull { it.giftId == c.int("giftId") } ?: throw Fail("8012", "礼物已下架")
            val tabs = customTabs[gift.giftId] ?: throw Fail("8012", "礼物已下架")
            mapOf("giftId" to gift.giftId, "price" to gift.price, "enableSuperCombo" to false, "giftExtra" to mapOf("isFree" to false),
                "giftNumConfig" to mapOf("customizeOption" to false, "giftNumbers" to emptyList<Any>()), "customList" to tabs, "opId" to 0, "giftType" to 0)
        }
        on("trade/gift/custom/check") { c ->
            room(c)
            val words = c.str("words").orEmpty().trim()
            if (words.isEmpty()) throw Fail("9000", "请输入定制文字")
            val max = customTabs.values.flatten().filter { it["type"] == CUSTOM_WORDS_TAB }.mapNotNull { it["maxLength"] as? Int }.maxOrNull()
            if (max != null && words.length > max) throw Fail("9000", "定制文字最多${max}个字")
            true
        }
        // Play-with (accompany) seats, by liveRoomId (playWiths). The host's settings (setting/update: microPrice,
        //    gameId, gameName) open play-with in the host's live room with four seats, and the room's enter answers newAccompany;
        //    a viewer takes a free seat (the first empty one when no seatId is given), or on a paid seat reserves one (occupy: a
        //    tradeNo) and pays its price in diamonds from the balance (8500 when short) or cancels. Seat down, the host's kick and
        //    delete free a seat; the host's blacklist (by host) takes the user off and refuses their seat-up. A seated user asks
        //    to play (intend: gameState 1, queued; a free cut-in moves them first, once per room); the host's start plays with a
        //    seat (gameState 2); end with type 1 ends the game, the host's end without a type also clears the seats and closes.
        class Seat(val seatId: String) { var uid: String? = null; var state = 0; var game = 0; var mic = 0; var tradeNo: String? = null }
        class PlayWith(val room: Room, val seats: List<Seat>) {
            var price = 0; var gameId = room.categoryId; var gameName = ""; var playingTime = 0L
            val intents = ArrayList<String>()
        }
        val playWiths = HashMap<String, PlayWith>()
        val seatBlacklist = HashMap<String, LinkedHashSet<String>>()
        val freeCutIns = HashSet<Pair<String, String>>()
        fun playWith(c: Call) = room(c).let { r -> playWiths[r.liveRoomId] ?: throw Fail("9000", "主播未开启开黑") }
        fun hostPlayWith(c: Call) = caller(c).let { u -> playWiths.values.firstOrNull { it.room.anchorUid == u.uid && it.room.live } ?: throw Fail("9000", "未开启开黑") }
        fun seatOf(p: PlayWith, id: String?) = p.seats.firstOrNull { it.seatId == id } ?: throw Fail("9000", "麦位不存在")
        fun seatById(id: String?) = playWiths.values.flatMap { p -> p.seats.map { p to it } }.firstOrNull { it.second.seatId == id } ?: throw Fail("9000", "麦位不存在")
        fun mySeat(p: PlayWith, u: User) = p.seats.firstOrNull { it.uid == u.uid && it.state == 2 } ?: throw Fail("9000", "你不在麦上")
        fun canManage(p: PlayWith, u: User) { if (p.room.anchorUid != u.uid && admins[p.room.anchorUid]?.contains(u.uid) != true && u.uid !in superManagers) throw Fail("9000", "无权操作") }
        fun seatMap(s: Seat) = mapOf("seatId" to s.seatId.toInt(), "seatState" to s.state, "gameState" to s.game, "micState" to s.mic,
            "user" to users[s.uid]?.let { mapOf("uid" to it.uid, "username" to it.username, "avatar" to it.avatar, "isAnchor" to rooms.values.any { r -> r.anchorUid == it.uid && r.live }) })
        fun rtcInfo(p: PlayWith, u: User) = mapOf("rtcSupplier" to "TRTC", "rtcRoomId" to p.room.liveRoomId, "rtcRoomToken" to "rtc-${p.room.liveRoomId}-${u.uid}",
            "rtcUserId" to u.uid, "rtcAppId" to "", "cdnAppId" to "", "cdnBizId" to "", "uid" to u.uid)
        // The seat asked for, else the first empty one; a blacklisted user, a seat taken by another or a second seat is refused.
        fun pickSeat(p: PlayWith, u: User, id: String?): Seat {
            if (u.uid in seatBlacklist[p.room.anchorUid].orEmpty()) throw Fail("9000", "你已被主播拉黑，暂时无法上麦")
            if (p.seats.any { it.uid == u.uid && it.state == 2 }) throw Fail("9000", "你已在麦上")
            val s = id?.toIntOrNull()?.let { seatOf(p, it.toString()) } ?: p.seats.firstOrNull { it.state == 0 || it.uid == u.uid } ?: throw Fail("9000", "麦位已满")
            if (s.state != 0 && s.uid != u.uid) throw Fail("9000", "麦位已被占用")
            return s
        }
        // A seat taken or freed goes to the room's chat room as the seat message (10291), which the seat panels show.
        fun seatMessage(p: PlayWith, s: Seat, downType: String? = null) = toChatRoom(p.room.liveRoomId, com.google.gson.Gson().toJson(mapOf("type" to 10291,
            "data" to seatMap(s) + mapOf("timestamp" to System.currentTimeMillis(), "seatDownType" to downType))))
        fun free(p: PlayWith, s: Seat, downType: String) { p.intents.remove(s.uid); s.uid = null; s.state = 0; s.game = 0; s.mic = 0; s.tradeNo = null; seatMessage(p, s, downType) }
        fun seatUp(p: PlayWith, s: Seat, u: User): Map<String, Any?> {
            s.uid = u.uid; s.state = 2; s.game = 0; s.mic = 0; s.tradeNo = null
            seatMessage(p, s)
            return mapOf("rtcInfo" to rtcInfo(p, u), "seatInfo" to seatMap(s))
        }
        val enter = handlers.getValue("live/v3/room/biz/enter")
        on("live/v3/room/biz/enter") { c -> (enter(c) as Map<*, *>) + ("newAccompany" to (room(c).liveRoomId in playWiths)) }
        // The games (categoryIds) that offer play-with and each host's play-with switch, saved by setting/update
        //    (accompanySwitch) before a live too. The start page's category info answers both for its game; a room the
        //    host opens with play-with on (accompany) opens its seats.
        val accompanyGames = setOf(2)
        val accompanyOn = HashMap<String, Boolean>()
        val categoryInfo = handlers.getValue("live/pre/category/info")
        on("live/pre/category/info") { c ->
            val info = categoryInfo(c) as Map<*, *>
            val can = info["categoryId"] in accompanyGames
            info + ("anchorAccompanyVO" to mapOf("canAccompany" to can, "accompany" to (can && accompanyOn[caller(c).uid] == true)))
        }
        val create = handlers.getValue("live/v2/room/create")
        on("live/v2/room/create", "live/room/create") { c ->
            (create(c) as Map<*, *>).also { if (c.bool("accompany")) handlers.getValue("accompany/setting/update")(c) }
        }
        on("accompany/setting/update") { c ->
            val u = caller(c)
            c.str("accompanySwitch")?.let { accompanyOn[u.uid] = c.bool("accompanySwitch") }
            val r = rooms.values.firstOrNull { it.anchorUid == u.uid && it.live } ?: if (c.str("accompanySwitch") != null) return@on true else throw Fail("9000", "请先开播")
            val p = playWiths.getOrPut(r.liveRoomId) { PlayWith(r, List(4) { Seat(nextId()) }) }
            c.str("microPrice")?.let { p.price = c.int("microPrice").coerceAtLeast(0) }
            c.str("gameId")?.let { p.gameId = c.int("gameId") }
            c.str("gameName")?.let { p.gameName = it }
            // Without a game name the play-with plays the room's category (its name as the category info gives it).
            if (p.gameName.isEmpty()) p.gameName = categoryName(p.gameId.coerceAtLeast(1))
            true
        }
        on("accompany/seat/info") { c ->
            val p = playWiths[room(c).liveRoomId]
            mapOf("isFill" to (p?.seats?.any { it.state == 0 } == true), "fillUrl" to p?.let { h5("accompany/fill/${it.room.liveRoomId}") }.orEmpty(),
                "seatPrice" to (p?.price ?: 0), "playingTime" to (p?.playingTime ?: 0L), "seatList" to p?.seats?.map { seatMap(it) }.orEmpty(),
                "game" to p?.let { mapOf("gameId" to it.gameId, "gameName" to it.gameName, "appIcon" to h5("game/${it.gameId}.png"),
                    "appBackground" to h5("game/${it.gameId}_bg.png"), "appHengBackground" to h5("game/${it.gameId}_bg_h.png"), "assistantBackground" to h5("game/${it.gameId}_bg_a.png"), "gameSchema" to "") })
        }
        on("accompany/seat/up", "accompany/seat/up/free") { c ->
            val u = caller(c)
            val p = playWith(c)
            if (p.price > 0) throw Fail("9000", "该麦位需付费上麦")
            seatUp(p, pickSeat(p, u, c.str("seatId")), u)
        }
        on("accompany/seat/up/occupy") { c ->
            val u = caller(c)
            val p = playWith(c)
            val s = pickSeat(p, u, c.str("seatId"))
            p.seats.filter { it !== s && it.uid == u.uid }.forEach { free(p, it, "SEAT_DOWN_SELF") }
            s.uid = u.uid; s.state = 1; s.tradeNo = "T" + nextId()
            mapOf("tradeNo" to s.tradeNo, "seatInfo" to seatMap(s))
        }
        on("accompany/seat/up/pay", "accompany/seat/up/pay/cancel") { c ->
            val u = caller(c)
            val (p, s) = playWiths.values.flatMap { p -> p.seats.map { p to it } }
                .firstOrNull { (_, s) -> s.tradeNo != null && s.tradeNo == c.str("tradeNo") && s.uid == u.uid } ?: throw Fail("9000", "订单不存在")
            if (c.path.endsWith("cancel")) { free(p, s, "SEAT_DOWN_SELF"); return@on true }
            if (p.price > u.balance) throw Fail("8500", "余额不足，请充值")
            u.balance -= p.price
            u.spent += p.price
            seatUp(p, s, u)
        }
        on("accompany/seat/down") { c -> val p = playWith(c); val s = mySeat(p, caller(c)); if (s.seatId != c.str("seatId")) throw Fail("9000", "麦位不存在"); free(p, s, "SEAT_DOWN_SELF"); true }
        on("accompany/seat/kick") { c -> val p = playWith(c); canManage(p, caller(c)); seatOf(p, c.str("seatId")).let { free(p, it, "SEAT_DOWN_ADMIN") }; true }
        on("accompany/seat/delete") { c -> val (p, s) = seatById(c.str("seatId")); if (p.room.anchorUid != caller(c).uid) throw Fail("9000", "无权操作"); free(p, s, "SEAT_DOWN_ADMIN"); true }
        on("accompany/mic/manage") { c -> val p = playWith(c); canManage(p, caller(c)); seatOf(p, c.str("seatId")).mic = if (c.bool("open")) 0 else 1; true }
        on("accompany/add/blacklist", "accompany/remove/blacklist") { c ->
            val host = caller(c).uid
            val uid = user(c.str("uid")).uid
            if (c.path.startsWith("accompany/remove")) return@on seatBlacklist[host]?.remove(uid) == true
            seatBlacklist.getOrPut(host) { LinkedHashSet() }.add(uid)
            playWiths.values.filter { it.room.anchorUid == host }.forEach { p -> p.seats.filter { it.uid == uid }.forEach { free(p, it, "SEAT_DOWN_BLACKLIST") } }
            true
        }
        on("accompany/intend") { c ->
            val u = caller(c)
            val p = playWith(c)
            val s = mySeat(p, u).takeIf { it.seatId == c.str("seatId") } ?: throw Fail("9000", "麦位不存在")
            s.game = 1
            if (u.uid !in p.intents) p.intents.add(u.uid)
            true
        }
        on("accompany/free/cutIn") { c ->
            val u = caller(c)
            val p = playWith(c)
            if (u.uid !in p.intents) throw Fail("9000", "你不在排队中")
            if (!freeCutIns.add(p.room.liveRoomId to u.uid)) throw Fail("9000", "免费插队次数已用完")
            p.intents.remove(u.uid); p.intents.add(0, u.uid)
            true
        }
        on("accompany/start") { c ->
            val p = hostPlayWith(c)
            val s = seatOf(p, c.str("seatId")).takeIf { it.state == 2 } ?: throw Fail("9000", "麦位上没有用户")
            p.seats.forEach { it.game = if (it === s) 2 else if (it.game == 2) 0 else it.game }
            p.intents.remove(s.uid)
            p.playingTime = System.currentTimeMillis()
            true
        }
        on("accompany/end") { c ->
            val u = caller(c)
            val p = playWith(c)
            val playing = p.seats.firstOrNull { it.game == 2 }
            if (p.room.anchorUid != u.uid && playing?.uid != u.uid) throw Fail("9000", "无权操作")
            playing?.game = 0
            p.playingTime = 0L
            if (c.str("type") == null) { p.seats.forEach { free(p, it, "SEAT_DOWN_CLOSE") }; playWiths.remove(p.room.liveRoomId) }
            true
        }
        // The room's game is complete (a gobang kick-out reports it, whoever is kicked): the running game ends when the caller
        //    is its host or player; the answer says whether one ended.
        on("accompany/complete") { c ->
            val u = caller(c)
            val p = playWiths[room(c).liveRoomId] ?: return@on false
            val playing = p.seats.firstOrNull { it.game == 2 }?.takeIf { p.room.anchorUid == u.uid || it.uid == u.uid }
            playing?.game = 0
            playing != null
        }
        // A viewer's game link reports ready (status 1) or failed to the room's host (anchorUid): kept per room and viewer.
        val linkReady = HashMap<Pair<String, String>, Int>()
        on("accompany/report/ready") { c ->
            val r = room(c)
            linkReady[r.liveRoomId to caller(c).uid] = c.int("status")
            r.anchorUid == c.str("anchorUid") && c.int("status") == 1
        }
        on("accompany/query/rtcInfo") { c -> val u = caller(c); val p = playWith(c); mySeat(p, u); rtcInfo(p, u) }
        on("live/action/room/wake/up") { c ->
            val u = caller(c)
            val p = playWiths[c.str("liveRoomId")]?.takeIf { p -> p.seats.any { it.uid == u.uid && it.state == 2 } }
                ?: playWiths.values.firstOrNull { p -> p.seats.any { it.uid == u.uid && it.state == 2 } }
            val r = p?.room?.takeIf { it.live }
            mapOf("accompanySeatUp" to (p != null), "scene" to c.str("scene"), "popupTip" to r?.let { "你还在${users[it.anchorUid]?.username}的麦上" },
                "liveRoomVO" to r?.let { roomInfo(it) + mapOf("universeNo" to users[it.anchorUid]?.userId, "hotValue" to it.audiences.size) },
                "button" to r?.let { mapOf("title" to "回到直播间", "scheme" to "xxq://plugin/LivePlugin?liveRoomId=${it.liveRoomId}") })
        }
        on("accompany/exception/query") { c ->
            val p = playWiths.values.firstOrNull { it.room.anchorUid == caller(c).uid && it.room.live }
            p?.takeIf { it.intents.isNotEmpty() }?.let { mapOf("queueCount" to it.intents.size, "accompanyStatus" to if (it.seats.any { s -> s.game == 2 }) 2 else 1) }
        }
        on("accompany/anchor/game/info/{gameId}") { c ->
            val u = caller(c)
            mapOf("isFill" to playWiths.values.any { it.room.anchorUid == u.uid && it.gameId.toString() == c.pathArg })
        }
        // The round room's host side. Preview info: the round's channels, the stream on air (the host whose
        //    turn is on, else the room's own) and the default background. A host of the mic queue gets ready with a channel the
        //    round offers, and cancelling takes it out again (false when it was not ready); confirm starts the caller's turn
        //    (the round room with the caller's push), end ends it and takes the host off the queue (false when it had neither);
        //    order puts the queue in the given order (the room's anchor or admins); recreate takes the caller off the round
        //    and opens a room of its own (the round's live type, the channel it chose), closing one still open.
        fun queued(c: Call, r: Room) = caller(c).also { if (it.uid !in roundQueue(r)) throw Fail("9000", "你不在排麦队列中") }
        fun pushInfo(r: Room, u: User, streamId: String) = roomInfo(r) + mapOf("anchorUid" to u.uid, "anchorId" to u.userId,
            "anchorNickName" to u.username, "anchorAvatar" to u.avatar, "universeNo" to u.userId,
            "pushUrl" to "rtmp://127.0.0.1/live/$streamId", "streamId" to streamId)
        on("live/round/preview/info") { c ->
            val r = room(c)
            caller(c)
            mapOf("thirdCategoryList" to roundChannels[r.liveRoomId].orEmpty(),
                "pullUrl" to "rtmp://127.0.0.1/live/${r.liveId}${roundOnAir[r.liveRoomId]?.let { "-$it" }.orEmpty()}",
                "background" to offeredBackgrounds().let { b -> b.firstOrNull { it["isChoice"] == true } ?: b.firstOrNull() })
        }
        on("live/round/ready") { c ->
            val r = room(c)
            val u = queued(c, r)
            val channels = roundChannels[r.liveRoomId].orEmpty()
            if (channels.isNotEmpty() && channels.none { it["categoryId"] == c.int("categoryId") }) throw Fail("9000", "请选择分类")
            roundReady.getOrPut(r.liveRoomId) { LinkedHashMap() }[u.uid] =
                mapOf("categoryId" to c.int("categoryId"), "backgroundId" to c.str("backgroundId"), "platform" to c.str("platform"))
            true
        }
        on("live/round/ready/cancel") { c -> roundReady[room(c).liveRoomId]?.remove(caller(c).uid) != null }
        on("live/round/confirm") { c ->
            val r = room(c)
            val u = queued(c, r)
            roundOnAir[r.liveRoomId] = u.uid
            pushInfo(r, u, "${r.liveId}-${u.uid}")
        }
        on("live/round/end") { c ->
            val r = room(c)
            val me = caller(c).uid
            val hadTurn = roundOnAir.remove(r.liveRoomId, me)
            roundReady[r.liveRoomId]?.remove(me)
            roundQueue(r).remove(me) || hadTurn
        }
        on("live/round/order") { c ->
            val r = room(c)
            val me = caller(c).uid
            if (r.anchorUid != me && admins[r.anchorUid]?.contains(me) != true) throw Fail("9000", "你不是该直播间的房管，无法操作")
            val uids = c.body.get("uidList")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            val queue = roundQueue(r)
            if (uids.any { it !in queue }) throw Fail("9000", "主播不在麦序中")
            val rest = queue - uids.toSet()
            queue.clear()
            queue.addAll(uids + rest)
            queue.toList()
        }
        on("live/round/recreate") { c ->
            val r = room(c)
            val u = caller(c)
            roundOnAir.remove(r.liveRoomId, u.uid)
            val chosen = roundReady[r.liveRoomId]?.remove(u.uid)
            roundQueue(r).remove(u.uid)
            rooms.values.filter { it.anchorUid == u.uid && it.live }.forEach { stop(it) }
            val id = nextId()
            val own = Room(id, "L$id", u.uid, "${u.username}的直播间", "", r.liveType, chosen?.get("categoryId") as? Int ?: r.categoryId)
            rooms[id] = own
            pushInfo(own, u, own.liveId)
        }
        // The gift panel's preload: the gift tabs by tabId, each with its gifts; the room's gift config: the
        //    caller's bag item that expired first (overdueGift, on its gift's tab; a visitor has no bag); removing a gift's
        //    expired items from the caller's bag; the panel's gift-message report (the room by liveId) counts the caller's
        //    rewards there.
        on("trade/tab/gift") { c ->
            room(c)
            gifts.groupBy { it.tabId }.map { (tab, list) ->
                mapOf("tabId" to tab, "tabName" to "Tab $tab", "bottomBarType" to 0, "giftList" to list.map { gift(it) }) }
        }
        fun expired(uid: String) = goods[uid].orEmpty().filter { (id, n) -> n > 0 && (goodsExpiry[uid to id] ?: Long.MAX_VALUE) <= System.currentTimeMillis() }
        on("trade/gift/rough") { c ->
            room(c)
            val me = runCatching { caller(c).uid }.getOrNull().orEmpty()
            val first = expired(me).keys.minByOrNull { goodsExpiry.getValue(me to it) }
            mapOf("overdueGift" to gifts.firstOrNull { it.giftId == first }?.let {
                mapOf("giftId" to it.giftId, "expireTime" to goodsExpiry[me to it.giftId], "tabId" to it.tabId, "countDownTime" to 0L) })
        }
        on("trade/gift/overdue/remove") { c ->
            val id = c.int("giftId")
            if (gifts.none { it.giftId == id }) throw Fail("8012", "礼物已下架")
            val me = caller(c).uid
            if (id in expired(me)) {
                goods[me]?.remove(id)
                goodsExpiry.remove(me to id)
            }
            true
        }
        on("trade/send/gift/message/count") { c ->
            val r = room(c)
            val me = caller(c).uid
            giftMessageReports.add(me to r.liveRoomId)
            r.rewards.count { it.fromUid == me }
        }
        // Back from the recharge page the caller claims the first-recharge reward of the gear it picked (level:
        //    its index in firstRechargeGears); only paid orders of at least the gear's price earn it, so with pay unpaid the
        //    offer stays un-earned.
        on("trade/firstRecharge/reward/back") { c ->
            room(c)
            val me = caller(c)
            val gear = firstRechargeGears.getOrNull(c.int("level")) ?: throw Fail("9000", "首充档位不存在")
            val paid = orders.values.filter { it["userId"] == me.userId && it["state"] == "COMPLETE" }.sumOf { (it["payAmount"] as String).toLong() }
            if (paid < gear.first) throw Fail("9000", "尚未完成首充")
            mapOf("firstRechargeReturnGifts" to firstRechargeRewards(gear.second), "note" to "首充奖励已到账", "diamond" to gear.second * 10,
                "level" to c.int("level"), "animationUrl" to "")
        }
        // The room's activities: taking part in an activity's pop-up or not (use 1 / 0) and whether the caller
        //    took part (an unknown activity is not found); the CP-love pendant's parts of a room and its valentine page;
        //    the experience the room and IM report (reports kept, the caller's total answered).
        fun activity(c: Call) = activities[c.str("activityId")] ?: throw Fail("9000", "活动不存在")
        on("trade/activity/reward") { c ->
            val joined = activity(c)
            val me = caller(c).uid
            if (c.int("use") == 1) joined.add(me) else joined.remove(me)
            true
        }
        on("trade/activity/hasRecord") { c -> mapOf("hasRecord" to (caller(c).uid in activity(c))) }
        on("banner/live/activity") { c -> mapOf("cpLove" to cpLoves[room(c).liveRoomId]) }
        on("trade/activity/valentine/scheme") { c -> caller(c); mapOf("scheme" to h5("valentine/${if (c.int("isAnchor") == 1) "anchor" else "user"}")) }
        on("user/empiric/report") { c ->
            val me = caller(c).uid
            val value = c.long("empiric").takeIf { it > 0 } ?: throw Fail("9000", "参数错误")
            empirics.add(mapOf("uid" to me, "bizId" to c.str("bizId"), "type" to c.int("type"), "empiric" to value))
            empirics.filter { it["uid"] == me }.sumOf { it["empiric"] as Long }
        }
        // Draw-and-guess. The live's host starts a round, one at a time: draw/start takes one of the host's free
        //    rounds of the live (draw/rule/anchor answers the chances left), draw/sponsorAndStart is paid by the host, charged
        //    the places the round awards at drawPlacePrice each (8500 when the balance is short). The word is the next of
        //    drawWords; the room lists DRAW among its running games until the round ends. A viewer joins the room's running
        //    round (none: null), with the ready and game seconds left and the word hidden; a guess equal to the word is right,
        //    counted once per viewer (awardCount), and comes back with the word masked, as it goes to the chat. The host's
        //    strokes are kept in order, a clean drops the groups before the last; draw/end ends the round and answers its
        //    settle (DoodleSettleInfo fields: the first awardTop right guessers are awarded).
        fun drawLive(c: Call) = rooms.values.firstOrNull { it.liveId == c.str("liveId") } ?: throw Fail("9000", "直播不存在")
        fun drawGame(c: Call) = drawGames[c.str("drawId")] ?: throw Fail("9000", "游戏不存在")
        fun drawPassed(g: DrawGame) = ((System.currentTimeMillis() - g.startTime) / 1000).toInt()
        fun drawRunning(g: DrawGame) = !g.ended && drawPassed(g) < g.readySeconds + g.gameSeconds
        fun drawChances(r: Room) = drawFreeRounds - drawGames.values.count { it.liveRoomId == r.liveRoomId && it.sponsorType == 0 }
        fun drawHost(c: Call, g: DrawGame) = g.also { if (it.anchorUid != caller(c).uid) throw Fail("9000", "无权操作") }
        fun drawInfo(g: DrawGame, forHost: Boolean): Map<String, Any?> {
            val passed = drawPassed(g)
            return mapOf("drawId" to g.drawId, "answer" to if (forHost) g.answer else "", "answerLength" to g.answer.length,
                "answerDesc" to g.answerDesc, "sponsorName" to users[g.anchorUid]?.username, "awardTop" to drawAwardTop,
                "awardCount" to g.right.size, "readyDuration" to (g.readySeconds - passed).coerceAtLeast(0),
                "gameDuration" to (g.gameSeconds - (passed - g.readySeconds).coerceAtLeast(0)).coerceAtLeast(0), "type" to 0,
                "channelSwitch" to g.channelSwitch, "sponsorType" to g.sponsorType, "sponsorUid" to g.anchorUid)
        }
        fun startDraw(c: Call, paid: Boolean): Map<String, Any?> {
            val r = drawLive(c)
            val host = caller(c)
            if (r.anchorUid != host.uid) throw Fail("9000", "无权操作")
            if (drawGames.values.any { it.liveRoomId == r.liveRoomId && drawRunning(it) }) throw Fail("9000", "游戏进行中")
            if (paid) {
                val cost = drawAwardTop * drawPlacePrice
                if (cost > host.balance) throw Fail("8500", "余额不足，请充值")
                host.balance -= cost
                host.spent += cost
            } else if (drawChances(r) <= 0) throw Fail("9000", "本场免费次数已用完")
            val (word, hint) = drawWords[drawGames.size % drawWords.size]
            val g = DrawGame("draw${nextId()}", r.liveRoomId, host.uid, word, hint, if (paid) 2 else 0, c.int("channelSwitch"),
                drawReadySeconds, drawGameSeconds)
            drawGames[g.drawId] = g
            runningGames.getOrPut(r.liveRoomId) { LinkedHashSet() }.add("DRAW")
            return drawInfo(g, true)
        }
        on("draw/start") { c -> startDraw(c, false) }
        on("draw/sponsorAndStart") { c -> startDraw(c, true) }
        on("draw/rule/anchor") { c ->
            val r = drawLive(c)
            if (r.anchorUid != caller(c).uid) throw Fail("9000", "无权操作")
            mapOf("chance" to drawChances(r).coerceAtLeast(0))
        }
        on("draw/channel/switch") { c -> caller(c); mapOf("channelSwitch" to drawChannel) }
        on("draw/game/join") { c ->
            val r = room(c)
            val me = caller(c)
            drawGames.values.lastOrNull { it.liveRoomId == r.liveRoomId && drawRunning(it) }?.let { drawInfo(it, it.anchorUid == me.uid) }
        }
        on("draw/game/answer/v2") { c ->
            val g = drawGame(c)
            val me = caller(c)
            if (room(c).liveRoomId != g.liveRoomId) throw Fail("9000", "游戏不存在")
            if (!drawRunning(g)) throw Fail("9000", "游戏已结束")
            val text = c.str("answer").orEmpty().trim()
            val right = text == g.answer && me.uid != g.anchorUid
            if (right && me.uid !in g.right) g.right.add(me.uid)
            val shown = text.replace(g.answer, "*".repeat(g.answer.length))
            messages.add(mapOf("fromUid" to me.uid, "chatroomId" to rooms[g.liveRoomId]?.chatroomId, "content" to shown, "time" to System.currentTimeMillis()))
            mapOf("answerRight" to right, "encryptedAnswer" to shown)
        }
        on("draw/stream/upload") { c ->
            val g = drawHost(c, drawGame(c))
            if (g.ended) throw Fail("9000", "游戏已结束")
            g.strokes.add(mapOf("group" to c.int("group"), "index" to c.int("index"), "stream" to c.str("stream")))
            true
        }
        on("draw/stream/clean") { c ->
            val g = drawHost(c, drawGame(c))
            val last = g.strokes.maxOfOrNull { it["group"] as Int }
            g.strokes.removeAll { (it["group"] as Int) < (last ?: 0) }
            true
        }
        on("draw/get/stream") { c -> drawGame(c).strokes.toList() }
        on("draw/end") { c ->
            val g = drawHost(c, drawGame(c))
            g.ended = true
            runningGames[g.liveRoomId]?.remove("DRAW")
            mapOf("rightCount" to g.right.size, "endTip" to "答案是${g.answer}，${g.right.size}人答对",
                "awardList" to g.right.take(drawAwardTop).mapNotNull { users[it] }.mapIndexed { i, u ->
                    mapOf("uid" to u.uid, "userId" to u.userId, "username" to u.username, "avatar" to u.avatar, "rewardIcon" to "",
                        "rewardTip" to "第${i + 1}个猜对", "rewardDetail" to null)
                })
        }
        // The strawberry game's shot (a play the server prepared, else not found) and a viewer's cancelled apply
        //    to the strawberry or adventure game of a room.
        on("draw/face_bikini/play") { c ->
            val id = c.str("playId")?.takeIf { it in strawberryPlays } ?: throw Fail("9000", "游戏不存在")
            strawberryShots.add(mapOf("uid" to caller(c).uid, "playId" to id, "area" to c.int("area"), "order" to c.int("order")))
            true
        }
        on("draw/face_bikini/cancel", "draw/adventure/cancel") { c ->
            cancelledApplies.add(mapOf("uid" to caller(c).uid, "liveRoomId" to room(c).liveRoomId,
                "game" to if ("adventure" in c.path) "adventure" else "strawberry"))
            true
        }
        // The moments' topics: each topic the moments carry, once, in the moments' order
        on("fun/topic/list") { _ ->
            funs.mapNotNull { f -> (f["topicId"] as? Number)?.toLong()?.takeIf { it > 0 }?.let { mapOf("topicId" to it, "topicName" to f["topicName"]) } }
                .distinctBy { it["topicId"] }
        }
        // A profile item's like by the caller (the gallery, type 2 a video): like adds them, else takes them off;
        //    id 0 is no item
        on("user/profile/like") { c ->
            val id = c.long("id").takeIf { it > 0 } ?: throw Fail("9000", "内容不存在")
            val likers = profileLikes.getOrPut(c.int("type") to id) { LinkedHashSet() }
            if (c.bool("like")) likers.add(caller(c).uid) else likers.remove(caller(c).uid)
            true
        }
        // The caller's unread count of an IM conversation (sessionId: the other side's account): update sets the
        //    app's count, clear sets 0
        on("msg/unread/update", "msg/unread/clear") { c ->
            val key = caller(c).uid to (c.str("sessionId")?.takeIf { it.isNotEmpty() } ?: throw Fail("9000", "缺少会话"))
            val count = if (c.path.endsWith("clear")) 0 else c.int("unreadCount")
            if (count > 0) imUnread[key] = count else imUnread.remove(key)
            true
        }
        // The uas actions: the caller closing a chat's stranger warning (closeRiseNotice, from the caller to the
        //    other side) is kept; another action, or one for another caller, is refused
        on("resource/v1/uas/access") { c ->
            val me = caller(c)
            if (c.str("actionType") != "closeRiseNotice") throw Fail("9000", "不支持的操作")
            if (c.str("fromUid") != me.uid) throw Fail("9000", "无权操作")
            closedRiseNotices.add(me.uid to user(c.str("toUid")).uid)
            true
        }
        // The sona room's paths the room SDK calls. Entering a room (the answer sona/enter gave, with the
        //    room's message connection: imConfig, NETEASE chat room) makes the caller a member until it leaves. A member's
        //    message (msg/send, the JSON the connect plugin posts) goes to the room's message list; one muted in the live
        //    room is refused with 8007, the code the room's chat takes for a refused send; a sent one goes to the room's chat
        //    room (toChatRoom) with its sender on its data, the sender's own as its echo. The room's owner mutes and unmutes
        //    streams by uid. A member's push stream (stream/config/get) is handed out once per room (a live room's host:
        //    its live's stream); a switch moves that stream to the next supplier under a new id. The RTC config's token is
        //    the room's for the caller; push and RTC reports are kept.
        fun sonaRoomOf(id: String?) = id?.takeIf { it in sonaRooms || it in rooms } ?: throw Fail("9000", "房间不存在")
        fun sonaOwner(id: String) = rooms[id]?.anchorUid ?: sonaRooms[id]?.get("uid")
        val sonaEnter = handlers.getValue("sona/enter")
        val sonaLeave = handlers.getValue("sona/leave")
        on("sona/enter") { c ->
            @Suppress("UNCHECKED_CAST") val room = sonaEnter(c) as Map<String, Any?>
            sonaMembers.getOrPut(room["roomId"] as String) { LinkedHashSet() }.add(caller(c).uid)
            room + ("imConfig" to mapOf("type" to "NETEASE", "module" to "CHATROOM"))
        }
        on("sona/leave") { c -> sonaMembers[c.str("roomId")]?.remove(caller(c).uid); sonaLeave(c) }
        on("sona/msg/send") { c ->
            val id = sonaRoomOf(c.str("roomId"))
            val u = caller(c)
            if (u.uid !in sonaMembers[id].orEmpty()) throw Fail("9000", "你不在房间中")
            rooms[id]?.let { if (muted[it.anchorUid]?.containsKey(u.uid) == true) throw Fail("8007", "你已被禁言") }
            sonaMessages.getOrPut(id) { ArrayList() }.add(mapOf("uid" to u.uid, "messageId" to c.str("messageId"), "messageType" to c.int("messageType"),
                "message" to c.str("message"), "attach" to c.str("attach"), "mediaInfo" to c.str("mediaInfo"), "time" to System.currentTimeMillis()))
            val payload = runCatching { JsonParser.parseString(c.str("attach")).asJsonObject }.getOrNull()
            payload?.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.run { addProperty("uid", u.uid); addProperty("username", u.username); addProperty("avatar", u.avatar)
                // An emoticon (msgType 1) goes out with its big picture.
                get("emoticonId")?.asString?.takeIf { id -> emoticonGroups.any { g -> g.second.any { it.first == id } } }?.let { addProperty("bigImage", h5("emoticon/$it.apng")) } }
            toChatRoom(id, payload?.toString() ?: c.str("message").orEmpty(), from = u, messageId = c.str("messageId"))
            true
        }
        on("sona/stream/mute", "sona/stream/mute/cancel") { c ->
            val id = sonaRoomOf(c.str("roomId"))
            if (sonaOwner(id) != caller(c).uid) throw Fail("9000", "无权操作")
            val uids = c.body.getAsJsonArray("targetUids")?.map { user(it.asString).uid }.orEmpty()
            val set = sonaMutedStreams.getOrPut(id) { LinkedHashSet() }
            if (c.path.endsWith("cancel")) set.removeAll(uids.toSet()) else set.addAll(uids)
            true
        }
        fun sonaStream(streamId: String, supplier: String) = mapOf("streamId" to streamId, "supplier" to supplier,
            "streamUrl" to "rtmp://127.0.0.1/live/$streamId", "pushStreamUrl" to "rtmp://127.0.0.1/live/$streamId")
        fun pushStreamOf(id: String, me: String) = sonaStreams.getOrPut(id to me) { (rooms[id]?.takeIf { it.anchorUid == me }?.liveId ?: "s${nextId()}") to "QINIU" }
        on("sona/stream/config/get") { c ->
            val id = sonaRoomOf(c.str("roomId"))
            val me = caller(c).uid
            if (me !in sonaMembers[id].orEmpty() && me != sonaOwner(id)) throw Fail("9000", "你不在房间中")
            val (streamId, supplier) = pushStreamOf(id, me)
            sonaStream(streamId, supplier)
        }
        on("sona/stream/switch") { c ->
            val me = caller(c).uid
            val sid = c.str("streamId")
            val key = sonaStreams.entries.firstOrNull { it.key.second == me && it.value.first == sid }?.key
                ?: rooms.values.firstOrNull { it.anchorUid == me && it.liveId == sid }?.let { (it.liveRoomId to me).also { k -> pushStreamOf(k.first, me) } }
                ?: throw Fail("9000", "流不存在")
            val suppliers = listOf("ZEGO", "TENCENT", "QINIU")
            val next = "s${nextId()}" to suppliers[(suppliers.indexOf(sonaStreams.getValue(key).second) + 1) % suppliers.size]
            sonaStreams[key] = next
            sonaStream(next.first, next.second)
        }
        on("sona/rtc/v2/config") { c ->
            val id = sonaRoomOf(c.str("rtcRoomId"))
            mapOf("roomToken" to "rtc-$id-${caller(c).uid}")
        }
        on("sona/report") { c -> sonaReports.add(mapOf("path" to c.path) + c.body.keySet().associateWith { c.str(it) }); true }
        on("sona/stream/push/report", "sona/rtc/report", "sona/rtc/v2/report") { c ->
            sonaReports.add(mapOf("path" to c.path, "uid" to caller(c).uid) + c.body.keySet().associateWith { c.str(it) })
            true
        }
        // The task entry shows to a host with tasks, its dot while a task is done (its reward waits); the route
        //    opens the task page. The "want play-with" feedback answers how many hosts asked it for the category. A
        //    behaviour notice's collect records the host's action; a notice not sent to the caller is not found.
        on("anchor/task/v1/display/entrance") { c ->
            val u = caller(c)
            val tasks = anchorTasks[u.uid].orEmpty()
            mapOf("displayEntrance" to tasks.isNotEmpty(), "url" to "/webpage/entry",
                "hasDot" to tasks.any { (action, target) -> shareReports.count { it["anchorUid"] == u.uid && it["action"] == action } >= target })
        }
        on("live/pre/report") { c ->
            val category = c.int("categoryId")
            accompanyWishes.add(caller(c).uid to category)
            accompanyWishes.count { it.second == category }
        }
        on("anchor/behavior/collect") { c ->
            val uid = caller(c).uid
            val notice = behaviorNotices[c.str("messageId")]?.takeIf { it["uid"] == uid } ?: throw Fail("9000", "消息不存在")
            notice["action"] = c.int("action")
            true
        }
        // Host-to-host link matching: a host asks to be matched for a game (gameCode); a host who asks while
        //    another host waits for that game, and either may link with the other, is paired with them (a LINKED invite from the
        //    one who waited); else the ask waits until cancelled (linkAsks). The games a link offers (linkGames: code and name,
        //    each open, state 0) with the caller's availability.
        on("live/facelink/games") { c ->
            mapOf("gameModeList" to linkGames.map { (code, name) -> mapOf("code" to code, "cover" to h5("link/$code.png"), "name" to name,
                "ruleUrl" to h5("link/$code/rule"), "state" to 0) }, "available" to (caller(c).uid in linkAvailable))
        }
        on("live/facelink/matching") { c ->
            val me = caller(c).uid
            val code = c.str("gameCode")?.takeIf { code -> linkGames.any { it.first == code } } ?: throw Fail("9000", "游戏不存在")
            val other = linkAsks.entries.firstOrNull { it.key != me && it.value == code && canLink(it.key, me) && canLink(me, it.key) }?.key
            if (other == null) { linkAsks[me] = code; return@on true }
            linkAsks.remove(other); linkAsks.remove(me)
            val id = nextId()
            linkInvites[id] = mutableMapOf("inviteId" to id, "from" to other, "to" to me, "gameCode" to code, "status" to "LINKED", "time" to System.currentTimeMillis())
            giveTopic(linkInvites.getValue(id))
            true
        }
        on("live/facelink/matching/cancel") { c -> val me = caller(c).uid; linkAsks[me] == c.str("gameCode") && linkAsks.remove(me) != null }
        // The room's interactive game (the play-with's gobang) is the play-with game the host started with a seat (gameState 2):
        //    its record (room and start time), scene (the play-with game's name), players (host and seat) and start time; a
        //    player asks for their game by scene; a player's end ends it, as the play-with end of type 1 does.
        fun playing(p: PlayWith) = p.seats.firstOrNull { it.game == 2 }?.let { s ->
            mapOf("gameRecordId" to "${p.room.liveRoomId}-${p.playingTime}", "scene" to p.gameName.ifEmpty { "${p.gameId}" },
                "uidList" to listOf(p.room.anchorUid, s.uid), "createTime" to "${p.playingTime}", "seatId" to s.seatId, "sonaGameId" to "${p.gameId}")
        }
        on("interactive/game/state/list") { c -> listOfNotNull(playWiths[room(c).liveRoomId]?.let { playing(it) }).map { it - listOf("seatId", "sonaGameId", "gameRecordId") } }
        on("interactive/game/user/game") { c ->
            val me = caller(c).uid
            val g = playWiths[room(c).liveRoomId]?.let { playing(it) }?.takeIf { me in (it["uidList"] as List<*>) && it["scene"] == c.str("scene") }
                ?: throw Fail("9000", "游戏不存在")
            mapOf("gameApplyId" to g["seatId"], "sonaGameId" to g["sonaGameId"], "gameRecordId" to g["gameRecordId"], "scene" to g["scene"],
                "createTime" to g["createTime"], "status" to 1)
        }
        on("interactive/game/end") { c ->
            val me = caller(c).uid
            val p = playWiths.values.firstOrNull { p -> playing(p)?.get("gameRecordId") == c.str("gameRecordId") } ?: throw Fail("9000", "游戏已结束")
            if (me !in (playing(p)!!["uidList"] as List<*>)) throw Fail("9000", "无权操作")
            p.seats.filter { it.game == 2 }.forEach { it.game = 0 }
            p.playingTime = 0L
            true
        }
        // The grab-headlines entry of a host (the diamonds received today, ranked among the hosts who received any);
        //    none for a host who received nothing today.
        on("live/competition/entrance") { c ->
            val anchor = user(c.str("anchorUid")).uid
            val today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
            val ranks = rooms.values.flatMap { it.rewards }.filter { it.time >= today }.groupBy { it.toUid }
                .mapValues { e -> e.value.sumOf { it.diamonds } }.entries.sortedByDescending { it.value }.map { it.key }
            val at = ranks.indexOf(anchor).takeIf { it >= 0 } ?: return@on emptyList<Any>()
            listOf(mapOf("competitionName" to "抢头条", "rankDesc" to "第${at + 1}名", "schemeUrl" to h5("headlines?anchorUid=$anchor")))
        }
        // A room's rebroadcast (rebroadcasts: the room to the live room it relays): the relayed room's host,
        //    category and play-with game; none when the room relays nothing.
        on("broadcast/info") { c ->
            rebroadcasts[room(c).liveRoomId]?.let { rooms[it] }?.let { b ->
                val u = users.getValue(b.anchorUid)
                mapOf("broadcastLiveRoomId" to b.liveRoomId.toIntOrNull(), "broadcastUid" to u.uid.toLong(), "broadcastAvatar" to u.avatar,
                    "broadcastUsername" to u.username, "categoryId" to b.categoryId, "topCategoryId" to b.categoryId, "categoryName" to "${b.categoryId}",
                    // the relayed room's play-with game, else its category as the game: the bar loads both pictures
                    "game" to (playWiths[b.liveRoomId]?.let { it.gameId to it.gameName } ?: (b.categoryId to "${b.categoryId}")).let { (id, name) ->
                        mapOf("gameId" to id, "gameName" to name, "appIcon" to h5("game/$id.png"), "appRelayBackground" to h5("game/${id}_relay.png")) })
            }
        }
        // The newest Android release above the caller's versionCode (androidReleases: versionCode, name, url); none newer
        //    is not found.
        on("basic/last/android") { c ->
            val r = androidReleases.filter { it.first > c.int("versionCode") }.maxByOrNull { it.first } ?: throw Fail("9000", "已是最新版本")
            mapOf("name" to r.second, "downloadUrl" to r.third)
        }
        // A category's up/down swipe list (entered from a category list): as the room's swipe list, over the live rooms of
        //    that category.
        on("categories/swipe/{categoryId}") { c ->
            caller(c)
            val anchor = c.str("anchor")
            val all = rooms.values.filter { (it.live && "${it.categoryId}" == c.pathArg) || it.liveRoomId == anchor }
            val at = all.indexOfFirst { it.liveRoomId == anchor }
            val up = c.int("slideDirection") == 1
            val side = (if (up) all.take(maxOf(at, 0)) else all.drop(at + 1)).filter { it.liveRoomId != anchor }
            val limit = c.int("limit", 5)
            val page = if (up) side.takeLast(limit) else side.take(limit)
            mapOf("anchor" to (anchor ?: ""), "count" to page.size, "emptyMsg" to "", "end" to (side.size <= limit),
                "list" to page.map { mapOf("liveRoomId" to it.liveRoomId, "coverImg" to it.coverImg) })
        }
        // A level gift's level for the caller (levelGifts: giftId to the counts sent that reach levels 2, 3, …): the
        //    level the caller's sent count reached, the count to the next and its progress; the last level is full (status 1).
        on("trade/gift/levelGift") { c ->
            val me = caller(c).uid
            val giftId = c.int("giftId")
            val steps = levelGifts[giftId]?.takeIf { gifts.any { it.giftId == giftId } } ?: throw Fail("8012", "礼物已下架")
            val sent = rooms.values.flatMap { it.rewards }.filter { it.fromUid == me && it.giftId == giftId }.sumOf { it.count }
            val level = 1 + steps.count { sent >= it }
            val next = steps.getOrNull(level - 1)
            val from = steps.getOrNull(level - 2) ?: 0
            mapOf("levelGiftStatus" to if (next == null) 1 else 0, "countDiff" to (next?.minus(sent) ?: 0), "currentLevel" to level,
                "currentLevelIcon" to h5("gift/$giftId/level$level.png"), "nextLevel" to (if (next == null) level else level + 1),
                "nextLevelIcon" to h5("gift/$giftId/level${if (next == null) level else level + 1}.png"),
                "fullLevelDepict" to if (next == null) "已满级" else "", "activityImg" to "", "activityLink" to "",
                "levelProgress" to if (next == null) 100 else (sent - from) * 100 / (next - from))
        }
        // A channel's promotion shown before a host starts in it (PromoteResponse), until the host asks
        //    not to be reminded of it again (the screen preview's promotion prompt)
        on("categories/promote/rule/{categoryId}") { c ->
            val u = caller(c)
            val p = promotions[c.pathArg?.toIntOrNull() ?: 0]
            val id = (p?.get("promoteId") as? Number)?.toLong() ?: 0L
            mapOf("title" to p?.get("title"), "content" to p?.get("content"), "promoteId" to id,
                "display" to (p != null && (u.uid to id) !in promoteStopped))
        }
        on("categories/stop/prompt/{promoteId}") { c ->
            val id = c.pathArg?.toLongOrNull() ?: throw Fail("9000", "推广不存在")
            if (promotions.values.none { (it["promoteId"] as? Number)?.toLong() == id }) throw Fail("9000", "推广不存在")
            promoteStopped.add(caller(c).uid to id)
            true
        }
        // The city of a position (lat, lng): the nearest city centre within cityRadiusKm by great-circle distance,
        //    else "" (the label then shows a placeholder)
        on("anchor/location/v1/getCity") { c ->
            caller(c)
            val lat = c.str("lat")?.toDoubleOrNull() ?: throw Fail("9000", "缺少位置")
            val lng = c.str("lng")?.toDoubleOrNull() ?: throw Fail("9000", "缺少位置")
            fun km(la: Double, lo: Double): Double {
                val dLa = Math.toRadians(la - lat) / 2
                val dLo = Math.toRadians(lo - lng) / 2
                val h = Math.sin(dLa) * Math.sin(dLa) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.sin(dLo) * Math.sin(dLo)
                return 2 * 6371.0 * Math.asin(Math.sqrt(h))
            }
            cityCentres.map { it.first to km(it.second, it.third) }.filter { it.second <= cityRadiusKm }.minByOrNull { it.second }?.first ?: ""
        }
        // Nobles (level by uid; none is level 0), the caller's goods bag, rank invisibility, the boards from the
        //    rewards, the shared room as the caller's moment, and the reports taken; the other lists answer their state member.
        on("trade/msg/noble/barrage") { c ->
            val level = nobles[caller(c).uid] ?: 0
            mapOf("level" to level, "levelName" to if (level > 0) "贵族$level" else "", "barrageBoundary" to 1, "remainBarrages" to if (level > 0) 0 else 1,
                "remainBarragesDesc" to if (level > 0) "" else "开通贵族即可发送贵族弹幕", "barrageBoundaryName" to "1级贵族及以上才可发言",
                "scheme" to h5("noble/rank"), "centerScheme" to h5("noble/center"), "openScheme" to h5("noble/open"), "status" to if (level > 0) 1 else 2)
        }
        on("trade/goods/check", "trade/goods/experienceCard/info") { c ->
            val have = goods[caller(c).uid]?.get(c.int("goodsId")) ?: 0
            val valid = have >= c.int("num", 1)
            mapOf("isNobleExperienceCard" to c.path.endsWith("experienceCard/info"), "isValid" to if (valid) 1 else 0, "layoutType" to if (valid) 1 else 2,
                "type" to c.int("goodsType"), "confirmText" to if (valid) "确认使用${c.int("num", 1)}张（剩余${have}张）？" else "物品数量不足")
        }
        on("trade/goods/use") { c ->
            val bag = goods[caller(c).uid]
            val id = c.int("goodsId")
            val left = (bag?.get(id) ?: 0) - c.int("num", 1)
            if (bag == null || left < 0) throw Fail("9000", "物品数量不足")
            bag[id] = left
            mapOf("pic" to h5("goods/$id.png"), "name" to gifts.firstOrNull { it.giftId == id }?.giftName, "note" to "使用成功",
                "buttonText" to "知道了", "scheme" to h5("noble/center"), "remainingAmount" to left)
        }
        on("trade/noble/privilege/rank") { c ->
            val me = caller(c).uid
            val noble = (nobles[me] ?: 0) > 0
            if (noble && c.int("enabled") == 1) rankInvisible.add(me) else rankInvisible.remove(me)
            mapOf("hasPrivilege" to if (noble) 1 else 0, "enableInvisible" to if (me in rankInvisible) 1 else 0, "scheme" to h5("noble/center"),
                "prompt" to if (noble) "开启后在榜单中隐身" else "开通贵族后可在榜单中隐身")
        }
        on("trade/board/list") { c ->
            val size = c.int("pageNumber", 3).coerceAtLeast(1)
            fun board(days: Int?, by: (Reward) -> String) = rooms.values.flatMap { it.rewards }
                .filter { days == null || it.time >= System.currentTimeMillis() - days * 86_400_000L }
                .groupBy(by).mapValues { e -> e.value.sumOf { it.diamonds } }.entries.sortedByDescending { it.value }
                .drop(c.int("page") * size).take(size).mapNotNull { users[it.key] }.map { mapOf("uid" to it.uid, "avatar" to it.avatar) }
            mapOf("weekStarList" to board(7) { it.toUid }, "charmList" to board(null) { it.toUid }, "richList" to board(null) { it.fromUid })
        }
        on("live/annual/rank") { c ->
            val list = annualRanks[room(c).liveRoomId]
            mapOf("frequency" to if (list == null) 0 else ANNUAL_SECONDS, "list" to list.orEmpty(), "isEnd" to (list == null))
        }
        on("live/audience/event") { c -> playerEvents.add(c.body); null }
        on("live/homepage/dialog") { _ -> homepageDialogs }
        on("broadcast/living/list") { c ->
            val me = caller(c).uid
            val all = rooms.values.filter { it.live && it.anchorUid != me }.mapNotNull { users[it.anchorUid] }.distinct()
                .map { mapOf("uid" to it.uid, "avatar" to it.avatar, "username" to it.username) }
            page(all, c)
        }
        on("fun/share") { c ->
            val u = caller(c)
            val r = rooms[c.str("roomId")] ?: throw Fail("9000", "直播间不存在")
            val fun_ = linkedMapOf<String, Any?>("funId" to "f${nextId()}", "uid" to u.uid, "userId" to u.userId, "username" to u.username,
                "avatar" to u.avatar, "description" to c.str("desc"), "content" to c.str("content"), "type" to 0, "createTime" to System.currentTimeMillis(),
                "liveRoomId" to r.liveRoomId, "roomUid" to (c.str("roomUid") ?: r.anchorUid), "roomAvatar" to (c.str("roomAvatar") ?: r.coverImg))
            funs.add(0, fun_)
            fun_
        }
        on("trade/reward/msg/monitor") { c ->
            rewardReports.add(mapOf("uid" to caller(c).uid, "liveRoomId" to c.str("liveRoomId"), "messageId" to c.str("messageId"),
                "rewardUUID" to c.str("rewardUUID"), "rewardUid" to c.str("rewardUid"))); true
        }
        on("live/pk/continue/chat") { c ->
            val inv = linkOf(room(c)) ?: throw Fail("9000", "当前未在PK")
            inv["continued"] = true; true
        }
        on("draw/face_bikini/report") { c ->
            playResults.add(mapOf("uid" to caller(c).uid, "playId" to c.str("playId"), "order" to c.int("order"), "success" to c.bool("success"))); true
        }
        on("games/state/{liveRoomId}") { c ->
            val r = room(c)
            // A room with a voice link on restores it (VOICE_LINK) too
            (runningGames[r.liveRoomId].orEmpty() + listOfNotNull("VOICE_LINK".takeIf { voiceLinks.values.any { it.liveRoomId == r.liveRoomId && it.status == "LINKED" } })).distinct()
        }
        on("material/ambient") { c -> caller(c); ambients }
        on("material/backgrounds") { c -> caller(c); offeredBackgrounds() }
    }

    /** Noble levels by uid, each caller's goods (goodsId to count), who is invisible on rank lists, each room's
     *  annual-activity rank (ActivityRankInfo fields), the homepage pop-ups (ActiveInfo fields), the games running in
     *  each room (tags), the ambient sounds (Ambient fields) and backgrounds (BackChoice fields) offered; the reports taken. */
    val nobles = HashMap<String, Int>()
    val goods = HashMap<String, MutableMap<Int, Int>>()
    val rankInvisible = HashSet<String>()
    val annualRanks = HashMap<String, List<Map<String, Any?>>>()
    val homepageDialogs = ArrayList<Map<String, Any?>>()
    val runningGames = HashMap<String, LinkedHashSet<String>>()
    val ambients = ArrayList<Map<String, Any?>>()
    val backgrounds = ArrayList<Map<String, Any?>>()

    /** The backgrounds offered: a plain one while none is set (the preview takes the first when the host has chosen none). */
    private fun offeredBackgrounds() = backgrounds.ifEmpty {
        listOf(mapOf("img" to h5("background/1.png"), "thumb" to h5("background/1_thumb.png"), "name" to "Plain", "id" to 1L, "isChoice" to false))
    }
    val playerEvents: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())
    val rewardReports = ArrayList<Map<String, Any?>>()
    val playResults = ArrayList<Map<String, Any?>>()

    /** The records the tracker uploaded, in order. */
    val collected: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())

    /** The activity banners put up for each room (by liveRoomId), as PartInfo fields: bannerType, bannerName, bannerUrl, bannerJumpUrl. */
    val partsBanners = LinkedHashMap<String, MutableList<Map<String, Any?>>>()

    /** The background-music songs by musicId (BackMusic fields), each host's favourite ids, plays per song. */
    val songs = LinkedHashMap<String, Map<String, Any?>>()
    private val favoriteSongs = HashMap<String, LinkedHashSet<String>>()
    private val songPlays = HashMap<String, Int>()

    /** Play-with seat invites by inviteId: toUid and status (INVITED until answered). */
    val seatInvites = LinkedHashMap<String, MutableMap<String, Any?>>()

    /** The mic links each host ended (by host uid), link ids in order. */
    val endedLinks = HashMap<String, MutableList<String>>()

    /** The rounds of common games each room's host reported ended (by liveRoomId): scene, state, gameId. */
    val gameResults = HashMap<String, MutableList<Map<String, Any?>>>()

    /** The adventure rounds each host ended (by host uid), ids in order. */
    val endedAdventures = HashMap<String, MutableList<String>>()

    /** Notices put in as the server would send them: toUid, listType (the list) and the notice's fields (a guild notice's type is its row: 0 anchor, 1 card). */
    val notices = ArrayList<Map<String, Any?>>()

    /** A host tutorial video of a type (the list's path), its likes and plays. */
    class Tutorial(val tutorialId: String, val type: String, val title: String, val authorUid: String) {
        val likes = LinkedHashSet<String>()
        var plays = 0
        /** The comments (CommentDTO fields and the commenter's uid), oldest first. */
        val comments = ArrayList<Map<String, Any?>>()
    }

    val tutorials = LinkedHashMap<String, Tutorial>()

    /** A category's name, as `live/pre/category/info` gives it. */
    private fun categoryName(id: Int) = if (id == 1) "Games" else "Channel $id"

    private fun tutorial(c: Call) = tutorials[c.pathArg] ?: throw Fail("9000", "教程不存在")

    /** Guild requests as MsgUnionModel fields plus toUid and status (and the inviting guild's unionName); data.msgId names one. */
    val unionMsgs = ArrayList<MutableMap<String, Any?>>()

    private fun unionMsg(c: Call): MutableMap<String, Any?> {
        val me = caller(c).uid
        val id = c.body.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.get("msgId")?.asString
        return unionMsgs.firstOrNull { it["toUid"] == me && (it["data"] as Map<*, *>)["msgId"] == id } ?: throw Fail("9000", "申请不存在")
    }

    /** A link invite reaches an anchor who is available for links and has not blacklisted the inviter. */
    private fun canLink(from: String, to: String) = to in linkAvailable && linkBlacklist[to]?.contains(from) != true &&
        (linkPrivacy[to]?.get("myfollow") != true || follows.contains(to to from))

    private fun managers(anchor: String, uids: Collection<String>) = uids.mapNotNull { users[it] }.map { u ->
        mapOf("userId" to u.userId, "uid" to u.uid, "accId" to u.accId, "username" to u.username, "avatar" to u.avatar, "level" to u.level,
            "levelTitle" to "", "levelIcon" to "", "gender" to 0, "anchorId" to anchor, "nobleIcon" to "")
    }

    /** A page of a list in the app's BaseListBean shape: the cursor ("anchor"/"cursor") is the offset. */
    private fun page(all: List<Any>, c: Call): Map<String, Any?> {
        val from = (c.str("anchor") ?: c.str("cursor"))?.toIntOrNull() ?: 0
        val size = c.int("size", c.int("limit", 20)).coerceAtLeast(1)
        val list = all.drop(from).take(size)
        return mapOf("list" to list, "count" to all.size, "end" to (from + list.size >= all.size), "anchor" to "${from + list.size}", "emptyMsg" to "")
    }

    private fun videos(c: Call): List<Room> {
        val me = caller(c).uid
        val ids = (c.body.get("videoIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: listOfNotNull(c.str("videoIds"), c.str("videoId")))
        return ids.map { id -> rooms[id]?.takeIf { it.anchorUid == me && !it.deleted } ?: throw Fail("9000", "回放不存在") }
    }

    private fun homeRoom(r: Room) = roomInfo(r) + mapOf(
        "roomType" to "", "anchorNickName" to users[r.anchorUid]?.username, "universeNo" to users[r.anchorUid]?.userId,
        "audience" to r.audiences.size.toLong(), "hotValue" to r.rewards.sumOf { it.diamonds }, "isHot" to false, "level" to 1,
        "scheme" to "xxq://plugin/LivePlugin?liveRoomId=${r.liveRoomId}"
    )

    private fun roomInfo(r: Room) = mapOf(
        "liveId" to r.liveId, "liveRoomId" to r.liveRoomId, "chatroomId" to r.chatroomId, "title" to r.title,
        "coverImg" to r.coverImg, "coverImgSmall" to r.coverImg, "liveType" to r.liveType, "anchorUid" to r.anchorUid,
        "anchorId" to users[r.anchorUid]?.userId, "anchorName" to users[r.anchorUid]?.username,
        "anchorAvatar" to users[r.anchorUid]?.avatar, "firstCategoryId" to r.categoryId, "notice" to r.notice,
        "chatSwitch" to 1, "shareUrl" to h5("share/${r.liveRoomId}"), "shareTitle" to r.title, "shareDesc" to r.title,
        "currentTimestamp" to System.currentTimeMillis()
    )

    private fun stop(r: Room) {
        r.live = false
        r.endTime = System.currentTimeMillis()
        r.audiences.clear()
    }

    /** Diamonds the room's anchor received over the last [days] days, over all their rooms. */
    private fun received(r: Room, days: Int): Long {
        val since = System.currentTimeMillis() - days * 86_400_000L
        return rooms.values.flatMap { it.rewards }.filter { it.toUid == r.anchorUid && it.time >= since }.sumOf { it.diamonds }
    }

    private fun topList(r: Room, days: Int, me: User): Map<String, Any?> {
        val since = System.currentTimeMillis() - days * 86_400_000L
        val sums = rooms.values.flatMap { it.rewards }.filter { it.toUid == r.anchorUid && it.time >= since }
            .groupBy { it.fromUid }.mapValues { e -> e.value.sumOf { it.diamonds } }.entries.sortedByDescending { it.value }
        val list = sums.mapNotNull { e ->
            users[e.key]?.let { userInfo(it) + mapOf("contribution" to e.value, "levelIcon" to "", "labelList" to emptyList<Any>(), "enableInvisible" to 0) }
        }
        return mapOf("list" to list, "onList" to sums.any { it.key == me.uid },
            "viewVO" to userInfo(me) + mapOf("contribution" to (sums.firstOrNull { it.key == me.uid }?.value ?: 0L)), "enableRankInvisible" to 0)
    }

    private fun moderate(c: Call, op: (Room, String) -> Unit): Boolean {
        val r = room(c)
        val me = caller(c).uid
        if (r.anchorUid != me && admins[r.anchorUid]?.contains(me) != true) throw popup("你不是该直播间的房管，无法操作", "", "")
        op(r, user(c.str("userId") ?: c.str("uid")).uid)
        return true
    }

    private fun toggle(sets: HashMap<String, LinkedHashSet<String>>, c: Call) {
        val set = sets.getOrPut(caller(c).uid) { LinkedHashSet() }
        val other = c.str("anotherUid") ?: c.str("sessionId") ?: c.str("toUid") ?: throw Fail("9000", "缺少会话")
        if (c.str("status") == "0" || c.str("type") == "0") set.remove(other) else set.add(other)
    }

    // A gift's counts to choose from (GiftNumConfig: the number picker's rows, a number and its word; no typed count)
    private fun gift(g: Gift) = mapOf(
        "giftId" to g.giftId, "giftName" to g.giftName, "price" to g.price, "giftImg" to h5("gift/${g.giftId}.png"),
        "giftDynamicImg" to "", "tagImg" to "", "trickType" to 0, "giftType" to 0, "poolId" to 0, "freeRunning" to false,
        "drawCount" to 0, "select" to false, "enableSuperCombo" to false,
        "giftNumConfig" to mapOf("customizeOption" to false, "giftNumbers" to listOf(1 to "一心一意", 10 to "十全十美", 66 to "六六大顺", 188 to "要抱抱")
            .map { (n, word) -> mapOf("number" to n, "depict" to word, "tagImg" to "") })
    )

    /** A refusal that the app shows as the server's pop-up (ApiSubscriber reads these ext keys). */
    private fun popup(msg: String, rightBtn: String, rightUrl: String) = Fail("9000", msg, mapOf(
        "popupTip" to "true", "popupMsg" to msg, "popupLeftBtnMsg" to "知道了", "popupLeftBtnUrl" to "",
        "popupRightBtnMsg" to rightBtn, "popupRightBtnUrl" to rightUrl
    ))

    /** Past the unverified spending limit, the identity gate (9011, ext read by LimitConsumptionManager). */
    private fun spendingGate(u: User) = Fail("9011", "消费已达上限，请先完成实名认证", mapOf(
        "traceId" to "limit-${u.uid}", "riskTraceId" to "risk-${u.uid}", "scene" to "1", "certType" to "1", "showType" to "1",
        "certification" to """{"topic":"实名认证","content":"消费已达上限，请先完成实名认证","showCancel":true,""" +
            """"buttonModelList":[{"type":"MAIN","title":"去认证","scheme":"","schemeType":"IDENTITY"},""" +
            """{"type":"SUB","title":"取消","scheme":"","schemeType":""}]}"""
    ))

    /** Each room's round-room mic queue, by liveRoomId. */
    val roundQueues = HashMap<String, LinkedHashSet<String>>()

    private fun roundQueue(r: Room) = roundQueues.getOrPut(r.liveRoomId) { LinkedHashSet() }

    /** A red packet sent in a room: amount and count, when it opens and ends, the receivers' shares. */
    class RedPacket(val num: String, val liveRoomId: String, val senderUid: String, val amount: Long, val count: Int,
                    val canReceiveTime: Long, val endTime: Long, val conditionType: Int = 0, val conditionValue: String = "") {
        val received = LinkedHashMap<String, Long>()
    }

    val redPackets = LinkedHashMap<String, RedPacket>()

    /** The games the rooms offer in their game box (GameInfo fields: scene, name, scheme): the room games the app plays. */
    val roomGames = arrayListOf<Map<String, Any?>>(mapOf("scene" to "GUESS", "name" to "竞猜"), mapOf("scene" to "DRAW", "name" to "你画我猜"),
        mapOf("scene" to "VOICE_LINK", "name" to "连麦"), mapOf("scene" to "REDPACKET", "name" to "红包"))

    /** Who likes each moment, by funId. */
    val funLikes = LinkedHashMap<String, LinkedHashSet<String>>()

    /** The moments created (newest first) and the comments of each moment, by funId. */
    val funs = ArrayList<Map<String, Any?>>()
    val funComments = LinkedHashMap<String, MutableList<Map<String, Any?>>>()

    /** The Doric components the server offers, by key: componentKey, version, md5, url. */
    val doricComponents = LinkedHashMap<String, Map<String, String>>()

    /** The prizes in each room's chest (ChestData fields: name, img, count, days, goodsType), who opened which chest,
     *  when each viewer's time box in a room started, and the face checks begun (uid, traceId, scene, orderNo, day). */
    val chestPrizes = HashMap<String, MutableList<Map<String, String>>>()
    private val chestOpened = HashSet<Pair<String, String>>()
    private val timeBoxes = HashMap<Pair<String, String>, Long>()
    val faceChecks = ArrayList<Map<String, Any?>>()

    /** The client logs uploaded (traceId, logDate, businessId, log: the file's text). */
    val logUploads = java.util.concurrent.CopyOnWriteArrayList<Map<String, String?>>()

    /** The first-recharge gears (price to return, yuan), when each caller was first offered them, the graffiti gift ids;
     *  the recharge orders, as the pay paths keep them. */
    val firstRechargeGears = ArrayList<Pair<Int, Int>>()
    private val firstRechargeSince = HashMap<String, Long>()
    val graffitiGifts = ArrayList<Int>()
    val rechargeOrders: Collection<Map<String, Any?>> get() = orders.values

    /** Audience voice links by linkId (the room, the viewer, APPLY / LINKED / CANCELLED / ENDED), and each host
     *  link's shark game by faceId (the biting tooth, the teeth out, who was bitten, the safe teeth each viewer was shown,
     *  the viewers' hints). */
    class VoiceLink(val linkId: Long, val liveRoomId: String, val uid: String) {
        var status = "APPLY"
        val createTime = System.currentTimeMillis()
    }

    val voiceLinks = LinkedHashMap<String, VoiceLink>()

    /** A viewer's voice-link request in a room, as the room's link panel puts it in; [linked] as the host took it. */
    @Synchronized
    fun requestVoiceLink(liveRoomId: String, uid: String, linked: Boolean = false): VoiceLink =
        VoiceLink(nextId().toLong(), liveRoomId, uid).also { if (linked) it.status = "LINKED"; voiceLinks["${it.linkId}"] = it }

    /** What the server hands a room's chat room on the IM stand-in (the room's message connection): [data] as a message
     *  of [group] and [item], from [from]'s IM account; the accounts in the chat room get it, the sender its echo. */
    fun toChatRoom(roomId: String, data: String, group: String = "BASIC", item: String? = null, from: User? = null, messageId: String? = null) {
        val json = JsonObject().apply {
            addProperty("group", group); addProperty("item", item); addProperty("data", data)
            addProperty("messageId", messageId ?: UUID.randomUUID().toString())
        }
        NimStandIn.get().receive(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, MsgAttachment { json.toString() })
            .apply { fromAccount = from?.accId })
    }

    class SharkGame(val badTooth: Int) {
        val pulled = LinkedHashSet<Int>()
        var bitten: String? = null
        val shown = HashMap<String, LinkedHashSet<Int>>()
        val hints = ArrayList<Pair<String, Int>>()
    }

    val sharkGames = HashMap<String, SharkGame>()

    /** The sona games by gameId: the game asked for (code), owner, room, the team (uid to accepted; invited
     *  until answered), whether it is on and the robot plays; the super managers and their room commands. */
    class SonaGame(val gameId: String, val code: String, val ownerUid: String, val roomId: String) {
        var on = true
        var robot = false
        val team = LinkedHashMap<String, Boolean>()
    }

    val sonaGames = LinkedHashMap<String, SonaGame>()
    /** The views counted per moment, by funId. */
    val funViews = HashMap<String, Int>()
    val superManagers = HashSet<String>()
    val roomCommands = ArrayList<Map<String, Any?>>()

    companion object {
        const val START_BALANCE = 1000L
        const val TIME_BOX_MS = 300_000L
        const val FACE_TRIES = 3
        const val SPEND_LIMIT = 600L
        /** A PK round and its penalty time, in seconds. */
        const val PK_SECONDS = 300L
        const val PENALTY_SECONDS = 60L
        /** How often (seconds) the room polls a running annual-activity rank. */
        const val ANNUAL_SECONDS = 30
        /** The shark game's teeth, and its biscuit and X-ray (perspective) gifts by giftId. */
        const val SHARK_TEETH = 16
        const val SHARK_BISCUIT_GIFT = 1
        const val SHARK_XRAY_GIFT = 2
    }

    /** When each account last opened its business-message session with a sender ((reader, sender) to time). */
    private val businessRead = HashMap<Pair<String, String>, Long>()
    /** The share reports taken (the way of a share, the anchor actions reported). */
    val shareReports = ArrayList<Map<String, Any?>>()
    /** Official notices put in as the server would send them: toUid, title, content, image, sendTime (ms). */
    val officialMessages = ArrayList<Map<String, Any?>>()
    /** The H5 offline packages: key, desc, version, warmUp, md5, downloadUrl, downloadUrl2. */
    val h5Offline = ArrayList<Map<String, Any?>>()

    /** A drawn graffiti's gifts with their points (the route's points by gift id), or null when the reward is no drawing;
     *  a drawing without points, or with a point of a gift that is no graffiti gift, is refused as a gift taken off (8012). */
    private fun drawnGifts(c: Call): Map<Gift, Int>? {
        val route = c.str("graffitiRoute")?.takeIf { c.int("giftId") == 0 && it.isNotBlank() } ?: return null
        val ids = com.google.gson.JsonParser.parseString(route).asJsonObject.getAsJsonArray("points")?.map { it.asJsonObject.get("id").asInt }.orEmpty()
        if (ids.isEmpty()) throw Fail("8012", "礼物已下架")
        return ids.groupingBy { it }.eachCount().mapKeys { (id, _) ->
            gifts.firstOrNull { it.giftId == id && id in graffitiGifts } ?: throw Fail("8012", "礼物已下架")
        }
    }

    /** The custom-made gifts' tabs by giftId (CustomizationTab fields: title, type, maxLength, price, the options in list). */
    val customTabs = LinkedHashMap<Int, List<Map<String, Any?>>>()
    /** The tab type of the custom-made gifts' words (TabType.WORDS). */
    private val CUSTOM_WORDS_TAB = 2
}
