package unnamed;

import java.util.ArrayList;

/**
 * Packs two values into a list in argument order; index 0 decides the TV button.
 */
final class PairListFunction implements atn {

    private static final PairListFunction INSTANCE = new PairListFunction();

    private PairListFunction() {

    }

    public static atn getInstance() {
        return INSTANCE;
    }

    @Override
    public final ArrayList<?> a(Object t1, Object t2) {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(t1);
        list.add(t2);
        return list;
    }
}
