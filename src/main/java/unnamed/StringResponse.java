package unnamed;

/**
 * One string result, unlike StringListResponse, which holds a list.
 */
public class StringResponse {

    @vq(a = "results", b = "data")
    public String results;
}
