package unnamed;

import rx.functions.Action1;

/**
 * Mirrors the current program name into the item's infoText subject. A null program clears it to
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
            if (!AppUtils.equalsNullSafe(program.name, channelItem.infoText.getValue())) {
                channelItem.infoText.onNext(program.name);
            }
        } else {
            if (channelItem.infoText.getValue() != null) {
                channelItem.infoText.onNext((String) null);
            }
        }
    }
}
