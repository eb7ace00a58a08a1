/*
 * Gson shape for the parent password. It may arrive under "data" or "results", so a reader checks
 * both fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ParentPasswordResponse {

    @SerializedName(value = "data")
    public PasswordInfo data;

    @SerializedName(value = "results")
    public PasswordInfo results;

    public final class PasswordInfo {

        @SerializedName(value = "parent_password")
        public String parentPassword;
    }
}
