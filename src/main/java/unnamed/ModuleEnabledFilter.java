/*
 * Maps a module list to an Observable that emits true or false, depending on whether moduleName is
 * listed and the account's API version allows it.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.Observable;
final class ModuleEnabledFilter implements Func1 {
    private static final int API_VERSION_3 = 3;
    private static final String TV = "tv";

    private final PortalAccount user;
    private final String moduleName;

    ModuleEnabledFilter(PortalAccount user, String moduleName) {
        this.user = user;
        this.moduleName = moduleName;
    }

    @Override
    public final Object call(Object o) {
        return isEnabled(user, moduleName, o);
    }

    private static Observable isEnabled(PortalAccount account, String moduleName, Object modules) {
        // Anything that is not an ArrayList, including null, gives false. Example: ["tv","vod"]
        // with API version 2 gives true for "tv" and false for "vod".
        if (modules != null && modules instanceof ArrayList && ((ArrayList<String>) modules).contains(moduleName)) {
            // Below API version 3 only the TV module counts as enabled
            if (account.getApiVersion() == API_VERSION_3 ||
                    TV.equals(moduleName)) {
                return Observable.just(true);
            }
        }
        return Observable.just(false);
    }
}
