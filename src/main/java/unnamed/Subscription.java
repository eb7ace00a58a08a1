/*
 * Handle returned by ValueCache.subscribe. cancel works only once, removing the subscription from
 * its owner by id and clearing its references.
 */
package unnamed;

public final class Subscription {
    int id;
    private SubscriptionRemover owner;
    public ValueConsumer listener;

    /**
     * Volatile, so publish running on another thread sees a cancel.
     */
    public volatile boolean cancelled = false;

    protected Subscription(SubscriptionRemover owner, int id, ValueConsumer listener) {
        this.owner = owner;
        this.id = id;
        this.listener = listener;
    }

    public final void cancel() {
        if (!cancelled) {
            cancelled = true;
            owner.unsubscribe(id);
            listener = null;
            owner = null;
            id = -1;
        }
    }
}
