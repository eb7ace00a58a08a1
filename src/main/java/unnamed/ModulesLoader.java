/*
 * Observable source that emits the account's module list once and completes. It fetches the list
 * synchronously from "/modules" on the subscribing thread, and only when the account has tokens
 * and credentials and no list is cached yet.
 */
package unnamed;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
final class ModulesLoader implements Observable.OnSubscribe {
    private static final String MODULES_URL = "/modules";
    private static final String GET = "GET";

    private final PortalAccount user;

    ModulesLoader(PortalAccount user) {
        this.user = user;
    }

    @Override
    public final void call(Object o) {
        Subscriber resultEmitter = (Subscriber) o;

        // Without tokens or credentials the cached list is cleared, so subscribers get null.
        if (user.hasTokens() && user.hasCredentials()) {
            if (user.modules == null) {
                Object response = StalkerClient.getInstance(user.context).request(user, MODULES_URL, GET, null, StringListResponse.class);

                if (response != null && response instanceof StringListResponse) {
                    response = ((StringListResponse) response).results;
                }
                
                // A response that is neither a list nor an ErrorResponse, such as null, leaves
                // modules null, and that null is emitted below.
                if (response != null && response instanceof ArrayList) {
                    user.modules = (ArrayList<String>) response;
                } else if (response != null && response instanceof ErrorResponse) {
                    // The error is kept as lastResponse and emitted instead of a list. modules
                    // stays null, so the next call fetches again.
                    if (!resultEmitter.isUnsubscribed()) {
                        user.lastResponse = (ErrorResponse) response;

                        resultEmitter.onNext(response);
                        resultEmitter.onCompleted();
                        resultEmitter.unsubscribe();
                        return;
                    }
                }
            }
        } else {
            user.modules = null;
        }

        // An unsubscribed subscriber gets nothing; this also covers the error path when the
        // subscriber left before the error could be sent.
        if (!resultEmitter.isUnsubscribed()) {
            resultEmitter.onNext(user.modules);
            resultEmitter.onCompleted();
            resultEmitter.unsubscribe();
        }
    }
}
