/*
 * Holds an error's message from either key, plus a numeric code that the constructor sets.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName(value = "message", alternate = {"error_description"})
    public String message;

    /**
     * Has no serialized name, so Gson maps it by its field name "code".
     */
    public int code;

    public ErrorResponse(final int fErrorCode){
        this.code = fErrorCode;
    }
}
