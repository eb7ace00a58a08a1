package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class CheckedStateListener implements Consumer {

    private final VideoPlayerView player;

    public CheckedStateListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void accept(Object obj) {
        player.favoriteCheckBox.setChecked((Boolean) obj);
    }
}
