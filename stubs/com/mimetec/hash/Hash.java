package com.mimetec.hash;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * Stand-in for the maker's hash library (not available): a real HMAC-SHA256, Base64 text, as the
 * portal protocol signs requests with it. A null key or data counts as empty.
 */
public final class Hash {
    public String hmac(String data, String key) {
        try {
            byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            // SecretKeySpec refuses an empty key; HMAC pads keys with zeros, so one zero byte is the same key.
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
            byte[] out = mac.doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
