/*
 * Adapts ValueConsumer to a no-argument execute(). The delivered value is ignored, and execute
 * runs through a Handler on the given looper's thread, or inline when the looper is null.
 * Exceptions are swallowed in both cases.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class LooperCallback implements ValueConsumer {

  private Looper looper;

  public LooperCallback(Looper looper) {
    this.looper = looper;
  }

  abstract public void execute();

  @Override
  public final void accept(Object value) {
    if (looper != null) {
      // A new Handler is created for every value, and execute runs later on the looper's thread,
      // not before accept returns.
      new Handler(looper).post(() -> {
        try { execute(); } catch (Exception ignored) {}
      });
    } else {
      try { execute(); } catch (Exception ignored) {}
    }
  }
}
