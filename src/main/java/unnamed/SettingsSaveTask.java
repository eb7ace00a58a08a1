/*
 * Sends a new parent password to /settings as a PUT form and emits true when the reply counts as
 * success, otherwise false, then completes. On success it also writes the password into the
 * account's cached settings.
 */
package unnamed;

import okhttp3.FormBody;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.Subscriber;
public final class SettingsSaveTask implements Observable.OnSubscribe {
    private final PortalAccount portalAccount;
    /**
     * Sent as the parent_password form field, and copied into the cached settings only when the
     * request succeeds.
     */
    private final String parentPassword;

    public SettingsSaveTask(PortalAccount portalAccount, String parentPassword) {
        this.portalAccount = portalAccount;
        this.parentPassword = parentPassword;
    }

    @Override
    public final void call(Object emitter) {
        Subscriber resultEmitter = (Subscriber) emitter;
        //使用Stalker方式进行修改父级密码
        ErrorResponse obj = (ErrorResponse) StalkerClient.getInstance(this.portalAccount.context).request(this.portalAccount, "/settings", "PUT",
                new FormBody.Builder().add("parent_password", this.parentPassword).build(),
                null);
        // A null reply counts as success, because code defaults to 200; only a non-null
        // ErrorResponse with another code yields false. For example, code 401 emits false and
        // leaves the cached settings unchanged.
        int code = obj != null ? obj.code : HttpURLConnection.HTTP_OK;
        if (code == HttpURLConnection.HTTP_OK) {
            // Updates the cached settings in place, with the same precedence as parsePassword,
            // so readers see the new value without a refetch. With nothing cached, the next load
            // fetches it.
            if (this.portalAccount.settings != null) {
                ParentPasswordResponse settings = this.portalAccount.settings;
                if (settings.data != null) {
                    settings.data.parentPassword = this.parentPassword;
                } else if (settings.results != null) {
                    settings.results.parentPassword = this.parentPassword;
                }
            }
            if (!resultEmitter.isUnsubscribed()) {
                resultEmitter.onNext(true);
            }
        } else {
            if (!resultEmitter.isUnsubscribed()) {
                resultEmitter.onNext(false);
            }
        }
        if (!resultEmitter.isUnsubscribed()) {
            resultEmitter.onCompleted();
        }
        // Unsubscribes even when the subscriber had already unsubscribed, after at most one value
        // and one completion.
        resultEmitter.unsubscribe();
    }
}
