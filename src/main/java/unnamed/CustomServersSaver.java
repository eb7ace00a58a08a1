/*
 * Runnable that writes the account's customServers flag to the platform AccountManager as user
 * data "custom_servers". It stores "1" for true and "0" for false, passed through AppUtils.encrypt
 * first.
 */
package unnamed;

final class CustomServersSaver implements Runnable {
    
    private final PortalAccount user;

    private CustomServersSaver(PortalAccount user) {
        this.user = user;
    }

    public static Runnable create(PortalAccount custom) {
        return new CustomServersSaver(custom);
    }

    @Override
    public final void run() {
        saveCustomServers(user);
    }

    private static void saveCustomServers(PortalAccount that) {
        that.accountManager.setUserData(that.account,
                "custom_servers",
                AppUtils.encrypt(that.context, String.valueOf(that.customServers ? 1 : 0)));
    }
}
