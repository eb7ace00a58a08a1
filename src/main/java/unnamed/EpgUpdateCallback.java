/*
 * Rx OnSubscribe that refreshes the current program of stale channels and emits once whether any
 * of them changed. It picks channels whose lastUpdate is unset or at least five minutes old. It
 * fetches their next-only EPG through StalkerClient in one request and writes the first program of
 * each result into the matching channel with updateProgram. It then emits true or false and
 * completes. The fetch happens inside call, so it runs on whichever thread subscribes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
final class EpgUpdateCallback implements Observable.OnSubscribe {
    private final ChannelRepository controller;
    private final ArrayList channels;

    EpgUpdateCallback(ChannelRepository controller, ArrayList channels) {
        this.controller = controller;
        this.channels = channels;
    }

    @Override
    public final void call(Object value) {
        Program program = null;
        ChannelRepository repository = this.controller;
        ArrayList channels = this.channels;
        Subscriber emitter = (Subscriber) value;
        ArrayList ids = new ArrayList<>();

        // Only channels whose program was not refreshed within the last five minutes
        for (Channel channel : (ArrayList<Channel>) channels) {
            // updateProgram stamps lastUpdate rounded down to five minutes, so a channel updated
            // at minute 14 is stamped minute 10 and counts as stale again from minute 15.
            boolean recent = channel.lastUpdate != null
                    && new AppClock().millis - channel.lastUpdate.millis < 300000L;
            if (!recent) {
                ids.add(Integer.valueOf(channel.getId()));
            }
        }

        boolean changed = false;
        // With no stale channels no request is made and false is emitted.
        if (ids.size() > 0) {
            ChannelEpgRequest request = new ChannelEpgRequest(repository.account);
            int[] idArray = new int[ids.size()];

            for (int index = 0; index < idArray.length; ++index) {
                idArray[index] = (Integer) ids.get(index);
            }

            request.channelIds = idArray;
            request.nextOnly = true;
            Object result = StalkerClient.getInstance(repository.context).fetchResource(request);
            // A Map result is keyed by channel id, and each value is a program list whose first
            // element counts as current; an empty or null list sets the channel's program to null.
            if (result instanceof Map) {
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) result).entrySet()) {
                    int channelId = (Integer) entry.getKey();
                    ArrayList programs = (ArrayList) entry.getValue();
                    Program current;
                    if (programs != null && programs.size() > 0) {
                        current = (Program) programs.get(0);
                    } else {
                        current = null;
                    }

                    for (Channel channel : (ArrayList<Channel>) channels) {
                        if (channel.getId() == channelId) {
                            if (!AppUtils.equalsNullSafe(current, (Program) channel.programSubject.getValue())) {
                                // Once set, changed stays true; later channels whose program
                                // matches cannot reset it.
                                changed = true;
                            }

                            channel.updateProgram(current);
                            break;
                        }
                    }
                }
            } else {
                // Any non-Map result is taken as the program list of the first stale id only; a
                // null or empty result leaves program null, which is written to that channel.
                ArrayList programs = (ArrayList) result;
                if (programs != null && programs.size() > 0) {
                    program = (Program) programs.get(0);
                }

                for (Channel channel : (ArrayList<Channel>) channels) {
                    if (channel.getId() == ((Integer) ids.get(0)).intValue()) {
                        changed = !AppUtils.equalsNullSafe(program, (Program) channel.programSubject.getValue());
                        channel.updateProgram(program);
                        break;
                    }
                }
            }
        }

        // After an unsubscribe, neither the value nor onCompleted is sent.
        if (!emitter.isUnsubscribed()) {
            if (changed) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }

            emitter.onCompleted();
        }
    }
}
