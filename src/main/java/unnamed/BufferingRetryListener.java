/*
 * Handles the player's completion callback by stopping playback. A channel item (type 2) is then
 * either restarted or marked failed with the error state shown. It counts with the view's
 * retryCount and retryTimer, which TimeoutRetryListener also uses, so both kinds of failure share
 * one limit.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.videoplayer.RetryCountResetTask;

import java.util.Timer;

final class BufferingRetryListener implements MediaPlayer.CompletionListener {
    private final VideoPlayerView player;

    BufferingRetryListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onCompletion() {
        VideoPlayerView videoPlayerView = this.player;
        videoPlayerView.stop();
        if (videoPlayerView.item != null && videoPlayerView.item.type == 2) {
            videoPlayerView.retryCount++;
            if (videoPlayerView.retryTimer != null) {
                videoPlayerView.retryTimer.cancel();
                videoPlayerView.retryTimer.purge();
            }
            // Starting from 0, the first failure restarts; a second failure with no change to the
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
