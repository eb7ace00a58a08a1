package unnamed;

/**
 * Same shape as UrlResponse; data and its url may be null.
 */
public class StreamUrlResponse {

    @vq(a = "data")
    public Data data;

    public final class Data {

        @vq(a = "url")
        public String url;
    }
}
