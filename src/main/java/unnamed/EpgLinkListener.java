package unnamed;

/**
 * Mirrors the current program name into the item's link subject. A null program clears the link to
 * null.
 */
public final class EpgLinkListener implements Consumer {
    private final ChannelItem item;

    public EpgLinkListener(ChannelItem item) {
        this.item = item;
    }

    @Override
    public final void accept(Object value) {
        ChannelItem channelItem = item;
        Program program = (Program) value;
        if (program != null) {
            if (!AppUtils.equalsNullSafe(program.name, channelItem.link)) {
                channelItem.link.setValue(program.name);
            }
        } else {
            if (channelItem.link.getValue() != null) {
                channelItem.link.setValue((String) null);
            }
        }
    }
}
