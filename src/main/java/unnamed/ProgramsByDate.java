/*
 * Splits a list of programmes into groups by calendar day, taken from each programme's start time.
 * Each group is paired with the start of its day, in list order.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;

public class ProgramsByDate {

    @SuppressWarnings("unused")
    private final static String TAG = ProgramsByDate.class.getSimpleName();

    public ArrayList<Pair<AppClock, ArrayList<Program>>> groups = new ArrayList<>();

    public ProgramsByDate(final ArrayList<Program> fPrograms) {
        if (AppUtils.isNullOrEmpty(fPrograms)) {
            return;
        }
        // The first group is seeded with the first programme's day, so the loop adds that
        // programme to it instead of opening a second group.
        AppClock currentDay = fPrograms.get(0).getStartTime().atStartOfDay();
        ArrayList<Program> currentGroup = new ArrayList<>();
        this.groups.add(new Pair<AppClock, ArrayList<Program>>(currentDay, currentGroup));
        for (Program program : fPrograms) {
            AppClock day = program.getStartTime().atStartOfDay();
            // Only neighbouring programmes share a group, so the list must be sorted. For days A,
            // A, B, A the result is three groups, not two.
            if (currentDay.equals(day)) {
                currentGroup.add(program);
            } else {
                currentDay = day;
                currentGroup = new ArrayList<>();
                currentGroup.add(program);
                this.groups.add(new Pair<AppClock, ArrayList<Program>>(currentDay, currentGroup));
            }
        }
        // a leading day holding a single program is dropped
        if (this.groups.size() > 0 && this.groups.get(0).second.size() == 1) {
            this.groups.remove(0);
        }
    }
}
