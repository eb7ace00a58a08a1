package unnamed;

import java.net.HttpURLConnection;

import rx.functions.Func1;
import rx.Observable;
final class ApiVersionChecker implements Func1 {

    private final PortalAccount portalAccount;

    ApiVersionChecker(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final Object call(Object emitter) {
        PortalAccount account = this.portalAccount;
        Integer code = (Integer) emitter;
        // Only 200 goes on to load the modules and check server availability. Any other code,
        // including 1005, passes through unchanged.
        if (code == HttpURLConnection.HTTP_OK) {
            return Observable.zip(account.loadModules(), Observable.just(StalkerClient.getInstance(account.context).checkServerAvailability(account)), new LoginResultMapper(account));
        }
        return Observable.just(code);
    }
}
