/*
 * Applies a favorite checkbox change to the item the player holds. Only channel items (type 2)
 * react: the channel is updated through setFavorite with the item's stored context and session,
 * and then the new state goes into the item's favorite subject. A null item or any other type is
 * ignored.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.views.ImageCheckBox;

public final class FavoriteCheckListener implements ImageCheckBox.OnCheckedChangeListener {
    private final VideoPlayerView player;

    public FavoriteCheckListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onCheckedChanged(ImageCheckBox imageCheckBox, boolean checked) {
        VideoPlayerView videoPlayerView = this.player;
        if (videoPlayerView.item != null) {
            ChannelItem channelItem = videoPlayerView.item;
            switch (channelItem.type) {
                case 2:
                    ((Channel) channelItem.source).setFavorite(channelItem.context, channelItem.session, checked);
                    channelItem.favorite.onNext(checked);
                    break;
                default:
                    break;
            }
        }
    }
}
