package unnamed;

/**
 * Called when a MediaPlayer's playback ends.
 */
public interface TimeoutCallback {

    void onTimeout();

}
