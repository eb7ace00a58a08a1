package unnamed;

import java.util.ArrayList;

/**
 * results stays null until assigned; nothing here defaults it to empty.
 */
public class SearchResultsResponse {

    @vq(a = "results", b = "data")
    public ArrayList<SearchResult> results;
}
