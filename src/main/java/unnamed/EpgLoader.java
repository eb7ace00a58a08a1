package unnamed;

import java.util.ArrayList;

/**
 * Emits the program list for one channel. A list already held on the channel is reused for up to
 * an hour, otherwise it is fetched from the portal. forceRefresh is always true here, so non-null
 * lists are wrapped in ProgramsByDate.
 */
public final class EpgLoader implements aso.a {
    private final ChannelRepository host;
    private final Channel channel;
    private final boolean forceRefresh;

    public EpgLoader(ChannelRepository channelRepository, Channel channel) {
        this.host = channelRepository;
        this.channel = channel;
        this.forceRefresh = true;
    }

    @Override
    public final void a(Object obj) {
        ChannelRepository channelRepository = this.host;
        Channel channel = this.channel;
        boolean z = this.forceRefresh;
        asu subscriber = (asu) obj;
        if (!subscriber.a.b) {
            boolean z2 = false;
            // Loaded programs are reused for one hour
            if (!(channel.programs == null || channel.ownerClock == null || new apq().a - channel.ownerClock.a >= 3600000L)) {
                z2 = true;
            }
            if (z2) {
                Object result = channel.programs;
                if (z && channel.programs != null) {
                    result = new ProgramsByDate(channel.programs);
                }
                subscriber.a(result);
            } else {
                ChannelEpgRequest channelEpgRequest = new ChannelEpgRequest(channelRepository.account);
                apq startOfDay = new apq().l_();
                int archiveRange = channel.getArchiveRange();
                apq appClock = new apq();
                // Moves the start back by archiveRange only when it is non-zero. The
                // Integer.MIN_VALUE value is widened to long before negating, because negating it
                // as an int would give the same negative value.
                if (archiveRange != 0) {
                    apv minutes = appClock.b.l();
                    long j = appClock.a;
                    long shifted;
                    if (archiveRange == Integer.MIN_VALUE) {
                        long l = archiveRange;
                        if (l == Long.MIN_VALUE) {
                            throw new ArithmeticException("Long.MIN_VALUE cannot be negated");
                        }
                        shifted = minutes.a(j, -l);
                    } else {
                        shifted = minutes.a(j, -archiveRange);
                    }
                    appClock = appClock.b_(shifted);
                }
                apq startOfDay2 = appClock.l_();
                apq appClock2 = new apq();
                apq plus = appClock2.b_(appClock2.b.s().a(appClock2.a, 7));
                apq appClock3 = startOfDay2.a(startOfDay) ? startOfDay : channel.hasArchive() ? startOfDay2 : startOfDay;
                int id = channel.getNumber();
                StalkerClient instance = StalkerClient.getInstance(channelRepository.context);
                channelEpgRequest.channelIds = new int[1];
                channelEpgRequest.channelIds[0] = id;
                // The request takes whole seconds, so 90500 ms becomes 90.
                channelEpgRequest.fromTime = (int) (appClock3.a / 1000);
                channelEpgRequest.toTime = (int) (plus.a / 1000);
                ArrayList arrayList2 = (ArrayList) instance.fetchResource(channelEpgRequest);
                // If subscriber.a.b is set when the fetch returns, the result is neither stored
                // nor emitted.
                if (subscriber.a.b) {
                    return;
                }
                channel.programs = arrayList2;
                // ownerClock records the fetch time used by the one-hour check. A null result is
                // stored too, but then the check fails and the next call fetches again.
                channel.ownerClock = new apq();
                Object result2 = channel.programs;
                if (z && channel.programs != null) {
                    result2 = new ProgramsByDate(channel.programs);
                }
                subscriber.a(result2);
            }
            subscriber.m_();
        }
    }
}
