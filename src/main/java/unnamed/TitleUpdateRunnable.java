package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

/**
 * Runs on the main thread and sets the title captured when the callback fired. Each later title
 * posts its own runnable.
 */
final class TitleUpdateRunnable implements Runnable {
    private final VideoPlayerView player;

    private final String text;

    private TitleUpdateRunnable(final VideoPlayerView player, final String text) {
        this.player = player;
        this.text = text;
    }

    public static Runnable create(final VideoPlayerView player, final String text) {
        return new TitleUpdateRunnable(player, text);
    }

    @Override
    public final void run() {
        player.titleView.setText(text);
    }
}
