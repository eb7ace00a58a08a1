/*
 * Clears a PortalAccount's login state when subscribed. It wipes the stored tokens and user id,
 * drops the cached modules, settings, account info and profile info, stops the channel refresh
 * timer and calls NotificationScheduler.cancelAll. It then completes without emitting an item.
 */
package unnamed;

import rx.Observable;

import rx.Subscriber;
final class AccountClearer implements Observable.OnSubscribe {

    private final PortalAccount portalAccount;

    AccountClearer(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final void call(Object emitter) {
        PortalAccount account = this.portalAccount;
        Subscriber resultEmitter = (Subscriber) emitter;
        account.setRefreshToken(null);
        account.setAccessToken(null);
        // A user id of -1 makes hasTokens() false for this account.
        account.setUserId(-1);
        account.modules = null;
        account.settings = null;
        account.accountInfo = null;
        account.profileInfo = null;
        account.channelRepository.cancelRefreshTimer();
        NotificationScheduler.cancelAll(account.context);
        if (!resultEmitter.isUnsubscribed()) {
            resultEmitter.onCompleted();
        }
        resultEmitter.unsubscribe();
    }
}
