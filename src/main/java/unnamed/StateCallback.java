package unnamed;

/**
 * Receives a MediaPlayer's state: 1 playback runs, 2 buffering starts, 3 buffering ends.
 */
public interface StateCallback {

    void onStateChanged(int state);

}
