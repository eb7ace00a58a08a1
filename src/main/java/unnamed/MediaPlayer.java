/*
 * Common contract for ExoMediaPlayer and IjkPlayer, covering source setup, playback control,
 * listener registration, surface binding and track queries. Numeric state codes reach
 * StateCallback, buffering or completion events reach TimeoutCallback and CompletionListener, and
 * size or progress reaches ProgressCallback.
 */
package unnamed;

import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
public interface MediaPlayer {

    /**
     * IjkPlayer reports any exception as false. ExoMediaPlayer reports an empty url as false but
     * throws for a url kind it cannot map.
     */
    Observable<Boolean> setDataSource(String url) throws IOException;

    void start();

    void setVolume(float volume);

    /**
     * IjkPlayer passes the value on as a stream index; ExoMediaPlayer ignores it.
     */
    void selectTrack(int type);

    void seekTo(long position);

    void setBufferingListener(TimeoutCallback listener);
    void setStateListener(StateCallback listener);
    void setVideoSizeListener(ProgressCallback listener);
    void setSubtitleListener(SubtitleListener listener);
    void setCompletionListener(CompletionListener listener);

    void setSurfaceView(SurfaceView view);

    void stop();
    void pause();
    void prepareAsync();
    void release();
    void reset();

    float getSarRatio();
    int getVideoWidth();
    int getVideoHeight();
    long getDuration();
    long getCurrentPosition();
    boolean isPlaying();

    /** Units of getCurrentPosition per second of progress. */
    int getTimeScale();
    int getBufferedPercentage();
    /** Calls the ProgressCallback again a little later, on the main looper. */
    void requestProgress();

    ArrayList<AudioTrack> getAudioTracks();
    ArrayList<AudioTrack> getSubtitleTracks();

    AudioTrack getCurrentAudioTrack();
    AudioTrack getCurrentSubtitleTrack();
    /**
     * IjkPlayer treats a negative index as turning subtitles off.
     */
    void selectSubtitleTrack(int index);

    /**
     * ExoMediaPlayer calls this when its player completes, IjkPlayer when an error occurs.
     */
    interface CompletionListener {

        void onCompletion();

    }

}
