/*
 * Runnable that calls NotificationScheduler.scheduleNotifications with the account's hashCode as
 * the key. PortalAccount starts it on a new thread when saved tokens exist.
 */
package unnamed;

final class AccountInitTask implements Runnable {
    private final PortalAccount portalAccount;

    private AccountInitTask(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    public static Runnable create(PortalAccount portalAccount) {
        return new AccountInitTask(portalAccount);
    }

    @Override
    public final void run() {
        NotificationScheduler.scheduleNotifications(portalAccount.context, portalAccount.hashCode());
    }
}
