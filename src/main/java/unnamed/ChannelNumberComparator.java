/*
 * Shared stateless comparator that orders Channel objects by ascending channel number by returning
 * the plain difference: numbers 5 and 12 give -7, so 5 comes first.
 */
package unnamed;

import java.util.Comparator;

final class ChannelNumberComparator implements Comparator {
    private static final ChannelNumberComparator INSTANCE = new ChannelNumberComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    private ChannelNumberComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        Channel left = (Channel) first;
        Channel right = (Channel) second;
        int leftNumber = left.getNumber();
        return leftNumber - right.getNumber();
    }
}
