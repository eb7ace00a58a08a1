/*
 * Gson shape for a genre, carrying only its name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class Genre {

    @SerializedName(value = "name")
    public String name;
}
