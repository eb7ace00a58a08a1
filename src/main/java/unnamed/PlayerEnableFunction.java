package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class PlayerEnableFunction implements ValueFunction {
    private final VideoPlayerView player;

    public PlayerEnableFunction(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final Object apply(Object obj) {
        VideoPlayerView videoPlayerView = this.player;
        if (!((Boolean) obj)) {
            return ObservableJust.of(false);
        }
        videoPlayerView.player.setProgressCallback(new ProgressListener(videoPlayerView));
        videoPlayerView.player.setStateCallback(new StateChangeListener(videoPlayerView));
        videoPlayerView.player.setTimeoutCallback(new TimeoutRetryListener(videoPlayerView));
        videoPlayerView.player.setCompletionListener(new BufferingRetryListener(videoPlayerView));
        videoPlayerView.player.setTitleCallback(new TitleUpdateListener(videoPlayerView));
        return ObservableJust.of(true);
    }
}
