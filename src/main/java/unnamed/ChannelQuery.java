/*
 * Holds the parameters of a channel list query as public fields the caller fills in. The
 * constructor sets position, limit and offset to -1 and sortKey to "added". Each Kind constant's
 * toString gives the lowercase text used as a sortKey value.
 */
package unnamed;

import java.util.ArrayList;

public final class ChannelQuery {
    public boolean reversed;
    public int offset;
    public int limit;
    public PortalAccount provider;
    public int position;
    public String sortKey;
    public ArrayList<String> names;
    public ArrayList<Integer> selectedIds;

    public ChannelQuery(PortalAccount provider) {
        this.position = -1;
        this.sortKey = Kind.ADDED.toString();
        this.limit = -1;
        this.offset = -1;
        this.provider = provider;
    }

    public enum Kind {
        ADDED {
            @Override
            public final String toString() {
                return "added";
            }
        },
        NAME {
            @Override
            public final String toString() {
                return "name";
            }
        };
    }
}
