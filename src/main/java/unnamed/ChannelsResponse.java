/*
 * Gson shape for a page of channels plus its paging counters.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ChannelsResponse {

    /**
     * Fills from either "results" or "data", so one class serves both response layouts.
     */
    @SerializedName(value = "results", alternate = {"data"})
    public ArrayList<Channel> results;

    @SerializedName(value = "paging")
    public Paging paging;

    /**
     * Holds the server's offset, page size, total count and largest allowed page size for the
     * request.
     */
    public final class Paging {

        @SerializedName(value = "offset")
        public int offset;

        @SerializedName(value = "limit")
        public int limit;

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "maximumLimit")
        public int maximumLimit;
    }
}
