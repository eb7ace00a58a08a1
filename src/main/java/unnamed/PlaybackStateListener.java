package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class PlaybackStateListener implements Consumer {

    private final VideoPlayerView player;

    public PlaybackStateListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void accept(Object obj) {
        VideoPlayerView videoPlayerView = this.player;
        if (((Boolean) obj) && videoPlayerView.player != null && !videoPlayerView.userPaused) {
            videoPlayerView.player.resume();
        } else {
            videoPlayerView.stop();
        }
    }
}
