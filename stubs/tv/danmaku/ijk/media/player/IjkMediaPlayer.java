/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (Bilibili ijkplayer, an
 * FFmpeg-based native player, in the fork that adds the locale constructor, the track lists and
 * subtitle events): only the members this project calls. It hands the work to
 * android.media.MediaPlayer. As ijk does by default, it starts once prepared and then reports
 * rendering start (info 3); errors are consumed, so no completion follows them. Options are only
 * recorded in options, and the log level is ignored. The preferred audio and subtitle languages
 * (ISO 639-2 codes) select the first matching track after preparing.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.listeners.OnSubtitleChangeListener;
import tv.danmaku.ijk.media.player.models.Track;

public class IjkMediaPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnTimedTextListener, MediaPlayer.OnBufferingUpdateListener {

    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int AUDIO = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    private static final int TEXT = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT;

    public final Map<String, Long> options = new HashMap<String, Long>();
    private final MediaPlayer player = new MediaPlayer();
    private final String audioLocale;
    private final String subtitleLocale;
    private boolean prepared;

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private OnSubtitleChangeListener subtitleListener;

    public IjkMediaPlayer(String audioLocale, String subtitleLocale) {
        this.audioLocale = audioLocale;
        this.subtitleLocale = subtitleLocale;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnTimedTextListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    /**
     * Empty body in this stub, unlike ijkplayer, whose loadLibrariesOnce loads its native
     * libraries; the stub needs none, since playback goes to android.media.MediaPlayer.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnSubtitleChangeListener(OnSubtitleChangeListener listener) {
        subtitleListener = listener;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
        }
        prepared = false;
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long ms) {
        if (prepared) {
            player.seekTo((int) ms);
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        // Fixed at 1 in this stub, as is getVideoSarDen below, so callers always see square
        // pixels; ijkplayer instead reports the sample aspect ratio read from the video stream.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public ArrayList<Track> getAudioTracks() {
        return tracks(AUDIO);
    }

    public ArrayList<Track> getSubtitleTracks() {
        return tracks(TEXT);
    }

    public Track getCurrentAudioTrack() {
        return currentTrack(AUDIO);
    }

    public Track getCurrentSubtitleTrack() {
        return currentTrack(TEXT);
    }

    public void selectTrack(int streamIndex) {
        try {
            player.selectTrack(streamIndex);
        } catch (RuntimeException e) {
        }
    }

    public void disableSubtitles() {
        try {
            int index = player.getSelectedTrack(TEXT);
            if (index >= 0) {
                player.deselectTrack(index);
            }
        } catch (RuntimeException e) {
        }
    }

    /** Stream index = position in the platform's track list; "und" counts as no language. */
    private ArrayList<Track> tracks(int type) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        try {
            MediaPlayer.TrackInfo[] infos = player.getTrackInfo();
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getTrackType() == type) {
                    String language = infos[i].getLanguage();
                    tracks.add(new Track(i, null, "und".equals(language) ? null : language));
                }
            }
        } catch (RuntimeException e) {
        }
        return tracks;
    }

    private Track currentTrack(int type) {
        try {
            int index = player.getSelectedTrack(type);
            for (Track track : tracks(type)) {
                if (track.getStreamIndex() == index) {
                    return track;
                }
            }
        } catch (RuntimeException e) {
        }
        return null;
    }

    private void selectLanguage(String language, int type) {
        for (Track track : tracks(type)) {
            if (language != null && language.equals(track.getLanguage())) {
                selectTrack(track.getStreamIndex());
                return;
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        selectLanguage(audioLocale, AUDIO);
        selectLanguage(subtitleLocale, TEXT);
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        start();
        if (prepared && infoListener != null) {
            infoListener.onInfo(this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Rendering start (3) was already reported after prepare.
        if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && infoListener != null) {
            infoListener.onInfo(this, what, extra);
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (errorListener != null) {
            errorListener.onError(this, what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (subtitleListener != null) {
            String subtitle = text == null || text.getText() == null ? "" : text.getText();
            subtitleListener.onSubtitleChanged(subtitle.getBytes(StandardCharsets.UTF_8), "UTF-8");
        }
    }
}
