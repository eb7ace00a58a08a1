package unnamed;

/**
 * Stateless shared instance that passes a ParentPasswordResponse to PortalAccount.parsePassword.
 */
final class UserResultMapper implements ValueFunction {
    private static final UserResultMapper INSTANCE = new UserResultMapper();

    private UserResultMapper() {
    }

    public static ValueFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object o) {
        return PortalAccount.parsePassword((ParentPasswordResponse) o);
    }
}
