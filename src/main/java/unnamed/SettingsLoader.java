package unnamed;

/**
 * Emits the cached settings, or fetches /settings once when credentials and tokens exist. A reply
 * of another type is cached as null, so the next subscription fetches again. It always completes
 * and disposes.
 */
final class SettingsLoader implements Observable.DataListener  {
    private final PortalAccount portalAccount;

    SettingsLoader(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final void onResult(Object emitter) {
        ResultEmitter resultEmitter = (ResultEmitter) emitter;
        //如果设置已加载直接返回
        if (this.portalAccount.settings != null) {
            if (!resultEmitter.disposable.disposed) {
                resultEmitter.onNext(this.portalAccount.settings);
            }
        } else if (this.portalAccount.hasCredentials() && this.portalAccount.hasTokens()) {
            Object obj = StalkerClient.getInstance(this.portalAccount.context).request(this.portalAccount,
                    "/settings", "GET", null, ParentPasswordResponse.class);
            this.portalAccount.settings = obj != null && obj instanceof ParentPasswordResponse ? (ParentPasswordResponse) obj : null;
            if (!resultEmitter.disposable.disposed) {
                resultEmitter.onNext(this.portalAccount.settings);
            }
        } else {
            if (!resultEmitter.disposable.disposed) {
                resultEmitter.onNext(null);
            }
        }
        if (!resultEmitter.disposable.disposed) {
            resultEmitter.onComplete();
        }
        resultEmitter.disposable.dispose();
    }
}
