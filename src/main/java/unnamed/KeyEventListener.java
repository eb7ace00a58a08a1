/*
 * Routes key events from a view to the player's handleKey, together with the label given at
 * creation.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class KeyEventListener implements View.OnKeyListener {
    private final VideoPlayerView player;
    private final TextView label;

    private KeyEventListener(final VideoPlayerView player, final TextView label) {
        this.player = player;
        this.label = label;
    }

    public static View.OnKeyListener create(final VideoPlayerView player, final TextView label) {
        return new KeyEventListener(player, label);
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // The boolean from handleKey is returned unchanged; true tells the view the event was
        // consumed and stops further handling.
        return player.handleKey(label, keyCode, event);
    }
}
