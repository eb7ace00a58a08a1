/*
 * Shared stateless comparator that orders Channel objects by name in ascending, case-sensitive
 * String.compareTo order; a null name on either side throws NullPointerException.
 */
package unnamed;

import java.util.Comparator;

final class ChannelNameComparator implements Comparator {
    private static final ChannelNameComparator INSTANCE = new ChannelNameComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    private ChannelNameComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        Channel left = (Channel) first;
        Channel right = (Channel) second;
        String leftName = left.getName();
        return leftName.compareTo(right.getName());
    }
}
