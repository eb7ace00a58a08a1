/*
 * Gson shape for a list of movies under "data".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MoviesResponse {

    @SerializedName(value = "data")
    public ArrayList<Movie> data;
}
