/*
 * Process-wide registry of the platform accounts of one type, wrapped as PortalAccount objects. It
 * publishes the account list through users, tracks the current user and restores it by matching
 * the hash saved in Prefs. It rebuilds the list whenever the platform reports account changes
 * through AccountsListener. logout ends the whole process after starting MainActivity in a fresh
 * task.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.mimetec.stalkertv.MainActivity;

import java.util.ArrayList;

import rx.subjects.BehaviorSubject;
public class UserManager {
    private static final String ACCOUNT_TYPE = "com.mimetec.stalkertv";
    private static final String CURRENT_USER = "current_user";
    private static final int NO_CURRENT_USER = -1;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile UserManager instance = null;
    /**
     * The BehaviorSubject keeps the latest list for getValue and new subscribers; the constructor
     * emits once, so the value is set by the time getInstance returns.
     */
    public BehaviorSubject<ArrayList<PortalAccount>> users = BehaviorSubject.create();
    public volatile PortalAccount currentUser;
    private Context context;
    private AccountManager accountManager;

    private UserManager(Context context) {
        this.context = context.getApplicationContext();
        this.accountManager = AccountManager.get(this.context);
        // Account-update callbacks run on this dedicated thread, so refreshAccounts can run there
        // as well as on the thread that built the instance.
        HandlerThread handlerThread = new HandlerThread("userHandler");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        // currentUser is still null here, so this first refresh can restore a saved user but never
        // calls logout.
        refreshAccounts(null);

        // false means no immediate callback for the accounts already present; the refresh above
        // has loaded them.
        accountManager.addOnAccountsUpdatedListener(AccountsListener.create(this), handler, false);
    }

    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    void refreshAccounts(Account accounts[]) {
        ArrayList<PortalAccount> temporaryAccounts = new ArrayList<>();
        // Callbacks may pass accounts of other types, which the type check below filters out; a
        // null argument reads only this type.
        Account[] rawAccounts = (accounts != null) ? accounts : accountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : rawAccounts) {
            if (account.type.equals(ACCOUNT_TYPE)) {
                temporaryAccounts.add(new PortalAccount(context, account));
            }
        }

        boolean userFound = false;
        // -1 means no saved user. Example: a saved hash of 42 restores the loaded account whose
        // hashCode is 42; if none matches and a user is current, logout(false) exits the process.
        int userHash = Prefs.getPrefs(context).getInt(CURRENT_USER, NO_CURRENT_USER);

        if (userHash != NO_CURRENT_USER) {
            for (PortalAccount user : temporaryAccounts) {
                if (user.hashCode() == userHash) {
                    currentUser = user;
                    userFound = true;
                    break;
                }
            }
        }
        if (!userFound && currentUser != null) {
            logout(false);
        }
        // Emitted after currentUser is settled; when logout runs above, the process exits first
        // and nothing is emitted.
        users.onNext(temporaryAccounts);
    }

    /**
     * Example: with "User 1" and "User 3" present, the loop stops at 2 and creates "User 2". The
     * account is added with no password or extras, and the returned PortalAccount is not made
     * current.
     */
    public final PortalAccount createUser() {
        // Pick the first "User N" name that no account uses yet
        Account[] allAccounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        int matchedIndex = 1;
        while (true) {
            boolean matchFound = false;
            for (Account account : allAccounts) {
                if (account.name.equals("User " + matchedIndex)) {
                    matchFound = true;
                    break;
                }
            }
            if (!matchFound) {
                String accountName = "User " + matchedIndex;
                final Account account = new Account(accountName, ACCOUNT_TYPE);
                accountManager.addAccountExplicitly(account, null, null);
                return new PortalAccount(this.context, account);
            }
            ++matchedIndex;
        }
    }

    /**
     * Finds the first listed account whose name equals the given one, then removes the first
     * platform account with that name. users is not edited here; the list changes only when
     * refreshAccounts runs again.
     */
    public final void removeUser(PortalAccount portalAccount) {
        if (portalAccount == null)
            return;
        ArrayList<PortalAccount> storedAccounts = users.getValue();
        if (storedAccounts != null && storedAccounts.size() != 0) {
            for (int i = 0; i < storedAccounts.size(); i++) {
                PortalAccount account = storedAccounts.get(i);
                if (AppUtils.equalsNullSafe(account.getAccountName(), portalAccount.getAccountName())) {
                    for (Account platformAccount : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
                        if (account.getAccountName().equals(platformAccount.name)) {
                            // removeAccountExplicitly exists from API 22; older levels use the
                            // asynchronous removeAccount with no callback.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                accountManager.removeAccountExplicitly(platformAccount);
                            } else {
                                accountManager.removeAccount(platformAccount, null, null);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Clears the saved user, restarts MainActivity in a new cleared task with notifyLogout set to
     * welcomeVisible, then calls System.exit(0), so no code after a call to logout runs.
     */
    public final void logout(boolean welcomeVisible) {
        if (currentUser != null) {
            currentUser.logout();
        }
        setCurrentUser(null);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("notifyLogout", welcomeVisible);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        System.exit(0);
    }

    /**
     * With customServers, the login, the password and the auth, API and images servers must all
     * match; otherwise login and password must match and auth is compared with getServer().
     */
    public final boolean hasUser(boolean customServers, String login, String password, String auth,
                                 String authApi, String imagesApi) {
        ArrayList<PortalAccount> existingAccounts = users.getValue();
        if (existingAccounts == null || existingAccounts.size() == 0) {
            return false;
        }
        boolean match = false;
        for (PortalAccount account : existingAccounts) {
            if (customServers) {
                if (AppUtils.equalsNullSafe(login, account.getLogin()) &&
                        AppUtils.equalsNullSafe(password, account.getPassword()) &&
                        AppUtils.equalsNullSafe(auth, account.getAuthServer()) &&
                        AppUtils.equalsNullSafe(authApi, account.getApiServer()) &&
                        AppUtils.equalsNullSafe(imagesApi, account.getImagesServer())) {
                    match = true;
                    break;
                }
            } else {
                if (AppUtils.equalsNullSafe(login, account.getLogin()) &&
                        AppUtils.equalsNullSafe(password, account.getPassword()) &&
                        AppUtils.equalsNullSafe(auth, account.getServer())) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Keeps the field and the saved hash in step; null saves -1, which refreshAccounts reads as no
     * user.
     */
    public final void setCurrentUser(PortalAccount user) {
        currentUser = user;
        if (user != null) {
            Prefs.setCurrentUser(context, user.hashCode());
        } else {
            Prefs.setCurrentUser(context, NO_CURRENT_USER);
        }
    }
}
