package unnamed;

/**
 * Same shape as StreamUrlResponse: a nested Data holding one url.
 */
public class UrlResponse {

    @vq(a = "data")
    public Data data;

    public final class Data {

        @vq(a = "url")
        public String url;
    }
}
