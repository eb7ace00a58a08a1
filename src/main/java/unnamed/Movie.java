/*
 * Gson shape for a movie with its cover, flags and genres, identified by its numeric id alone.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class Movie {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "cover")
    public String cover;

    @SerializedName(value = "censored")
    public boolean censored;

    @SerializedName(value = "favorite")
    public boolean favorite;

    @SerializedName(value = "genres")
    public ArrayList<Genre> genres;

    @Override
    public final boolean equals(final Object fObj) {
        // Two movies are equal when their ids match, even if names or flags differ. hashCode
        // returns the id so sets and maps agree with this.
        return (fObj != null) && (fObj instanceof Movie)
                && this.id == ((Movie) fObj).id;
    }

    @Override
    public final int hashCode() {
        return this.id;
    }
}
