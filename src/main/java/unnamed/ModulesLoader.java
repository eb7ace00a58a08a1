package unnamed;

import java.util.ArrayList;

/**
 * Emits the module list once, fetching it only while no list is cached on the account.
 */
final class ModulesLoader implements Observable.DataListener {
    private static final String MODULES_URL = "/modules";
    private static final String GET = "GET";

    private final PortalAccount user;

    ModulesLoader(PortalAccount user) {
        this.user = user;
    }

    @Override
    public final void onResult(Object o) {
        ResultEmitter resultEmitter = (ResultEmitter) o;

        // Without both tokens and credentials, the cached list is cleared and null is emitted.
        if (user.hasTokens() && user.hasCredentials()) {
            if (user.serverList == null) {
                Object response = StalkerClient.getInstance(user.context).request(user, MODULES_URL, GET, null, StringListResponse.class);

                if (response != null && response instanceof StringListResponse) {
                    response = ((StringListResponse) response).results;
                }
                
                if (response != null && response instanceof ArrayList) {
                    user.serverList = (ArrayList<String>) response;
                } else if (response != null && response instanceof ErrorResponse) {
                    // The error is kept as lastResponse and emitted instead of a list. serverList
                    // stays null, so the next call fetches again.
                    if (!resultEmitter.subscriptions.unsubscribed) {
                        user.lastResponse = (ErrorResponse) response;

                        resultEmitter.onNext(response);
                        resultEmitter.onCompleted();
                        resultEmitter.subscriptions.unsubscribe();
                        return;
                    }
                }
            }
        } else {
            user.serverList = null;
        }

        // Every emission first checks unsubscribed, so a subscriber that already left receives
        // nothing.
        if (!resultEmitter.subscriptions.unsubscribed) {
            resultEmitter.onNext(user.serverList);
            resultEmitter.onCompleted();
            resultEmitter.subscriptions.unsubscribe();
        }
    }
}
