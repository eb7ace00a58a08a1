/*
 * Shared stateless comparator that orders Channel objects by name in descending order by swapping
 * the operands of String.compareTo, so "B" sorts before "A".
 */
package unnamed;

import java.util.Comparator;

final class ChannelNameDescComparator implements Comparator {
    private static final ChannelNameDescComparator INSTANCE = new ChannelNameDescComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    private ChannelNameDescComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        Channel left = (Channel) first;
        Channel right = (Channel) second;
        String rightName = right.getName();
        return rightName.compareTo(left.getName());
    }
}
