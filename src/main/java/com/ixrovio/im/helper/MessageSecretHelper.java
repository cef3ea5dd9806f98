/*
 * Fetches the IM login secret from the server and hands it to a callback, decoding it first when
 * the response asks for that. fetchSecret does nothing once the IM account is logged in; otherwise
 * it requests the secret with retries and passes the result through decryptSecret. To decode,
 * buildEncryptKey derives a key from the user's account id and uid, and decodeBase64Secret
 * Base64-decodes the secret and strips every copy of that key from the decoded text.
 */
package com.ixrovio.im.helper;

import android.util.Base64;

import com.ixrovio.im.RetryWithDelay;
import com.ixrovio.im.data.api.IMApi;
import com.ixrovio.im.data.bean.MessageSecretVO;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.userinfo.bean.UserInfo;
import com.mivomex.common.util.MD5;
import com.velvatra.imservice.IMService;
import com.velvatra.util.log.LogUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * IM 登录密钥
 */
public class MessageSecretHelper {

    private static final String LOG_TAG = "MessageSecretHelper";
    private static final int KEY_SEED = 30;

    private static final String DEFAULT_IV = "1234567812345678";

    public interface IMessageSecretCallback {
        void onSecretLoaded(String decodePassword);
    }

    /**
     * The callback runs only when data arrives; an error is passed to ApiSubscriber and the
     * callback is never called.
     */
    public static void fetchSecret(UserInfo userInfo, IMessageSecretCallback secretCallback) {
        if (IMService.getInstance().getAccountManager().isLogined()) {
            return;
        }

        IMApi.INSTANCE.getMessageSecret()
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<MessageSecretVO>() {

                    @Override
                    protected void onData(MessageSecretVO vo) {
                        super.onData(vo);
                        if (secretCallback != null) {
                            secretCallback.onSecretLoaded(decryptSecret(vo, userInfo));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Returns "" for a null response, the raw secret when no decoding is flagged, and null if
     * Base64 or UTF-8 decoding throws. An empty account id or uid makes buildEncryptKey throw
     * before the try block, so that exception is not caught here.
     */
    private static String decryptSecret(MessageSecretVO vo, UserInfo userInfo) {
        if (vo == null) {
            return "";
        }
        if (vo.isNeedDecrypt()) {
            String encodeKey = buildEncryptKey(KEY_SEED, userInfo.getAccId(), userInfo.getUid());
            String decryptSecret = null;
            try {
                decryptSecret = decodeBase64Secret(vo.getSecret(), encodeKey);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("[IMLogin]:pwd analysis error");
            }
            return decryptSecret;
        } else {
            return vo.getSecret();
        }
    }

    /**
     * Example: if the decoded text is key + "pwd" + key, every occurrence of key is removed and
     * "pwd" is returned.
     */
    public static String decodeBase64Secret(String data, String key) throws Exception {
        byte[] decodeBase64Data = Base64.decode(data, Base64.DEFAULT);
        String newData = new String(decodeBase64Data, "UTF-8");
        return newData.replace(key, "");
    }

    /**
     * 交错拼接两个参数的末 6 位字符，加 seed 前缀后 MD5，再拼接 cuuid 二次 MD5
     */
    public static String buildEncryptKey(int seed, String cuuid, String uid) {
        // isAnyEmpty rejects null as well as "" for either argument.
        if (StringUtils.isAnyEmpty(cuuid, uid)) {
            throw new NullPointerException("can not generate encryptKey, param is null");
        }
        char[] cArray = lastSixChars(cuuid);
        char[] uArray = lastSixChars(uid);

        StringBuilder sb = new StringBuilder();
        // Example: cuuid "abcdefgh" gives "cdefgh" and uid "123" gives "123000", so the loop
        // builds "c1d2e3f0g0h0"; with seed 30 the first hash input is "30c1d2e3f0g0h0".
        for (int i = 0; i < 6; i++) {
            sb.append(cArray[i]).append(uArray[i]);
        }
        String md5 = MD5.encode(seed + sb.toString());
        return MD5.encode(md5 + cuuid);
    }

    private static char[] lastSixChars(String input) {
        String tmp = input;
        // Short input is padded on the right with zeros to six characters: "%03d" of 0 is "000",
        // so "abc" becomes "abc000". Longer input keeps only its last six characters.
        if (input.length() < 6) {
            tmp = input + String.format("%0" + (6 - input.length()) + "d", 0);
        }
        return tmp.substring(tmp.length() - 6).toCharArray();
    }
}
