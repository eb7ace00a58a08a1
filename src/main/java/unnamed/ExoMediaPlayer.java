/*
 * Implements MediaPlayer on a player that initPlayer builds from three renderers, a track selector
 * and a load control, with its callbacks routed through one Handler. Renderer 0 reports video size
 * and takes the surface, renderer 1 takes the volume, and renderer 2 hands subtitle output to
 * SubtitleTextListener. setDataSource picks one of four media source kinds for the url and gives
 * it to the player. The player's state callbacks are turned into the numeric codes and buffering
 * events the listeners expect. release tears the player down and reset rebuilds it, so listeners
 * cleared by release must be set again.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

public final class ExoMediaPlayer implements MediaPlayer {

    /**
     * Static, so every instance feeds the same bandwidth estimate into its adaptive track
     * selection.
     */
    private static final tj bandwidthMeter = new tj();

    private final String userAgent;
    /**
     * Bound to the Looper of the constructing thread, so the constructor must run on a thread that
     * has one. Its callback returns true for every message, so sent messages stop there, while
     * posted runnables still run.
     */
    private final Handler mainHandler = new Handler(MessageCallback.instance());
    /**
     * The shared factory is created once in the constructor; setDataSource also makes fresh ones
     * for some source kinds.
     */
    private final te.a dataSourceFactory;

    private Context context;

    private StateCallback stateListener;
    private ProgressCallback videoSizeListener;
    private TimeoutCallback bufferingListener;
    /**
     * Package-private because SubtitleTextListener reads it directly.
     */
    SubtitleListener listener;
    private CompletionListener completionListener;

    private float pixelRatio = 1f;
    private int videoWidth;
    private int videoHeight;
    /**
     * Read from Prefs once in the constructor and passed to renderer 0 on each initPlayer call, so
     * a later change to the preference needs a new instance.
     */
    private int bufferDurationMs;

    private kx player;
    private sx trackSelector;

    /**
     * The slot index matters: setSurfaceView targets slot 0 and setVolume slot 1. Each initPlayer
     * call reuses and refills the same array.
     */
    private lg[] renderers = new lg[3];
    private PlaybackEventLogger eventLogger = new PlaybackEventLogger();

    public ExoMediaPlayer(Context context) {
        this.context = context;
        this.userAgent = um.a(context, context.getString(R.string.app_name));
        this.bufferDurationMs = Prefs.getBufferSize(context);
        this.dataSourceFactory = createDataSourceFactory();

        // This call must follow the Prefs read above, because initPlayer passes bufferDurationMs
        // to the first renderer.
        initPlayer();
    }

    private te.a createDataSourceFactory() {
        return new tl(context, userAgent);
    }

    private void initPlayer() {
        Handler mainHandler = this.mainHandler;

        final sq.a adaptiveTrackSelectionFactory = new sq.a(bandwidthMeter);

        trackSelector = new ss(mainHandler, adaptiveTrackSelectionFactory);
        kv defaultLoadControl = new kv();
        // Only the size callback does work. It stores width, height and pixel ratio for the
        // getters, then notifies the video size listener; the other callbacks are left empty.
        renderers[0] = new uq(context, oz.a, bufferDurationMs, mainHandler, new us() {
            @Override
            public final void a(int width, int height, float ratio) {
                videoWidth = width;
                videoHeight = height;
                pixelRatio = ratio;

                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(ExoMediaPlayer.this);
                }
            }

            @Override
            public final void b(int i) {
            }

            @Override
            public final void g() {
            }

            @Override
            public final void b(lb format) {
            }

            @Override
            public final void b(String str) {
            }

            @Override
            public final void h() {
            }
        });
        renderers[1] = new lo(oz.a);
        renderers[2] = new rt(new SubtitleTextListener(this), mainHandler.getLooper(), rq.a);

        player = ky.a(renderers, trackSelector, defaultLoadControl);
        player.a(new kx.a() {
            // Set once state 2 is seen and cleared on leaving it, so state 1 fires onTimeout only
            // when it ends a buffering phase.
            private boolean buffering;

            // A completion from the player goes to the CompletionListener.
            @Override
            public final void a() {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }

            @Override
            public final void a(li info) {
            }

            @Override
            public final void a(boolean z) {
            }

            @Override
            public final void a(boolean playWhenReady, int playbackState) {
                // Listener codes are 2 when state 2 starts, 3 when state 1 or 3 is reached, and 1
                // after 3 while the player reports playing. These match the codes IjkInfoAdapter
                // sends for buffering start, buffering end and rendering start.
                switch (playbackState) {
                    // State 4 fires onTimeout every time, whether or not buffering was in
                    // progress.
                    case 4:
                        buffering = false;

                        if (bufferingListener != null) {
                            bufferingListener.onTimeout();
                        }
                        break;
                    case 1:
                        if (stateListener != null) {
                            stateListener.onStateChanged(3);
                        }

                        if (buffering) {
                            buffering = false;

                            if (bufferingListener != null) {
                                bufferingListener.onTimeout();
                            }
                        }
                        break;
                    case 2:
                        if (stateListener != null) {
                            stateListener.onStateChanged(2);
                        }

                        buffering = true;
                        break;
                    case 3:
                        buffering = false;

                        if (stateListener != null) {
                            stateListener.onStateChanged(3);
                        }

                        // This is the same check isPlaying uses; when it is false, only code 3 is
                        // sent.
                        if (stateListener != null && player.b()) {
                            stateListener.onStateChanged(1);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public final void b() {

            }
        });
    }

    @Override
    public aso<Boolean> setDataSource(String url) {
        // TextUtils.isEmpty treats null like an empty string, so both report false without
        // touching the player.
        if (TextUtils.isEmpty(url)) {
            return avi.a(false);
        }

        if (url.startsWith("/")) {
            url = "file://" + url;
        }

        ph mediaSource;
        // The value from um.i picks the media source. Any value outside 0 to 3 throws, so such a
        // url comes back as IllegalArgumentException, not as a false result.
        final int type = um.i(url);
        switch (type) {
            case 1:
                // Kinds 1 and 0 take a fresh data source factory as well as the shared one; kinds
                // 3 and 2 use only the shared one.
                mediaSource = new rg(Uri.parse(url), createDataSourceFactory(), new rd.a(dataSourceFactory), mainHandler, eventLogger);
                break;
            case 0:
                mediaSource = new qb(Uri.parse(url), createDataSourceFactory(), new qe.a(dataSourceFactory), mainHandler, eventLogger);
                break;
            case 3:
                mediaSource = new pf(Uri.parse(url), dataSourceFactory, new md(), mainHandler);
                break;
            case 2:
                mediaSource = new qu(Uri.parse(url), dataSourceFactory, mainHandler, eventLogger);
                break;
            default:
                throw new IllegalArgumentException("Unknown source type");
        }
        player.a(mediaSource);

        return avi.a(true);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }

        // start and prepareAsync make the same call, and pause and stop make it with false.
        player.a(true);
    }

    @Override
    public void setVolume(float volume) {
        // Does nothing until both the renderer and the player exist.
        if (renderers[1] == null || player == null) {
            return;
        }

        // The volume goes to renderer 1 with message type 2.
        kx.c command = new kx.c(renderers[1], 2, volume);
        player.a(new kx.c[]{command});
    }

    @Override
    public void selectTrack(int renderer) {
    }

    @Override
    public void seekTo(long positionMs) {
        if (player == null) {
            return;
        }

        player.a(positionMs);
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
    public void setSubtitleListener(final SubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView view) {
        if (player == null) {
            return;
        }

        // A null view yields a null surface, which goes through player.b instead of the call used
        // for a real surface.
        Surface surface = view != null ? view.getHolder().getSurface() : null;

        kx.c command = new kx.c(renderers[0], 1, surface);
        if (surface == null) {
            player.b(command);
        } else {
            player.a(new kx.c[]{command});
        }
    }

    @Override
    public void stop() {
        if (player == null) {
            return;
        }

        // The same call as pause, followed by a seek to 0, so stop leaves the position at 0.
        player.a(false);
        player.a(0L);
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }

        player.a(false);
    }

    @Override
    public void prepareAsync() {
        if (player == null) {
            return;
        }

        player.a(true);
    }

    @Override
    public void release() {
        // The size fields go back to the values a fresh instance has: 1 for the ratio, 0 for width
        // and height. The subtitle and completion listeners are kept.
        pixelRatio = 1;
        videoWidth = 0;
        videoHeight = 0;
        videoSizeListener = null;
        stateListener = null;
        bufferingListener = null;
        // With trackSelector null, getAudioTracks returns null until reset builds a new one.
        trackSelector = null;

        if (player == null) {
            return;
        }

        // The player field keeps its reference here; only reset, through initPlayer, replaces it.
        player.d();
        player.e();
    }

    @Override
    public void reset() {
        // release clears the state, video size and buffering listeners, so callers must set them
        // again after reset. initPlayer then builds new renderers, a new track selector and a new
        // player.
        release();
        initPlayer();
    }

    @Override
    public float getSarRatio() {
        return pixelRatio;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getDuration() {
        // Returns 0 when no player exists; getCurrentPosition below does the same.
        return player != null ? player.h() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.i() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.b();
    }

    @Override
    public void selectSubtitleTrack(int index) {
    }

    @Override
    public ArrayList<AudioTrack> getAudioTracks() {
        // Returns null, not an empty list, when there is no track selector or no groups.
        ArrayList<AudioTrack> tracks = null;
        if (trackSelector != null) {
            pl trackGroups = trackSelector.a().a(1).d();
            final int groupCount = trackGroups.a;
            if (groupCount > 0) {
                tracks = new ArrayList<>();
                for (int i = 0; i < groupCount; i++) {
                    lb format = trackGroups.a(i);
                    // Each track gets index i, no title, format.w and type 1, the type IjkPlayer
                    // also uses for audio tracks.
                    AudioTrack mediaTrack = new AudioTrack(i, null, format.w, 1);
                    tracks.add(mediaTrack);
                }
            }
        }
        return tracks;
    }

    @Override
    public ArrayList<AudioTrack> getSubtitleTracks() {
        // Always empty. The current-track getters below always return null, and both track
        // selection methods do nothing.
        ArrayList<AudioTrack> tracks = new ArrayList<>();
        return tracks;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return null;
    }

    @Override
    public AudioTrack getCurrentSubtitleTrack() {
        return null;
    }
}
