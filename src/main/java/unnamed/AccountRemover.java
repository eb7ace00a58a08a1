/*
 * Removes a PortalAccount's local data when subscribed. It starts a channel reset on the
 * repository's own scheduler and deletes the account's notification rows. It then clears the
 * notification cache, deletes the app cache directory, queues logout and completes without
 * emitting an item.
 */
package unnamed;

import rx.Observable;

import rx.Subscriber;
import rx.Subscription;
public final class AccountRemover implements Observable.OnSubscribe {
    private final PortalAccount portalAccount;

    public AccountRemover(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final void call(Object emitter) {
        PortalAccount account = this.portalAccount;
        Subscriber result = (Subscriber) emitter;
        ChannelRepository repository = account.channelRepository;
        Subscription disposable = Observable.create(new ResetCallback(repository))
                .subscribeOn(repository.scheduler)
                .subscribe(new ResetOnEventA(repository), new ResetOnEventB(repository));
        repository.subscriptions.add(disposable);
        NotificationDatabase nd = NotificationDatabase.getInstance(account.context);
        // Notification rows are keyed by the account's hashCode, which changes with login,
        // password or servers, so this must run before those change. A hash of exactly -1 skips
        // the row delete.
        int id = account.hashCode();
        if (id != -1 && nd.database != null) {
            nd.database.delete("notifications", "userID=" + id, null);
            nd.getNotifications(id);
        }
        NotificationDatabase.getInstance(account.context).clearCache(account);
        AppUtils.deleteRecursively(account.context.getCacheDir().getAbsolutePath());
        // logout() only queues AccountClearer on the account scheduler, so completing here does
        // not mean the tokens are already cleared.
        account.logout();
        if (!result.isUnsubscribed()) {
            result.onCompleted();
        }
        result.unsubscribe();
    }
}
