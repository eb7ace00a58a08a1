/*
 * Gson shape for a stream address nested under "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class StreamUrlResponse {

    @SerializedName(value = "data")
    public Data data;

    public final class Data {

        @SerializedName(value = "url")
        public String url;
    }
}
