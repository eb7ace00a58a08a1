/*
 * Builds the relative path of a channel EPG request from public fields the caller sets before
 * calling buildUrl, and channelIds must be non-null. For example, ids 3 and 7 with nextOnly give
 * /tv-channels/3,7/epg?next=1.
 */
package unnamed;

public final class ChannelEpgRequest {
    public int[] channelIds;
    public int fromTime;
    public boolean nextOnly;
    public PortalAccount provider;
    public int toTime;

    public ChannelEpgRequest(PortalAccount provider) {
        this.provider = provider;
    }

    public final String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("/tv-channels/");

        for (int index = 0; index < this.channelIds.length; ++index) {
            builder.append(this.channelIds[index]);
            if (index != this.channelIds.length - 1) {
                builder.append(",");
            }
        }

        if (this.nextOnly) {
            builder.append("/epg?next=1");
        } else {
            builder.append("/epg");
            // The time window is added only when both bounds are nonzero, so a zero in either one
            // gives the plain epg path.
            if (this.fromTime != 0 && this.toTime != 0) {
                builder.append("?from=");
                builder.append(this.fromTime);
                builder.append("&to=");
                builder.append(this.toTime);
            }
        }

        return builder.toString();
    }
}
