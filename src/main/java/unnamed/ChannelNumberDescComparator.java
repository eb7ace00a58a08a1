/*
 * Orders Channel objects by number, highest first, through one shared instance.
 */
package unnamed;

import java.util.Comparator;

/**
 * Sorts by number, highest first: numbers 5 and 9 come out as 9, 5.
 */
final class ChannelNumberDescComparator implements Comparator {
    private static final ChannelNumberDescComparator INSTANCE = new ChannelNumberDescComparator();

    private ChannelNumberDescComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // compare(5, 9) returns 9 - 5 = 4, which is positive, so 5 sorts after 9.
        return ((Channel) obj2).getNumber() - ((Channel) obj).getNumber();
    }
}
