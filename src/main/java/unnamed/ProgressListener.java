/*
 * Refreshes the player's progress display each time the video-size callback fires.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

final class ProgressListener implements ProgressCallback {
    private final VideoPlayerView player;

    ProgressListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer) {
        VideoPlayerView videoPlayerView = this.player;
        // Position is divided by the time scale and truncated, so 90500 over 1000 gives 90.
        videoPlayerView.progress = (int) (mediaPlayer.getCurrentPosition() / mediaPlayer.getTimeScale());
        videoPlayerView.bufferedProgress = mediaPlayer.getBufferedPercentage();
        videoPlayerView.updateProgress();
        // Another progress request is made only while playback is unpaused and not seeking, so
        // pausing or seeking ends the requests.
        if (videoPlayerView.player != null && !videoPlayerView.userPaused && !videoPlayerView.seeking) {
            videoPlayerView.player.requestProgress();
        }
    }
}
