/*
 * Click handler that sends a page-up key press to the player's key target, in the same way as
 * PageDownClickListener.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class PageUpClickListener implements View.OnClickListener {
    private final VideoPlayerView player;

    private PageUpClickListener(final VideoPlayerView player) {
        this.player = player;
    }

    public static View.OnClickListener create(final VideoPlayerView player) {
        return new PageUpClickListener(player);
    }

    @Override
    public final void onClick(final View v) {
        // Both the down and the up event are sent, in that order, so the target sees a complete
        // press rather than a key held down.
        KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP);
        KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_UP);
        player.keyTarget.dispatchKeyEvent(keyDown);
        player.keyTarget.dispatchKeyEvent(keyUp);
    }
}
