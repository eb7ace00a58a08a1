/*
 * Gson shape for image links nested under "results" rather than "data", otherwise matching the
 * data-keyed variant.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ImageResultsResponse {

    @SerializedName(value = "results")
    public Results results;

    public final class Results {

        @SerializedName(value = "background")
        public String background;

        @SerializedName(value = "logo")
        public String logo;
    }
}
