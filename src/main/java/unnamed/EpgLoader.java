/*
 * Emits the program schedule for one channel and then completes, doing nothing if the subscriber
 * has already left. Programs loaded less than an hour ago are reused; otherwise one blocking
 * request covers a window from a start day up to seven days ahead, and the result and the fetch
 * time are stored on the channel. forceRefresh is always true, so any non-null list is emitted
 * wrapped in a new ProgramsByDate.
 */
package unnamed;

import java.util.ArrayList;

import org.joda.time.DurationField;

import rx.Observable;
import rx.Subscriber;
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
        Subscriber subscriber = (Subscriber) obj;
        if (!subscriber.isUnsubscribed()) {
            boolean fresh = false;
            // Loaded programs are reused for one hour
            if (!(channel.programs == null || channel.programsLoadedAt == null || new AppClock().millis - channel.programsLoadedAt.millis >= 3600000L)) {
                fresh = true;
            }
            if (fresh) {
                Object result = channel.programs;
                if (forceRefresh && channel.programs != null) {
                    // The channel field keeps the raw list; only the emitted value is wrapped.
                    result = new ProgramsByDate(channel.programs);
                }
                subscriber.onNext(result);
            } else {
                ChannelEpgRequest channelEpgRequest = new ChannelEpgRequest(host.account);
                AppClock startOfDay = new AppClock().atStartOfDay();
                // The archive range is in minutes and is subtracted from now below. Example: 1440
                // at 10:00 gives 10:00 the day before, whose start of day is used next.
                int archiveRange = channel.getArchiveRange();
                AppClock archiveStart = new AppClock();
                if (archiveRange != 0) {
                    DurationField minutes = archiveStart.getCalendar().minutes();
                    long millis = archiveStart.millis;
                    long shifted;
                    // Negating Integer.MIN_VALUE as an int overflows, so that value is widened to
                    // long first.
                    if (archiveRange == Integer.MIN_VALUE) {
                        long range = archiveRange;
                        if (range == Long.MIN_VALUE) {
                            throw new ArithmeticException("Long.MIN_VALUE cannot be negated");
                        }
                        shifted = minutes.add(millis, -range);
                    } else {
                        shifted = minutes.add(millis, -archiveRange);
                    }
                    archiveStart = archiveStart.withMillis(shifted);
                }
                AppClock archiveStartOfDay = archiveStart.atStartOfDay();
                AppClock now = new AppClock();
                // Seven days after now; this is the end of the window.
                AppClock weekAhead = now.withMillis(now.getCalendar().days().add(now.millis, 7));
                // Window start: today's start by default; the archive day is used only for a
                // channel with an archive and a range reaching back, since a later archive day
                // from a negative range falls back to today.
                AppClock from = archiveStartOfDay.isAfter(startOfDay) ? startOfDay : channel.hasArchive() ? archiveStartOfDay : startOfDay;
                int id = channel.getId();
                StalkerClient client = StalkerClient.getInstance(host.context);
                channelEpgRequest.channelIds = new int[1];
                channelEpgRequest.channelIds[0] = id;
                // Both bounds are sent as Unix seconds truncated to int.
                channelEpgRequest.fromTime = (int) (from.millis / 1000);
                channelEpgRequest.toTime = (int) (weekAhead.millis / 1000);
                // Blocking call; it runs on whatever thread subscribed.
                ArrayList programs = (ArrayList) client.fetchResource(channelEpgRequest);
                // If subscriber.isUnsubscribed() is set when the fetch returns, the result is neither stored
                // nor emitted.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                channel.programs = programs;
                // programsLoadedAt records the fetch time used by the one-hour check. A null result is
                // stored too, but then the check fails and the next call fetches again.
                channel.programsLoadedAt = new AppClock();
                Object fetched = channel.programs;
                if (forceRefresh && channel.programs != null) {
                    fetched = new ProgramsByDate(channel.programs);
                }
                subscriber.onNext(fetched);
            }
            subscriber.onCompleted();
        }
    }
}
