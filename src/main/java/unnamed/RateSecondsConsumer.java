package unnamed;

import com.mimetec.stalkertv.TvActivity;

import rx.functions.Action1;

/**
 * Adds the time spent on the TV screen to the stored rate seconds.
 */
public final class RateSecondsConsumer implements Action1<Integer> {
    private final TvActivity activity;
    private final long foregroundMillis;

    public RateSecondsConsumer(TvActivity activity, long foregroundMillis) {
        this.activity = activity;
        this.foregroundMillis = foregroundMillis;
    }

    @Override
    public final void call(Integer rateSeconds) {
        Prefs.setRateSeconds(activity, rateSeconds + (int) (foregroundMillis / 1000L));
    }
}
