/*
 * Base for value consumers whose onValue should run on a chosen thread. accept posts the value
 * through a new Handler, or, when the looper is null, calls onValue directly and drops its
 * exceptions.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class LooperListener<T> implements ValueConsumer<T> {
    private Looper looper;

    public LooperListener(Looper looper) {
        this.looper = looper;
    }

    public abstract void onValue(T value);

    @Override
    public final void accept(T value) {
        if (looper != null) {
            new Handler(looper).post(LooperDispatch.create(this, value));
        } else {
            try {
                onValue(value);
            } catch (Exception e) {

            }
        }
    }
}
