package unnamed;

/**
 * Copies an incoming favorite flag into the item's subject, writing only when it differs from the
 * current value.
 */
public final class FavoriteListener implements Consumer {
    private final ChannelItem item;

    public FavoriteListener(ChannelItem item) {
        this.item = item;
    }

    @Override
    public final void accept(Object value) {
        ChannelItem channelItem = item;
        Boolean favorite = (Boolean) value;
        if (favorite != channelItem.favorite.getValue()) {
            channelItem.favorite.setValue(favorite);
        }
    }
}
