/*
 * Turns each login-page call into a request body with RequestParam and sends it through the
 * matching LoginApiService method. Each method returns a cold Flowable: nothing is sent until a
 * caller subscribes. The call is made on the io scheduler, and the unwrapped data comes back on
 * the main thread. The class holds no state besides its single shared instance.
 */
package com.ixrovio.login.data.api

import com.ixrovio.login.data.response.CodeSmsInfo
import com.ixrovio.login.data.response.CountryListBean
import com.ixrovio.login.data.response.LoginResponseModel
import com.ixrovio.login.data.response.SendCodeModel
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

/**
 * Builds the request bodies of LoginApiService; every answer is unwrapped by ResponseFunc and
 * delivered on the main thread.
 */
class LoginApi private constructor() {

    /**
     * The constructor is private, so callers share this single object, reached from Java as
     * LoginApi.instance.
     */
    companion object {
        @JvmField
        val instance = LoginApi()
    }

    /**
     * Looks up the service from ApiServiceManager on each call, so the manager decides whether it
     * is cached.
     */
    private fun service() = ApiServiceManager.getInstance().obtainService(LoginApiService::class.java)

    /**
     * Asks the server to send an SMS code. Each argument goes into the body under its own key;
     * codeType and forceBind go in as a number and a boolean.
     */
    fun sendSmsCode(type: String?, mobile: String?, bizType: String?, sendMode: String?, showType: String?,
                    deviceId: String?, codeType: Int, forceBind: Boolean, mobileEnc: String?): Flowable<SendCodeModel> {
        val body = RequestParam.paramBuilder()
                .putParam("nationCode", type)
                .putParam("mobile", mobile)
                .putParam("bizType", bizType)
                .putParam("sendMode", sendMode)
                .putParam("ticket", showType)
                .putParam("deviceId", deviceId)
                .putParam("codeType", codeType)
                .putParam("forceBind", forceBind)
                .putParam("mobileEnc", mobileEnc)
                .build().requestBody
        // ResponseFunc turns each ResponseResult into its data. The ioToMain transformer makes the
        // request off the main thread and emits on it. The other methods end with the same chain.
        return service().sendSmsCode(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Checks a code the user entered. The business type travels here as bizType, the same key the
     * send call uses.
     */
    fun verifySmsCode(nationCode: String?, mobile: String?, code: String?, bizType: String?, mobileEnc: String?): Flowable<CodeSmsInfo> {
        val body = RequestParam.paramBuilder()
                .putParam("nationCode", nationCode)
                .putParam("mobile", mobile)
                .putParam("code", code)
                .putParam("bizType", bizType)
                .putParam("mobileEnc", mobileEnc)
                .build().requestBody
        return service().verifySmsCode(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Logs in after a code check, using the encrypted mobile and the ticket, not the plain number.
     */
    fun loginWithCode(nationCode: String?, mobileEnc: String?, ticket: String?, businessType: String?): Flowable<LoginResponseModel> {
        val body = RequestParam.paramBuilder()
                .putParam("nationCode", nationCode)
                .putParam("mobileEnc", mobileEnc)
                .putParam("ticket", ticket)
                .putParam("businessType", businessType)
                .build().requestBody
        return service().loginWithCode(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * The password form sends the plain mobile number, unlike loginWithCode.
     */
    fun loginWithPassword(nationCode: String?, mobile: String?, password: String?, businessType: String?): Flowable<LoginResponseModel> {
        val body = RequestParam.paramBuilder()
                .putParam("nationCode", nationCode)
                .putParam("mobile", mobile)
                .putParam("password", password)
                .putParam("businessType", businessType)
                .build().requestBody
        return service().loginWithPassword(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * The uid argument travels under the key gyUid, next to the carrier's token.
     */
    fun loginWithCarrierToken(token: String?, uid: String?): Flowable<LoginResponseModel> {
        val body = RequestParam.paramBuilder()
                .putParam("token", token)
                .putParam("gyUid", uid)
                .build().requestBody
        return service().loginWithCarrierToken(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * The Huawei account's id token is the only field in the body.
     */
    fun loginWithHuaweiToken(idToken: String?): Flowable<LoginResponseModel> {
        val body = RequestParam.paramBuilder()
                .putParam("idToken", idToken)
                .build().requestBody
        return service().loginWithHuaweiToken(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * No nation code is sent. forceBind is passed to the server as given.
     */
    fun bindMobile(mobile: String?, ticket: String?, bindMobileToken: String?, forceBind: Boolean): Flowable<LoginResponseModel> {
        val body = RequestParam.paramBuilder()
                .putParam("mobile", mobile)
                .putParam("ticket", ticket)
                .putParam("bindMobileToken", bindMobileToken)
                .putParam("forceBind", forceBind)
                .build().requestBody
        return service().bindMobile(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Requests a token for the app named by bundleId. The answer has the same model as a login.
     */
    fun getAppToken(bundleId: String?): Flowable<LoginResponseModel> {
        val body = RequestParam.paramBuilder()
                .putParam("bundleId", bundleId)
                .build().requestBody
        return service().getAppToken(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * The body is built with no params but is still posted, since the endpoint is a POST.
     */
    fun getCountryList(): Flowable<ArrayList<CountryListBean>> {
        val body = RequestParam.paramBuilder().build().requestBody
        return service().getCountryList(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * The Boolean answer is the server's verdict on the nickname.
     */
    fun checkNickname(nickname: String?): Flowable<Boolean> {
        val body = RequestParam.paramBuilder()
                .putParam("nickname", nickname)
                .build().requestBody
        return service().checkNickname(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * gender is sent as an int. The answer is a Boolean from the profile endpoint.
     */
    fun updateUserInfo(avatar: String?, nickname: String?, birthday: String?, gender: Int): Flowable<Boolean> {
        val body = RequestParam.paramBuilder()
                .putParam("avatar", avatar)
                .putParam("nickname", nickname)
                .putParam("birthday", birthday)
                .putParam("gender", gender)
                .build().requestBody
        return service().updateUserInfo(body).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }
}
