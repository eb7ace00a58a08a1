/*
 * Holds the login response parsed by Gson: the access and refresh tokens, the user id and any
 * error text. The optional "api" section decides the API version and the token signing details.
 * Each getter walks the same two-level map, the outer "api" map and then its "v3" entry, and
 * treats a missing or empty level the same as absent.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AuthToken {

    @SuppressWarnings("unused")
    private static final transient String TAG = AuthToken.class.getSimpleName();

    @SerializedName(value = "access_token")
    public String accessToken;

    @SerializedName(value = "refresh_token")
    public String refreshToken;

    @SerializedName(value = "user_id")
    public int userId;

    /**
     * Fills from either "error_description" or "message", whichever key the server sends.
     */
    @SerializedName(value = "error_description", alternate = {"message"})
    public String errorDescription;

    /**
     * The outer keys name API sections, of which only "v3" is read. The inner map holds string
     * settings such as "token_type", "mac_algorithm" and "mac_key".
     */
    @SerializedName(value = "api")
    private Map<String, Map<String, String>> api;

    // version 3 when the response carries a non-empty "v3" section, else 2
    public final int getApiVersion() {
        if (AppUtils.isNullOrEmpty(this.api)) {
            return 2;
        }
        final Map<String, String> v3 = this.api.get("v3");
        if (AppUtils.isNullOrEmpty(v3)) {
            return 2;
        }
        return 3;
    }

    /**
     * Falls back to "Bearer" at every level that is missing or empty, so it never returns null or
     * an empty string.
     */
    public final String getTokenType() {
        if (AppUtils.isNullOrEmpty(this.api)) {
            return "Bearer";
        }
        final Map<String, String> v3 = this.api.get("v3");
        if (AppUtils.isNullOrEmpty(v3)) {
            return "Bearer";
        }
        final String tokenType = v3.get("token_type");
        if (TextUtils.isEmpty(tokenType)) {
            return "Bearer";
        }
        return tokenType;
    }

    /**
     * Returns null, never an empty string, when any level is missing. Callers can therefore test
     * for null alone.
     */
    public final String getMacAlgorithm() {
        if (AppUtils.isNullOrEmpty(this.api)) {
            return null;
        }
        final Map<String, String> v3 = this.api.get("v3");
        if (AppUtils.isNullOrEmpty(v3)) {
            return null;
        }
        final String macAlgorithm = v3.get("mac_algorithm");
        if (TextUtils.isEmpty(macAlgorithm)) {
            return null;
        }
        return macAlgorithm;
    }

    /**
     * Follows the same lookup as the algorithm getter: the key is null unless "v3" holds a
     * non-empty "mac_key".
     */
    public final String getMacKey() {
        if (AppUtils.isNullOrEmpty(this.api)) {
            return null;
        }
        final Map<String, String> v3 = this.api.get("v3");
        if (AppUtils.isNullOrEmpty(v3)) {
            return null;
        }
        final String macKey = v3.get("mac_key");
        if (TextUtils.isEmpty(macKey)) {
            return null;
        }
        return macKey;
    }
}
