/*
 * Forwards platform account-change callbacks to UserManager.refreshAccounts on the held manager.
 * UserManager registers it with a handler on its own thread, so these refreshes run on that
 * thread.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

final class AccountsListener implements OnAccountsUpdateListener {

    private final UserManager manager;

    private AccountsListener(UserManager manager) {
        this.manager = manager;
    }

    public static OnAccountsUpdateListener create(UserManager user) {
        return new AccountsListener(user);
    }

    @Override
    public final void onAccountsUpdated(Account[] accounts) {
        refresh(manager, accounts);
    }

    private static void refresh(UserManager that, Account[] accounts) {
        that.refreshAccounts(accounts);
    }
}
