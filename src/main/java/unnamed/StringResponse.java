/*
 * Gson shape for a single string under "results" or "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class StringResponse {

    @SerializedName(value = "results", alternate = {"data"})
    public String results;
}
