/*
 * Handles a playback timeout the same way completion is handled: playback stops, and a channel
 * item is restarted or, once retries run out, marked failed with the error state shown.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.videoplayer.RetryCountResetTask;

import java.util.Timer;

final class TimeoutRetryListener implements TimeoutCallback {
    private final VideoPlayerView player;

    TimeoutRetryListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onTimeout() {
        VideoPlayerView videoPlayerView = this.player;
        videoPlayerView.stop();
        if (videoPlayerView.item != null && videoPlayerView.item.type == 2) {
            videoPlayerView.retryCount++;
            // Cancelling the old timer drops its pending task, so at most one reset task waits at
            // a time.
            if (videoPlayerView.retryTimer != null) {
                videoPlayerView.retryTimer.cancel();
                videoPlayerView.retryTimer.purge();
            }
            // Starting from 0, the first timeout restarts; a second failure with no change to the
            // count in between shows the error.
            if (videoPlayerView.retryCount < 2) {
                videoPlayerView.retryTimer = new Timer();
                videoPlayerView.retryTimer.schedule(new RetryCountResetTask(videoPlayerView), 30000L);
                videoPlayerView.restart();
                return;
            }
            videoPlayerView.failed = true;
            videoPlayerView.showState(videoPlayerView.errorState);
        }
    }
}
