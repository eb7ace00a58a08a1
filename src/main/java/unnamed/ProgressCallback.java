package unnamed;

/**
 * Called once the video size is known, and on every tick MediaPlayer.requestProgress asks for.
 */
public interface ProgressCallback {

    void onVideoSizeChanged(MediaPlayer player);

}
