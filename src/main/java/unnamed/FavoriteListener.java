/*
 * Forwards a favorite flag into the item's favorite subject, skipping the push when the comparison
 * finds it the same as the current value, so subscribers see no repeat.
 */
package unnamed;

import rx.functions.Action1;

public final class FavoriteListener implements Action1 {
    private final ChannelItem item;

    public FavoriteListener(ChannelItem item) {
        this.item = item;
    }

    @Override
    public final void call(Object value) {
        ChannelItem channelItem = item;
        Boolean favorite = (Boolean) value;
        if (favorite != channelItem.favorite.getValue()) {
            channelItem.favorite.onNext(favorite);
        }
    }
}
