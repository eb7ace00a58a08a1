/*
 * Gson shape for a programme list under "results" or "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ProgramsResponse {

    @SerializedName(value = "results", alternate = {"data"})
    public ArrayList<Program> results;
}
