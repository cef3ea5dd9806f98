/*
 * Sets up the instant-messaging SDK and ties it to the app's account lifecycle. initIM configures
 * the SDK through buildSDKOptions. Only in the process whose name equals the package name does it
 * register the login-status observer, the custom attachment parser and an account listener, and
 * set up the message database with the last-contact parser and the extension interceptor. An
 * account login reaches loginIM, which fetches a secret through MessageSecretHelper, logs into IM
 * and retries on failure using a shared counter. The status observer logs the account out on a
 * ban, a kick or a status the SDK won't recover from.
 */
package com.ixrovio.im

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.helper.MessageSecretHelper
import com.ixrovio.im.msg.attachment.ActivityNotificationAttachment
import com.ixrovio.im.msg.attachment.AnchorMessageAttachment
import com.ixrovio.im.msg.attachment.CouplePatternAttachment
import com.ixrovio.im.msg.attachment.CustomAttachmentParse
import com.ixrovio.im.msg.attachment.EmoticonPatternAttachment
import com.ixrovio.im.msg.attachment.FanNotificationAttachment
import com.ixrovio.im.msg.attachment.GiftAttachment
import com.ixrovio.im.msg.attachment.LikeNotificationAttachment
import com.ixrovio.im.msg.attachment.OfficialNoticeAttachment
import com.ixrovio.im.msg.attachment.SystemNotificationAttachment
import com.ixrovio.im.msg.attachment.UnionMsgAttachment
import com.ixrovio.im.msg.attachment.WarnAttachment
import com.ixrovio.im.msg.attachment.WarnMoneyAttachment
import com.ixrovio.userinfo.bean.UserInfo
import com.ixrovio.userinfo.provider.UserManager
import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.environment.EnvironmentService
import com.velvatra.imservice.IMService
import com.velvatra.imservice.IMessage
import com.velvatra.imservice.attchment.MsgAttachment
import com.velvatra.imservice.base.BaseIMLoginInfo
import com.velvatra.imservice.constant.MsgDirectionEnum
import com.velvatra.imservice.constant.MsgTypeEnum
import com.velvatra.imservice.constant.StatusCodeEnum
import com.velvatra.imservice.imdb.ILastContactParser
import com.velvatra.imservice.imdb.IMessageExtInterceptor
import com.velvatra.imservice.login.LoginCallBack
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.imservice.sdk.RequestCallback
import com.velvatra.imservice.sdk.SDKOptions
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object IMUtil {
	private const val TAG = "IMUtil"

	/**
	 * Every process that calls this gets an initialised SDK. Only the main process (processName
	 * equal to packageName) gets the database and the login handling, so a secondary process never
	 * logs into IM on account events.
	 */
	fun initIM(application: Application, processName: String) {
		// Each i call is paired with an o call that uses the same number, and every early return
		// in this object calls o before it leaves.
		AppMethodBeat.i(11934)
		IMService.getInstance().initSdk(
			EnvironmentService.getInstance().context,
			null,
			buildSDKOptions()
		)
		registerObserver(application, processName, true)
		if (TextUtils.equals(application?.packageName, processName)) {
			IMService.getInstance().getDbInitManager()
				.initDatabase(lastContactContent, messageExtInterceptor, null, null, null, null, null)
		}
		AppMethodBeat.o(11934)
	}

	// IM消息数据库插表时处理最近一条消息
	private val lastContactContent: ILastContactParser = object : ILastContactParser {
		// Builds the preview string stored for a conversation's latest message. Text messages keep
		// their own content, and image, tip and notification types get fixed labels. Custom
		// messages go to extractAttachmentText, any other type gets "未知消息", and a null message
		// gives an empty string.
		override fun parseContent(message: IMessage?): String {
			AppMethodBeat.i(11911)
			if (message == null) {
				AppMethodBeat.o(11911)
				return ""
			}
			val content =
				when (message.getMsgType()) {
					MsgTypeEnum.text -> message.getContent()
					MsgTypeEnum.image -> "[图片]"
					MsgTypeEnum.tip -> "提醒消息"
					MsgTypeEnum.notification -> "收到一条新通知"
					MsgTypeEnum.custom -> {
						extractAttachmentText(message)
					}
					else -> "未知消息"
				}
			AppMethodBeat.o(11911)
			return content
		}
	}

	/**
	 * Picks the summary by the attachment's runtime class, and the first matching is-branch wins.
	 * A null attachment matches no is-check and falls through to the else branch, so it gets the
	 * generic custom-type label.
	 */
	private fun extractAttachmentText(message: IMessage): String {
		AppMethodBeat.i(11935)
		val msgAttachment: MsgAttachment? = message?.getAttachment()
		var summary: String? = ""
		when (msgAttachment) {
			is GiftAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is SystemNotificationAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is WarnAttachment -> {
				summary = msgAttachment?.content
			}
			is WarnMoneyAttachment -> {
				summary = msgAttachment?.content
			}
			is ActivityNotificationAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is AnchorMessageAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is FanNotificationAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is LikeNotificationAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is OfficialNoticeAttachment -> {
				summary = msgAttachment?.getContent()
			}
			is UnionMsgAttachment -> {
				summary = msgAttachment?.content
			}
			is CouplePatternAttachment -> {
				// Couple and emoticon attachments keep their text in nested info objects, and a
				// null at any step leaves summary null.
				summary = msgAttachment?.patternCoupleInfo?.businessName
			}
			is EmoticonPatternAttachment -> {
				summary = msgAttachment?.patternEmoticonInfo?.summary
			}
			else -> {
				summary = "自定义类型"
			}
		}
		// Turns every null summary into an empty string, so the preview column always gets a
		// non-null value.
		if (summary == null) {
			summary = ""
		}
		AppMethodBeat.o(11935)
		return summary
	}

	// 按消息方向映射扩展字段
	private val messageExtInterceptor: IMessageExtInterceptor =
		object : IMessageExtInterceptor {
			// Edits the given map in place and returns that same instance, and a null map is
			// returned as null. For outgoing messages it copies the recipient keys toAvatar,
			// toNickName and toAvatarFrame into avatarTo, nameTo and avatarFrame. A missing source
			// key stores null under the target key. For incoming messages it copies userAvatar
			// into avatar, and other directions pass through unchanged.
			override fun intercept(
				original: MutableMap<String?, Any?>?,
				msgDirectionEnum: MsgDirectionEnum?
			): MutableMap<String?, Any?>? {
				AppMethodBeat.i(11924)
				if (msgDirectionEnum == MsgDirectionEnum.Out) {
					original?.put("avatarTo", original?.get("toAvatar"))
					original?.put("nameTo", original?.get("toNickName"))
					original?.put("avatarFrame", original?.get("toAvatarFrame"))
					val toAccountId = original?.get("uid")
					// The as? cast turns a non-String uid into null. sessionType 0 is written only
					// when UserManager.isUid accepts the value.
					if (UserManager.isUid(toAccountId as? String?)) {
						original?.put("sessionType", 0)
					}
				}
				if (msgDirectionEnum == MsgDirectionEnum.In) {
					original?.put("avatar", original?.get("userAvatar"))
				}
				AppMethodBeat.o(11924)
				return original
			}
		}

	private fun buildSDKOptions(): SDKOptions? {
		AppMethodBeat.i(11936)
		val options = SDKOptions()
		options.appKey = getAppKey()
		options.sdkStorageRootPath = getSdkStoragePath()
		options.disableAwake = true
		options.preloadAttach = true
		// The thumbnail size is half the screen width in pixels, read from the system resources
		// rather than an app context. For example, a 1080 px wide display gives 540.
		options.thumbnailSize = Resources.getSystem().displayMetrics.widthPixels / 2
		AppMethodBeat.o(11936)
		return options
	}

	private fun getAppKey(): String? {
		AppMethodBeat.i(11937)
		// Release builds and test builds use different app keys, chosen by the environment's
		// release flag.
		val key: String? = if (EnvironmentService.getInstance().isReleaseMode)
			"RELEASE_APP_KEY_PLACEHOLDER"
		else
			"TEST_APP_KEY_PLACEHOLDER"
		AppMethodBeat.o(11937)
		return key

	}

	private fun getSdkStoragePath(): String {
		AppMethodBeat.i(11938)
		val context: Context? = EnvironmentService.getInstance().context
		// The SDK storage root is a nim subfolder of the external cache directory, built by string
		// concatenation.
		val value: String = context?.getExternalCacheDir().toString() + "/nim"
		AppMethodBeat.o(11938)
		return value
	}

	/**
	 * Registers only in the main process. The register flag goes to the SDK's status observer and
	 * parser registration calls.
	 */
	private fun registerObserver(application: Application, processName: String, register: Boolean) {
		AppMethodBeat.i(11939)
		if (TextUtils.equals(application.packageName, processName)) {
			IMService.getInstance().getAccountManager().observeLoginStatus(mLoginStateObserver, register)

			IMService.getInstance().getMessageManager().registerAttachmentParser(CustomAttachmentParse(), register)
			AccountService.getInstance().addListener(object : AccountListener {
				// Reads the current UserInfo from the account service and hands over its accId. If
				// there is no UserInfo, loginIM returns at once.
				override fun onLogin(sender: IAccountService, type: LoginType) {
					AppMethodBeat.i(11926)
					val userInfo: UserInfo? = AccountService.getInstance().getService<UserInfo?>(
						UserInfo::class.java
					)
					loginIM(userInfo?.getAccId(), userInfo, type)
					AppMethodBeat.o(11926)
				}

				override fun onLogout(sender: IAccountService) {
					AppMethodBeat.i(11927)
					// An account logout also logs out of IM.
					IMService.getInstance().accountManager.logout()
					AppMethodBeat.o(11927)
				}

				override fun onUpdated(sender: IAccountService) {
					AppMethodBeat.i(11928)
					AppMethodBeat.o(11928)
				}
			})
		}
		AppMethodBeat.o(11939)
	}

	/**
	 * Does nothing without UserInfo. Otherwise it fetches the message secret asynchronously and
	 * then logs in with accId and that secret. A success resets loginRetryCount to 3. On an
	 * exception or a failure code it retries the whole method, including the secret fetch, after 3
	 * seconds until the counter runs out.
	 */
	fun loginIM(accId: String?, data: UserInfo?, type: LoginType?, flag: Boolean = true) {
		AppMethodBeat.i(11940)
		if (data == null) {
			AppMethodBeat.o(11940)
			return
		}
		MessageSecretHelper.fetchSecret(data,
			object : MessageSecretHelper.IMessageSecretCallback {
				override fun onSecretLoaded(secret: String?) {
					AppMethodBeat.i(11920)
					IMService.getInstance().getAccountManager().login(accId, secret)
						.setCallback(object : RequestCallback<BaseIMLoginInfo> {
							override fun onSuccess(param: BaseIMLoginInfo) {
								AppMethodBeat.i(11916)
								loginRetryCount = 3
								AppMethodBeat.o(11916)
							}

							override fun onException(exception: Throwable) {
								AppMethodBeat.i(11919)
								// Traced from 3, the failures move the counter to 2, 1 and 0, each
								// time scheduling a retry. The fourth failure finds 0, resets it
								// to 3 and stops, so one call gets at most four attempts.
								if (loginRetryCount != 0) {
									loginRetryCount--
									Flowable.timer(3L, TimeUnit.SECONDS)
										.subscribe(object : Consumer<Long> {
											override fun accept(t: Long) {
												AppMethodBeat.i(11912)
												loginIM(accId, data, type, flag)
												AppMethodBeat.o(11912)
											}
										})
								} else {
									loginRetryCount = 3
								}
								AppMethodBeat.o(11919)
							}

							// A failure code is handled the same way as an exception. The code
							// value itself is not used.
							override fun onFailed(i: Int) {
								AppMethodBeat.i(11918)
								if (loginRetryCount != 0) {
									loginRetryCount--
									Flowable.timer(3L, TimeUnit.SECONDS)
										.subscribe(object : Consumer<Long> {
											override fun accept(t: Long) {
												AppMethodBeat.i(11914)
												loginIM(accId, data, type, flag)
												AppMethodBeat.o(11914)
											}
										})
								} else {
									loginRetryCount = 3
								}
								AppMethodBeat.o(11918)
							}
						})
					AppMethodBeat.o(11920)
				}
			},
		)
		AppMethodBeat.o(11940)
	}

	/**
	 * One counter shared by every loginIM call and retry chain in the process.
	 */
	private var loginRetryCount = 3

	/**
	 * Receives the SDK's login status, and a null status is ignored. A ban and the two kick
	 * statuses show a message and log out through AccountService. LOGINED does nothing, and any
	 * other status logs out only when wontAutoLogin returns true.
	 */
	private val mLoginStateObserver: IMObserver<StatusCodeEnum> = object : IMObserver<StatusCodeEnum> {
		override fun onEvent(status: StatusCodeEnum?) {
			if (null != status) {
				AppMethodBeat.i(11922)
				// Logs the numeric status value for debugging.
				Log.d("xwc", status.getValue().toString() + "")
				when (status) {
					StatusCodeEnum.FORBIDDEN -> {
						SnackBarUtil.showMessage("你的账号已被封禁")
						AccountService.getInstance().logout()
					}
					StatusCodeEnum.KICK_BY_OTHER_CLIENT, StatusCodeEnum.KICKOUT -> {
						SnackBarUtil.showMessage("你的账号在另一台设备登录~")
						AccountService.getInstance().logout()
					}
					StatusCodeEnum.LOGINED -> { }
					else -> if (status.wontAutoLogin()) {
						SnackBarUtil.showMessage("登录失败")
						AccountService.getInstance().logout()
					}
				}
				AppMethodBeat.o(11922)
			}
		}
	}

	/**
	 * A single login attempt with no retry counter, and the outcome goes to back. onSuccess is
	 * called on success, and an exception is wrapped in an Exception. A failure code goes into the
	 * message text. If there is no current UserInfo, nothing runs and back is never called.
	 */
	fun retryLoginIM(back: LoginCallBack?) {
		AppMethodBeat.i(11943)
		val data = AccountService.getInstance().getService<UserInfo?>(UserInfo::class.java)
		data?.apply {
			MessageSecretHelper.fetchSecret(data,
				object : MessageSecretHelper.IMessageSecretCallback {
					override fun onSecretLoaded(secret: String?) {
						AppMethodBeat.i(11933)
						IMService.getInstance().getAccountManager().login(data?.getAccId(), secret)
							.setCallback(object : RequestCallback<BaseIMLoginInfo> {
								override fun onSuccess(baseIMLoginInfo: BaseIMLoginInfo?) {
									AppMethodBeat.i(11930)
									back?.onSuccess()
									AppMethodBeat.o(11930)
								}

								override fun onException(exception: Throwable) {
									AppMethodBeat.i(11932)
									back?.onFailure(Exception(exception))
									AppMethodBeat.o(11932)
								}

								override fun onFailed(i: Int) {
									AppMethodBeat.i(11931)
									back?.onFailure(Exception("retry login fail code:$i"))
									AppMethodBeat.o(11931)
								}
							})
						AppMethodBeat.o(11933)
					}
				},
			)
		}
		AppMethodBeat.o(11943)
	}

	/**
	 * Calls loginIM with flag left at its default of true, so the retry behaviour above applies
	 * here too.
	 */
	fun loginIMWithoutReconnect(accId: String?, userInfo: UserInfo?, type: LoginType?) {
		AppMethodBeat.i(11942)
		loginIM(accId, userInfo, type)
		AppMethodBeat.o(11942)
	}


}
