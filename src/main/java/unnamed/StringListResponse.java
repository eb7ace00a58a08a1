package unnamed;

import java.util.ArrayList;

/**
 * results holds plain strings and stays null until assigned.
 */
public class StringListResponse {

    @vq(a = "results", b = "data")
    public ArrayList<String> results;
}
