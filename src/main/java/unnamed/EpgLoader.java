package unnamed;

import java.util.ArrayList;

import org.joda.time.DurationField;

import rx.Observable;
import rx.Subscriber;
/**
 * Emits the program list for one channel. A list already held on the channel is reused for up to
 * an hour, otherwise it is fetched from the portal. forceRefresh is always true here, so non-null
 * lists are wrapped in ProgramsByDate.
 */
public final class EpgLoader implements Observable.OnSubscribe {
    private final ChannelRepository host;
    private final Channel channel;
    private final boolean forceRefresh;

    public EpgLoader(ChannelRepository channelRepository, Channel channel) {
        this.host = channelRepository;
        this.channel = channel;
        this.forceRefresh = true;
    }

    @Override
    public final void call(Object obj) {
        ChannelRepository channelRepository = this.host;
        Channel channel = this.channel;
        boolean z = this.forceRefresh;
        Subscriber subscriber = (Subscriber) obj;
        if (!subscriber.isUnsubscribed()) {
            boolean z2 = false;
            // Loaded programs are reused for one hour
            if (!(channel.programs == null || channel.ownerClock == null || new AppClock().millis - channel.ownerClock.millis >= 3600000L)) {
                z2 = true;
            }
            if (z2) {
                Object result = channel.programs;
                if (z && channel.programs != null) {
                    result = new ProgramsByDate(channel.programs);
                }
                subscriber.onNext(result);
            } else {
                ChannelEpgRequest channelEpgRequest = new ChannelEpgRequest(channelRepository.account);
                AppClock startOfDay = new AppClock().atStartOfDay();
                int archiveRange = channel.getArchiveRange();
                AppClock appClock = new AppClock();
                // Moves the start back by archiveRange only when it is non-zero. The
                // Integer.MIN_VALUE value is widened to long before negating, because negating it
                // as an int would give the same negative value.
                if (archiveRange != 0) {
                    DurationField minutes = appClock.getCalendar().minutes();
                    long j = appClock.millis;
                    long shifted;
                    if (archiveRange == Integer.MIN_VALUE) {
                        long l = archiveRange;
                        if (l == Long.MIN_VALUE) {
                            throw new ArithmeticException("Long.MIN_VALUE cannot be negated");
                        }
                        shifted = minutes.add(j, -l);
                    } else {
                        shifted = minutes.add(j, -archiveRange);
                    }
                    appClock = appClock.withMillis(shifted);
                }
                AppClock startOfDay2 = appClock.atStartOfDay();
                AppClock appClock2 = new AppClock();
                AppClock plus = appClock2.withMillis(appClock2.getCalendar().days().add(appClock2.millis, 7));
                AppClock appClock3 = startOfDay2.isAfter(startOfDay) ? startOfDay : channel.hasArchive() ? startOfDay2 : startOfDay;
                int id = channel.getId();
                StalkerClient instance = StalkerClient.getInstance(channelRepository.context);
                channelEpgRequest.channelIds = new int[1];
                channelEpgRequest.channelIds[0] = id;
                // The request takes whole seconds, so 90500 ms becomes 90.
                channelEpgRequest.fromTime = (int) (appClock3.millis / 1000);
                channelEpgRequest.toTime = (int) (plus.millis / 1000);
                ArrayList arrayList2 = (ArrayList) instance.fetchResource(channelEpgRequest);
                // If subscriber.isUnsubscribed() is set when the fetch returns, the result is neither stored
                // nor emitted.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                channel.programs = arrayList2;
                // ownerClock records the fetch time used by the one-hour check. A null result is
                // stored too, but then the check fails and the next call fetches again.
                channel.ownerClock = new AppClock();
                Object result2 = channel.programs;
                if (z && channel.programs != null) {
                    result2 = new ProgramsByDate(channel.programs);
                }
                subscriber.onNext(result2);
            }
            subscriber.onCompleted();
        }
    }
}
