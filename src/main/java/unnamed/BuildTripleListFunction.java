/*
 * Zip combiner that packs its three arguments, in order, into a new ArrayList.
 * LauncherFragment.onResume relies on that order (rate seconds, show flag, first-open millis) when
 * FirstOpenRateHandler reads the list by index.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Func3;
final class BuildTripleListFunction implements Func3 {

    private static final BuildTripleListFunction INSTANCE = new BuildTripleListFunction();

    private BuildTripleListFunction() {

    }

    public static Func3 getInstance() {
        return INSTANCE;
    }

    @Override
    public final ArrayList<?> call(Object t1, Object t2, Object t3) {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(t1);
        list.add(t2);
        list.add(t3);
        return list;
    }
}
