/*
 * Collects subscriptions and cancels them all at once. After disposeAll the registry stays
 * disposed, so any later add cancels its subscription immediately instead of storing it.
 */
package unnamed;

import java.util.ArrayList;

public final class DisposableRegistry {

  private ArrayList<Subscription> disposables = new ArrayList<>();
  private boolean disposed;

  public final void disposeAll() {
    for (Subscription disposable : disposables) {
      // Null entries are skipped during cancellation.
      if (disposable != null) {
        disposable.cancel();
      }
    }
    disposables.clear();
    disposed = true;
  }

  public final void add(Subscription disposable) {
    if (!disposed) {
      disposables.add(disposable);
    } else {
      disposable.cancel();
    }
  }
}
