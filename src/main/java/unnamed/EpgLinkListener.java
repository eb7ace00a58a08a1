package unnamed;

import rx.functions.Action1;

/**
 * Mirrors the current program name into the item's link subject. A null program clears the link to
 * null.
 */
public final class EpgLinkListener implements Action1 {
    private final ChannelItem item;

    public EpgLinkListener(ChannelItem item) {
        this.item = item;
    }

    @Override
    public final void call(Object value) {
        ChannelItem channelItem = item;
        Program program = (Program) value;
        if (program != null) {
            if (!AppUtils.equalsNullSafe(program.name, channelItem.link.getValue())) {
                channelItem.link.onNext(program.name);
            }
        } else {
            if (channelItem.link.getValue() != null) {
                channelItem.link.onNext((String) null);
            }
        }
    }
}
