package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

/**
 * Runs on the main thread and sets the subtitle captured when the callback fired. Each later one
 * posts its own runnable.
 */
final class SubtitleUpdateRunnable implements Runnable {
    private final VideoPlayerView player;

    private final String text;

    private SubtitleUpdateRunnable(final VideoPlayerView player, final String text) {
        this.player = player;
        this.text = text;
    }

    public static Runnable create(final VideoPlayerView player, final String text) {
        return new SubtitleUpdateRunnable(player, text);
    }

    @Override
    public final void run() {
        player.subtitleView.setText(text);
    }
}
