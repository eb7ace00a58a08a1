/*
 * Gson shape for a list of strings under "results" or "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StringListResponse {

    @SerializedName(value = "results", alternate = {"data"})
    public ArrayList<String> results;
}
