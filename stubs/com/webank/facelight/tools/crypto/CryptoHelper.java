// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.tools.crypto;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class CryptoHelper {
    private static final CryptoHelper INSTANCE = new CryptoHelper();
    private byte[] aesKey;

    public static CryptoHelper getInstance() { return INSTANCE; }

    public void setAesKey(byte[] aesKey) { this.aesKey = aesKey; }

    /** Decrypts a Base64 AES message with the key set last and reads it as JSON. */
    public <T> T decrypt(String enMsg, Class<T> type) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(enMsg, Base64.DEFAULT));
        return new Gson().fromJson(new String(plain, StandardCharsets.UTF_8), type);
    }
}
