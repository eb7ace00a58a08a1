/*
 * Stateless shared Func1 that turns a ParentPasswordResponse into whatever
 * PortalAccount.parsePassword returns for it.
 */
package unnamed;

import rx.functions.Func1;

final class UserResultMapper implements Func1 {
    private static final UserResultMapper INSTANCE = new UserResultMapper();

    private UserResultMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(Object o) {
        return PortalAccount.parsePassword((ParentPasswordResponse) o);
    }
}
