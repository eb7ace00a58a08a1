/*
 * Starts or stops playback from a Boolean signal. True prepares the player asynchronously unless
 * the player is missing or the user paused; false, or either of those cases, stops playback.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

import rx.functions.Action1;
public final class PlaybackStateListener implements Action1 {

    private final VideoPlayerView player;

    public PlaybackStateListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void call(Object obj) {
        VideoPlayerView videoPlayerView = this.player;
        if (((Boolean) obj) && videoPlayerView.player != null && !videoPlayerView.userPaused) {
            videoPlayerView.player.prepareAsync();
        } else {
            videoPlayerView.stop();
        }
    }
}
