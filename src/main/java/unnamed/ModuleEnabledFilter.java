package unnamed;

import java.util.ArrayList;

final class ModuleEnabledFilter implements ValueFunction {
    private static final int API_VERSION_3 = 3;
    private static final String TV = "tv";

    private final PortalAccount user;
    private final String moduleName;

    ModuleEnabledFilter(PortalAccount user, String moduleName) {
        this.user = user;
        this.moduleName = moduleName;
    }

    @Override
    public final Object apply(Object o) {
        return isEnabled(user, moduleName, o);
    }

    /**
     * Emits true only when the list contains the name and either the API version equals 3 or the
     * name is "tv". Null or non-list input emits false.
     */
    private static Observable isEnabled(PortalAccount that, String moduleName, Object modules) {
        if (modules != null && modules instanceof ArrayList && ((ArrayList<String>) modules).contains(moduleName)) {
            // Below API version 3 only the TV module counts as enabled
            if (that.getApiVersion() == API_VERSION_3 ||
                    TV.equals(moduleName)) {
                return ObservableJust.just(true);
            }
        }
        return ObservableJust.just(false);
    }
}
