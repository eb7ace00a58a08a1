/*
 * Keeps LooperCallback subscriptions in a list guarded by a ReentrantLock, and both the list and
 * the lock are public. subscribe wraps a callback in a Subscription with the next sequential id
 * and stores it, and unsubscribe removes the entry with a given id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class SubscriptionRegistry implements SubscriptionRemover {

  private static final String TAG = SubscriptionRegistry.class.getSimpleName();

  public ArrayList<Subscription> subscriptions = new ArrayList<>();
  public ReentrantLock lock = new ReentrantLock();
  private int nextId;

  public final Subscription subscribe(LooperCallback callback) {
    lock.lock();
    Subscription subscription = new Subscription(this, nextId, callback);
    // Ids start at 0 and rise by 1 per subscription, so the first three get 0, 1 and 2.
    nextId++;
    subscriptions.add(subscription);
    lock.unlock();
    return subscription;
  }

  @Override
  public final void unsubscribe(int id) {
    lock.lock();
    // An id not in the list leaves the registry unchanged.
    for (int i = 0; i < subscriptions.size(); i++) {
      Subscription subscription = subscriptions.get(i);
      if (subscription.id == id) {
        // The loop stops after the first match. Ids are never reused, so at most one entry can
        // match.
        subscriptions.remove(i);
        break;
      }
    }
    lock.unlock();
  }

}
