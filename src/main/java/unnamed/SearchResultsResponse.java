/*
 * Gson shape for search hits under "results" or "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SearchResultsResponse {

    @SerializedName(value = "results", alternate = {"data"})
    public ArrayList<SearchResult> results;
}
