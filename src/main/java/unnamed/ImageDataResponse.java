package unnamed;

/**
 * Same two fields as ImageResultsResponse, in a nested class named Data.
 */
public class ImageDataResponse {

    @vq(a = "data")
    public Data data;

    public final class Data {

        @vq(a = "background")
        public String background;

        @vq(a = "logo")
        public String logo;
    }
}
