package unnamed;

import java.util.ArrayList;

/**
 * data stays null until assigned; movies inside compare by id.
 */
public class MoviesResponse {

    @vq(a = "data")
    public ArrayList<Movie> data;
}
