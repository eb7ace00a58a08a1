package unnamed;

import java.util.ArrayList;

public final class Movie {

    @vq(a = "id")
    public int id;

    @vq(a = "name")
    public String name;

    @vq(a = "cover")
    public String cover;

    @vq(a = "censored")
    public boolean censored;

    @vq(a = "favorite")
    public boolean favorite;

    @vq(a = "genres")
    public ArrayList<Genre> genres;

    /**
     * Movies are equal by id alone; name, cover, flags and genres are ignored in sets and maps.
     */
    @Override
    public final boolean equals(final Object fObj) {
        return (fObj != null) && (fObj instanceof Movie)
                && this.id == ((Movie) fObj).id;
    }

    @Override
    public final int hashCode() {
        return this.id;
    }
}
