/*
 * Holds the latest value and a list of subscriptions, and delivers each published value to every
 * live listener under one lock. subscribe registers a listener, and cancel on the returned
 * Subscription calls back into unsubscribe to drop it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class ValueCache<T> implements SubscriptionRemover {

    private static final String TAG = ValueCache.class.getSimpleName();

    private ArrayList<Subscription> subscribers = new ArrayList<>();
    /**
     * Reentrant, so a listener running inside publish or subscribe can call back into this cache
     * on the same thread without blocking.
     */
    private ReentrantLock lock = new ReentrantLock();
    private int nextId;
    private T value;
    private boolean sticky;

    public ValueCache() {
        sticky = false;
    }

    /**
     * Sticky caches deliver the current value to new subscribers even when it is null.
     */
    public ValueCache(byte value) {
        this.value = null;
        sticky = true;
    }

    public final Subscription subscribe(ValueConsumer<T> listener) {
        lock.lock();

        Subscription result = new Subscription(this, nextId, listener);
        nextId++;
        subscribers.add(result);

        // A new subscriber gets the current value right away when the cache is sticky or a
        // non-null value is held; listener exceptions are dropped.
        if (sticky || value != null) {
            try {
                listener.accept(value);
            } catch(Exception e) {
            }
        }

        lock.unlock();

        return result;
    }

    public final T getValue() {
        lock.lock();
        T ret = value;
        lock.unlock();
        return ret;
    }

    @Override
    public final void unsubscribe(int id) {
        lock.lock();
        // Ids are unique because nextId only grows, so the first match is the only one.
        for(int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i).id == id) {
                subscribers.remove(i);
                break;
            }
        }
        lock.unlock();
    }

    public final void publish(T value) {
        lock.lock();

        this.value = value;
        // A copy, so a listener may subscribe or cancel from its callback.
        for(Subscription subscriber : new ArrayList<>(subscribers)) {
            // Skips subscriptions cancelled after the copy was taken.
            if (!subscriber.cancelled) {
                try {
                    subscriber.listener.accept(value);
                } catch(Exception e) {}
            }
        }
        lock.unlock();
    }
}
