// Stand-in for the native API-signing and body-cipher library (android...mapisign, not served).
// Its cipher and keys are not available: the body "cipher" here is a reversible Base64 encoding,
// and signatures are HMAC-SHA256 (hex) of the content under the given key.
package android.yupaopao.mapisign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MapiSign {

    public static byte[] encrypt(String plain) {
        return Base64.encode(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(byte[] encrypted) {
        return new String(Base64.decode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String makeSignature(String key, Map<String, String> headers) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(headers).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return makeSignature(key, content.toString());
    }

    public static String makeSignature(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
