package unnamed;

/**
 * Boolean flags are written as 1 or 0, and favorite comes from favoriteObservable(); keys must
 * match ChannelDeserializer.
 */
public final class ChannelSerializer implements vj {

    @Override
    public final vd a(final Object fObject) {
        final Channel channel = (Channel) fObject;

        final vg channelObject = new vg();
        channelObject.a("id", channel.getId());
        channelObject.a("name", channel.getName());
        channelObject.a("genre_id", channel.getGenreId());
        channelObject.a("number", channel.getNumber());
        channelObject.a("url", channel.getUrl());
        channelObject.a("archive", channel.hasArchive() ? 1 : 0);
        channelObject.a("archive_range", channel.getArchiveRange());
        channelObject.a("pvr", channel.hasPvr() ? 1 : 0);
        channelObject.a("censored", channel.isCensored() ? 1 : 0);
        channelObject.a("favorite", channel.favoriteObservable().c() ? 1 : 0);
        channelObject.a("logo", channel.getLogo());
        channelObject.a("monitoring_status", vg.a(channel.isMonitored()));

        return channelObject;
    }
}
