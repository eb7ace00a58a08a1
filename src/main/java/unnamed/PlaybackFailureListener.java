/*
 * On any emission, stops playback, marks the player as failed and shows its error state; the
 * emitted value itself is ignored.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

import rx.functions.Action1;
public final class PlaybackFailureListener implements Action1 {

    private final VideoPlayerView player;

    public PlaybackFailureListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void call(Object obj) {
        player.stop();
        player.failed = true;
        player.showState(player.errorState);
    }
}
