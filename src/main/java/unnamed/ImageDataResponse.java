/*
 * Gson shape for image links nested under "data": background and logo strings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ImageDataResponse {

    @SerializedName(value = "data")
    public Data data;

    public final class Data {

        @SerializedName(value = "background")
        public String background;

        @SerializedName(value = "logo")
        public String logo;
    }
}
