/*
 * Copies each emitted Boolean onto the player's favorite checkbox; the value is unboxed, so it
 * must not be null.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

import rx.functions.Action1;
public final class CheckedStateListener implements Action1 {

    private final VideoPlayerView player;

    public CheckedStateListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void call(Object obj) {
        player.favoriteCheckBox.setChecked((Boolean) obj);
    }
}
