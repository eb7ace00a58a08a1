/*
 * Gson shape for an address nested under "data" as "url".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UrlResponse {

    @SerializedName(value = "data")
    public Data data;

    public final class Data {

        @SerializedName(value = "url")
        public String url;
    }
}
