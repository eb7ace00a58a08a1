package unnamed;

import java.lang.reflect.Type;

/**
 * Reads the same keys ChannelSerializer writes, e.g. "genre_id" and "archive_range"; rename a key
 * in both places together.
 */
public final class ChannelDeserializer implements vc {

    @Override
    public final Object a(final vd fRoot, final Type fType) {
        final vg jsonObject = fRoot.g();
        final Channel channel = new Channel();
        channel.channelId = jsonObject.a("id").e();
        channel.name = jsonObject.a("name").b();
        channel.genreId = jsonObject.a("genre_id").b();
        channel.number = jsonObject.a("number").e();
        channel.url = jsonObject.a("url").b();
        channel.archive = jsonObject.a("archive").b();
        channel.archiveRange = jsonObject.a("archive_range").e();
        channel.pvr = jsonObject.a("pvr").b();
        channel.censored = jsonObject.a("censored").b();
        channel.favorite = jsonObject.a("favorite").b();
        channel.logo = jsonObject.a("logo").b();
        channel.monitoringStatus = jsonObject.a("monitoring_status").b();
        return channel;
    }
}
