/*
 * Maps a Boolean to an Observable of the same value, wiring the player's callbacks first when the
 * value is true.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

import rx.functions.Func1;
import rx.Observable;
public final class PlayerEnableFunction implements Func1 {
    private final VideoPlayerView player;

    public PlayerEnableFunction(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final Object call(Object obj) {
        VideoPlayerView videoPlayerView = this.player;
        // False emits false without touching the player.
        if (!((Boolean) obj)) {
            return Observable.just(false);
        }
        // For true, player.player must be non-null. Each call installs fresh listeners: video size
        // goes to ProgressListener, buffering to TimeoutRetryListener, completion to
        // BufferingRetryListener, plus state and subtitles.
        videoPlayerView.player.setVideoSizeListener(new ProgressListener(videoPlayerView));
        videoPlayerView.player.setStateListener(new StateChangeListener(videoPlayerView));
        videoPlayerView.player.setBufferingListener(new TimeoutRetryListener(videoPlayerView));
        videoPlayerView.player.setCompletionListener(new BufferingRetryListener(videoPlayerView));
        videoPlayerView.player.setSubtitleListener(new SubtitleUpdateListener(videoPlayerView));
        return Observable.just(true);
    }
}
