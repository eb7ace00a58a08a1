/*
 * Emits the account's settings once and completes. It uses the cached PortalAccount.settings when
 * present, else a GET of /settings when credentials and tokens exist, else null.
 */
package unnamed;

import rx.Observable;

import rx.Subscriber;
final class SettingsLoader implements Observable.OnSubscribe  {
    private final PortalAccount portalAccount;

    SettingsLoader(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final void call(Object emitter) {
        Subscriber resultEmitter = (Subscriber) emitter;
        //如果设置已加载直接返回
        if (this.portalAccount.settings != null) {
            if (!resultEmitter.isUnsubscribed()) {
                resultEmitter.onNext(this.portalAccount.settings);
            }
        } else if (this.portalAccount.hasCredentials() && this.portalAccount.hasTokens()) {
            Object obj = StalkerClient.getInstance(this.portalAccount.context).request(this.portalAccount,
                    "/settings", "GET", null, ParentPasswordResponse.class);
            // Only a ParentPasswordResponse is cached. Any other reply, or none, stores and emits
            // null, so the next subscription requests again.
            this.portalAccount.settings = obj != null && obj instanceof ParentPasswordResponse ? (ParentPasswordResponse) obj : null;
            if (!resultEmitter.isUnsubscribed()) {
                resultEmitter.onNext(this.portalAccount.settings);
            }
        } else {
            if (!resultEmitter.isUnsubscribed()) {
                resultEmitter.onNext(null);
            }
        }
        // Every branch emits one onNext before onCompleted, unless the subscriber has already
        // unsubscribed.
        if (!resultEmitter.isUnsubscribed()) {
            resultEmitter.onCompleted();
        }
        resultEmitter.unsubscribe();
    }
}
