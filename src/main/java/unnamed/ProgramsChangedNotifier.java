/*
 * On a true value, calls every listener in the repository's programsChanged registry that is not
 * cancelled, passing null, while holding the registry lock. False does nothing.
 */
package unnamed;

import rx.functions.Action1;

final class ProgramsChangedNotifier implements Action1 {
    private final ChannelRepository repository;

    ProgramsChangedNotifier(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object value) {
        boolean changed = (Boolean) value;
        if (changed) {
            SubscriptionRegistry registry = repository.programsChanged;
            registry.lock.lock();
            for (Subscription entry : registry.subscriptions) {
                if (!entry.cancelled) {
                    // An exception from one listener is swallowed so the remaining listeners still
                    // run and the lock is still released.
                    try {
                        entry.listener.accept(null);
                    } catch (Exception e) {
                    }
                }
            }
            registry.lock.unlock();
        }
    }
}
