package unnamed;

import java.net.HttpURLConnection;

/**
 * Sends the new parent password to /settings with PUT and emits true on success, false otherwise.
 */
public final class SettingsSaveTask implements Observable.DataListener {
    private final PortalAccount portalAccount;
    private final String parentPassword;

    public SettingsSaveTask(PortalAccount portalAccount, String parentPassword) {
        this.portalAccount = portalAccount;
        this.parentPassword = parentPassword;
    }

    @Override
    public final void onResult(Object emitter) {
        ResultEmitter resultEmitter = (ResultEmitter) emitter;
        //使用Stalker方式进行修改父级密码
        ErrorResponse obj = (ErrorResponse) StalkerClient.getInstance(this.portalAccount.context).request(this.portalAccount, "/settings", "PUT",
                new FormBody.FormBodyBuilder().add("parent_password", this.parentPassword).build(),
                null);
        // A null reply counts as success, the same as HTTP 200.
        int code = obj != null ? obj.code : HttpURLConnection.HTTP_OK;
        if (code == HttpURLConnection.HTTP_OK) {
            // Updates the cached settings in place, with the same precedence as parentPasswordOf,
            // so readers see the new value without a refetch. With nothing cached, the next load
            // fetches it.
            if (this.portalAccount.settings != null) {
                ParentPasswordResponse settings = this.portalAccount.settings;
                String mySetting = this.parentPassword;
                if (settings.data != null) {
                    settings.data.data = mySetting;
                } else if (settings.results != null) {
                    settings.results.results = mySetting;
                }
            }
            if (!resultEmitter.disposable.disposed) {
                resultEmitter.onNext(true);
            }
        } else {
            if (!resultEmitter.disposable.disposed) {
                resultEmitter.onNext(false);
            }
        }
        if (!resultEmitter.disposable.disposed) {
            resultEmitter.onComplete();
        }
        resultEmitter.disposable.dispose();
    }
}
