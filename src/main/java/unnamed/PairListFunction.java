/*
 * Zip combiner that packs its two arguments, in order, into a new list. LauncherFragment uses it
 * for the tv and vclub module flags, which are later read by index.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Func2;
final class PairListFunction implements Func2 {

    private static final PairListFunction INSTANCE = new PairListFunction();

    private PairListFunction() {

    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public final ArrayList<?> call(Object t1, Object t2) {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(t1);
        list.add(t2);
        return list;
    }
}
