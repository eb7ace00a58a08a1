/*
 * Runnable that stores the account's password, passed through AppUtils.encrypt, as that account's
 * password in the platform AccountManager.
 */
package unnamed;

final class PasswordSaver implements Runnable {
    
    private final PortalAccount user;

    private PasswordSaver(PortalAccount user) {
        this.user = user;
    }

    public static Runnable create(PortalAccount user) {
        return new PasswordSaver(user);
    }

    @Override
    public final void run() {
        savePassword(user);
    }

    private static void savePassword(PortalAccount user) {
        user.accountManager.setPassword(user.account, AppUtils.encrypt(user.context, user.password));
    }
}
