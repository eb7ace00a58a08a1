/*
 * Gson shape mapping integer keys to programme lists, read from "results" or "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Map;

public class ProgramsByDayResponse {

    @SerializedName(value = "results", alternate = {"data"})
    public Map<Integer, ArrayList<Program>> results;
}
