package unnamed;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.chrono.ISOChronology;

/**
 * A point in time in epoch milliseconds, read through Joda-Time's ISO calendar in the default
 * time zone. Two clocks are equal when they hold the same instant.
 */
public final class AppClock {
    public final long millis;
    private final Chronology calendar = ISOChronology.getInstance();

    public AppClock() {
        this(DateTimeUtils.currentTimeMillis());
    }

    public AppClock(long millis) {
        this.millis = millis;
    }

    public final AppClock withMillis(long millis) {
        return new AppClock(millis);
    }

    /**
     * Midnight of this day in the default time zone.
     */
    public final AppClock atStartOfDay() {
        return new AppClock(new DateTime(millis, calendar).withTimeAtStartOfDay().getMillis());
    }

    public final boolean isAfter(AppClock other) {
        return millis > other.millis;
    }

    /**
     * Calendar fields, e.g. {@code getCalendar().hourOfDay().get(getTime())}.
     */
    public final Chronology getCalendar() {
        return calendar;
    }

    public final long getDate() {
        return millis;
    }

    public final long getTime() {
        return millis;
    }

    public final int getDay() {
        return calendar.dayOfMonth().get(millis);
    }

    public final int getMonth() {
        return calendar.monthOfYear().get(millis);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof AppClock && ((AppClock) o).millis == millis;
    }

    @Override
    public final int hashCode() {
        return (int) (millis ^ (millis >>> 32));
    }
}
