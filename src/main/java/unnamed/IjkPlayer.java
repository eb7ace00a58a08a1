/*
 * Implements MediaPlayer by delegating to an IjkMediaPlayer created in the constructor with
 * preferred audio and subtitle languages. configureOptions sets decoding and buffering options and
 * installs the five adapter listeners and a buffering update lambda. Those adapters read this
 * object's package-private listener fields and pixelRatio directly, and reset runs
 * configureOptions again after resetting the native player. Progress works by polling:
 * requestProgress schedules one delayed call of the video size listener on the main looper, and
 * release cancels any pending call. Tracks are converted to AudioTrack with type 1 for audio and 0
 * for subtitles.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.models.Track;

import rx.Observable;
public final class IjkPlayer implements MediaPlayer {

    private final SubtitleDecoder subtitleDecoder = SubtitleDecoder.getInstance();

    private Context context;

    private IjkMediaPlayer player;

    /**
     * Package-private so that the Ijk adapters can call these listeners.
     */
    StateCallback stateListener;
    ProgressCallback videoSizeListener;
    TimeoutCallback bufferingListener;

    SubtitleListener subtitleListener;
    CompletionListener completionListener;

    /**
     * Set by IjkPreparedAdapter on prepare; it stays 0 until the first prepare.
     */
    float pixelRatio;

    /**
     * Buffer size from Prefs, applied to all three high water marks.
     */
    private int bufferMarkMs;

    /**
     * Holds the last value from the buffering update callback; it stays 0 until the first update
     * arrives.
     */
    private int bufferedPercentage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports progress through the video size listener. Each tick runs once, so requestProgress
     * must be called again for the next one.
     */
    private final Runnable progressTick = () -> {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this);
        }
    };

    public IjkPlayer(Context context) {
        this.context = context;

        String audio = Prefs.getAudioLocale(context);
        // With no stored preference, falls back to the three-letter language code of the device
        // locale, e.g. eng. The subtitle preference is passed on even when null.
        if (audio == null) {
            audio = context.getResources().getConfiguration().locale.getISO3Language();
        }

        String subtitles = Prefs.getSubtitlesLocale(context);

        bufferMarkMs = Prefs.getBufferSize(context);

        // The native libraries must be loaded before the player object is created.
        IjkMediaPlayer.loadLibrariesOnce(null);
        player = new IjkMediaPlayer(audio, subtitles);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);

        configureOptions();
    }

    private void configureOptions() {
        // Hardware decoding for AVC and HEVC is only enabled above API 15.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
        }

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

        // First, next and last all get the same mark, e.g. a stored size of 3000 gives 3000 ms for
        // each.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", bufferMarkMs);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", bufferMarkMs);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "last-high-water-mark-ms", bufferMarkMs);

        player.setOnCompletionListener(IjkCompletionAdapter.create(this));
        player.setOnPreparedListener(IjkPreparedAdapter.create(this));
        player.setOnSubtitleChangeListener(IjkSubtitleAdapter.create(this));
        player.setOnInfoListener(IjkInfoAdapter.create(this));
        player.setOnErrorListener(IjkErrorAdapter.create(this));
        // Only records the percentage for getBufferedPercentage.
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
    }

    @Override
    public Observable<Boolean> setDataSource(String url) {
        try {
            Uri source = Uri.parse(url);

            if (url.toLowerCase().startsWith("rtsp://")) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
            }

            player.setDataSource(context, source);
        } catch (Exception ex) {
            return Observable.just(false);
        }

        return Observable.just(true);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    @Override
    public void selectTrack(int index) {
        player.selectTrack(index);
    }

    @Override
    public void seekTo(long ms) {
        player.seekTo(ms);
    }

    @Override
    public void setBufferingListener(TimeoutCallback listener) {
        this.bufferingListener = listener;
    }

    @Override
    public void setStateListener(StateCallback listener) {
        this.stateListener = listener;
    }

    @Override
    public void setVideoSizeListener(ProgressCallback listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public void setSubtitleListener(SubtitleListener listener) {
        this.subtitleListener = listener;
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView view) {
        // The view must not be null, because its surface is read directly.
        player.setSurface(view.getHolder().getSurface());
    }

    @Override
    public void pause() {
        // Acts only while playing, so pausing a player that is not playing does nothing.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        // Same guard as pause: a player that is not playing is left as it is.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void release() {
        // The pending tick is cancelled first, so it cannot reach the listener after release.
        handler.removeCallbacks(progressTick);
        player.stop();
        player.reset();

        player.release();
    }

    @Override
    public void reset() {
        player.stop();
        player.reset();

        // Reapplies the constructor's options and listeners after the native reset. The
        // preferences are not read again.
        configureOptions();
    }

    @Override
    public float getSarRatio() {
        return pixelRatio;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getTimeScale() {
        // Positions are in milliseconds.
        return 1000;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    @Override
    public void requestProgress() {
        // Removing first keeps at most one tick pending, so repeated calls push the tick back
        // instead of stacking. For example, calls at 0 and 500 ms give one tick at 1500 ms.
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, 1000);
    }

    @Override
    public ArrayList<AudioTrack> getAudioTracks() {
        ArrayList<Track> ijkTracks = player.getAudioTracks();

        ArrayList<AudioTrack> mediaTracks = new ArrayList<AudioTrack>();
        // The stream index becomes the track id, the value that selectTrack and
        // selectSubtitleTrack take.
        for (Track track : ijkTracks) {
            mediaTracks.add(new AudioTrack(track.getStreamIndex(), track.getTitle(), track.getLanguage(), 1));
        }

        return mediaTracks;
    }

    @Override
    public ArrayList<AudioTrack> getSubtitleTracks() {
        ArrayList<Track> ijkTracks = player.getSubtitleTracks();

        ArrayList<AudioTrack> mediaTracks = new ArrayList<AudioTrack>();
        for (Track track : ijkTracks) {
            mediaTracks.add(new AudioTrack(track.getStreamIndex(), track.getTitle(), track.getLanguage(), 0));
        }

        return mediaTracks;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack audioTrack = null;

        if (player != null) {
            Track track = player.getCurrentAudioTrack();

            if (track != null) {
                audioTrack = new AudioTrack(track.getStreamIndex(), track.getTitle(), track.getLanguage(), 1);
            }
        }

        return audioTrack;
    }

    @Override
    public AudioTrack getCurrentSubtitleTrack() {
        AudioTrack audioTrack = null;

        if (player != null) {
            Track track = player.getCurrentSubtitleTrack();

            if (track != null) {
                audioTrack = new AudioTrack(track.getStreamIndex(), track.getTitle(), track.getLanguage(), 0);
            }
        }

        return audioTrack;
    }

    @Override
    public void selectSubtitleTrack(int index) {
        if (player == null) {
            return;
        }

        // A negative index, e.g. -1, turns subtitles off instead of selecting a track.
        if (index >= 0) {
            player.selectTrack(index);
        } else {
            player.disableSubtitles();
        }
    }
}
