/*
 * Moves each subtitle from whatever thread calls onSubtitle onto the main looper, where a
 * SubtitleUpdateRunnable writes it into the player's subtitle view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

final class SubtitleUpdateListener implements SubtitleListener {
    private final VideoPlayerView player;

    SubtitleUpdateListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onSubtitle(String s) {
        new Handler(Looper.getMainLooper()).post(SubtitleUpdateRunnable.create(player, s));
    }
}
