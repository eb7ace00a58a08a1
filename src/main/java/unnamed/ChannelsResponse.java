package unnamed;

import java.util.ArrayList;

public class ChannelsResponse {

    @vq(a = "results", b = "data")
    public ArrayList<Channel> results;

    @vq(a = "paging")
    public Paging paging;

    /**
     * These counts read 0 when never assigned, as Java int fields do.
     */
    public final class Paging {

        @vq(a = "limit")
        public int limit;

        @vq(a = "total")
        public int total;

        @vq(a = "maximumLimit")
        public int maximumLimit;
    }
}
