package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class PlaybackFailureListener implements Consumer {

    private final VideoPlayerView player;

    public PlaybackFailureListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void accept(Object obj) {
        VideoPlayerView videoPlayerView = this.player;
        videoPlayerView.stop();
        videoPlayerView.failed = true;
        videoPlayerView.showState(videoPlayerView.errorState);
    }
}
