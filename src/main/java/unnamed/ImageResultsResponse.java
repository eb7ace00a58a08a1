package unnamed;

/**
 * Results is non-static, so creating one needs an enclosing ImageResultsResponse.
 */
public class ImageResultsResponse {

    @vq(a = "results")
    public Results results;

    public final class Results {

        @vq(a = "background")
        public String background;

        @vq(a = "logo")
        public String logo;
    }
}
