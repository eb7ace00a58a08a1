package unnamed;

import android.content.Context;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's licence manager, checker and storage checks that StalkerClient runs
 * under this cache-like name: "valid" is false and both loads answer false.
 */
public final class ChannelCache {
    private static ChannelCache instance;
    public final boolean valid = false;

    private ChannelCache() {
    }

    public static synchronized ChannelCache getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelCache();
        }
        return instance;
    }

    public void loadChannels(ResultCallback callback) {
        callback.onResult(false);
    }

    public void loadGenres(ResultCallback callback) {
        callback.onResult(false);
    }

    public interface ResultCallback {
        void onResult(boolean valid);
    }
}
