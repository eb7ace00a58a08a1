package unnamed;

/**
 * Owner of Subscriptions: Subscription.cancel() asks it to drop the subscription with the given id.
 */
public interface SubscriptionRemover {
    void unsubscribe(int id);
}
