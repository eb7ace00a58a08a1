/*
 * Robolectric tests that drive MainActivity through its account flows: the first-run form, the
 * stored account list, editing, deleting, adding from system settings, the about dialog, logout
 * after a failed token refresh, and licence refusal. Each test prepares state through UserManager
 * or portal, launches the activity, clicks views, and then polls with waitFor until the expected
 * fragment, error text or toast appears, since results arrive after the click returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.services.AuthenticationService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

    /**
     * Starts the activity from the package's launcher intent and runs it through Robolectric's
     * setup, so it is created, resumed and visible.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Tests tell which screen is showing by the class of the fragment in this container.
     */
    private static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /**
     * Returns right after the click; callers wait for the outcome.
     */
    private void fill(MainActivity activity, String server, String login, String password) {
        ((EditText) activity.findViewById(R.id.serverField)).setText(server);
        ((EditText) activity.findViewById(R.id.loginField)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordField)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /** A stored account for the stand-in that has not logged in. */
    private void store(String login, String password) {
        PortalAccount account = UserManager.getInstance(app).createUser();
        account.setServer(portal.serverUrl());
        account.setLogin(login);
        account.setPassword(password);
    }

    /** The first row of the account list, as the list's adapter draws it. */
    private View row(MainActivity activity) {
        ListView list = activity.findViewById(R.id.accountsList);
        // Asks the adapter directly for row 0, passing no recycled view.
        return list.getAdapter().getView(0, null, list);
    }

    private void expectError(MainActivity activity, int message) throws Exception {
        TextView error = activity.findViewById(R.id.errorText);
        // Waits for an exact text match, so an earlier, different message does not pass and
        // several errors can be checked in a row.
        waitFor(() -> app.getString(message).equals(error.getText().toString()));
    }

    @Test
    public void firstStartAddsAnAccountAndLogsIn() throws Exception {
        MainActivity activity = launch();
        // With no stored account the first screen is the edit form.
        assertTrue(screen(activity) instanceof AccountEditFragment);
        fill(activity, portal.serverUrl(), "demo", "demo");
        // Reaching the launcher marks a successful login.
        waitFor(() -> screen(activity) instanceof LauncherFragment);
        assertEquals("demo", UserManager.getInstance(app).currentUser.getLogin());
    }

    @Test
    public void formShowsLoginErrors() throws Exception {
        MainActivity activity = launch();
        // An empty password is rejected before any request; the next attempts reach the portal.
        fill(activity, portal.serverUrl(), "demo", "");
        expectError(activity, R.string.fragment_account_edit_field_empty);
        fill(activity, portal.serverUrl(), "demo", "nope");
        expectError(activity, R.string.server_api_login_password_incorrect);
        // A portal reporting version 4.9 must be refused with the old-version message.
        portal.setVersion("4.9");
        fill(activity, portal.serverUrl(), "demo", "demo");
        expectError(activity, R.string.fragment_launcher_dialog_old_version);
        // With the portal stopped, the failed connection shows the generic unknown error.
        portal.stop();
        fill(activity, portal.serverUrl(), "demo", "demo");
        expectError(activity, R.string.unknown_error);
        // No failed attempt may leave a current user behind.
        assertNull(UserManager.getInstance(app).currentUser);
    }

    @Test
    public void storedAccountIsListedAndTappingItLogsIn() throws Exception {
        store("demo", "demo");
        MainActivity activity = launch();
        // One stored account makes the list, not the form, the first screen.
        assertTrue(screen(activity) instanceof AccountsListFragment);
        assertEquals("demo", ((TextView) row(activity).findViewById(R.id.titleText)).getText().toString());
        ListView list = activity.findViewById(R.id.accountsList);
        list.performItemClick(row(activity), 0, 0);
        waitFor(() -> screen(activity) instanceof LauncherFragment);
        // A fresh launch goes straight to the launcher, so the login outlasts the activity.
        assertTrue(screen(launch()) instanceof LauncherFragment);
    }

    @Test
    public void storedCustomServersAreReadBackIntoTheForm() throws Exception {
        PortalAccount stored = UserManager.getInstance(app).createUser();
        stored.setServer("http://127.0.0.1:" + portal.port() + "/old"); // the server it had before it took custom servers
        stored.setLogin("demo");
        stored.setPassword("demo");
        stored.setCustomServers(true);
        stored.setAuthServer(portal.serverUrl() + "/auth");
        stored.setApiServer(portal.serverUrl() + "/api/v2");
        stored.setImagesServer("http://127.0.0.1:" + portal.port());
        UserManager.getInstance(app).refreshAccounts(null); // the accounts as storage holds them, as after a restart
        MainActivity activity = launch();
        row(activity).findViewById(R.id.editButton).performClick();
        waitFor(() -> screen(activity) instanceof AccountEditFragment);
        // The auth server field must be filled from storage.
        assertEquals(portal.serverUrl() + "/auth", ((EditText) activity.findViewById(R.id.authServerField)).getText().toString());
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> screen(activity) instanceof LauncherFragment);
        // A request under api/v2/users, the path of the stored API server, shows that the login
        // used the custom servers and not the /old server.
        assertTrue(portal.requestLog().toString().contains("/stalker_portal/api/v2/users/"));
    }

    @Test
    public void editButtonOpensTheFilledFormAndSavesIt() throws Exception {
        // The wrong password means only the edited value can log in.
        store("demo", "wrong");
        MainActivity activity = launch();
        row(activity).findViewById(R.id.editButton).performClick();
        waitFor(() -> screen(activity) instanceof AccountEditFragment);
        assertEquals("demo", ((EditText) activity.findViewById(R.id.loginField)).getText().toString());
        assertEquals(portal.serverUrl(), ((EditText) activity.findViewById(R.id.serverField)).getText().toString());
        ((EditText) activity.findViewById(R.id.passwordField)).setText("demo");
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> screen(activity) instanceof LauncherFragment);
        // Saving an edit must update the existing system account, not add a second one.
        assertEquals(1, AccountManager.get(app).getAccounts().length);
        assertEquals("demo", UserManager.getInstance(app).currentUser.getPassword());
    }

    @Test
    public void deletingTheLastAccountLeadsToTheForm() throws Exception {
        store("demo", "demo");
        MainActivity activity = launch();
        row(activity).findViewById(R.id.deleteButton).performClick();
        ((AccountsListFragment) screen(activity)).adapter.dialog.findContentView(R.id.positiveButton).performClick();
        waitFor(() -> screen(activity) instanceof AccountEditFragment);
        // The system account is removed as well as the list row.
        assertEquals(0, AccountManager.get(app).getAccounts().length);
    }

    @Test
    public void addAccountFromSystemSettingsOpensTheForm() throws Exception {
        // The manifest must bind AuthenticationService to the authenticator intent, which is how
        // system settings reach the app.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        assertEquals(AuthenticationService.class.getName(),
                app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);
        // Called the way system settings call it, with only the account type; the reply must hold
        // an intent that resolves to MainActivity.
        Bundle reply = new AccountAuthenticator(app).addAccount(null, "com.mimetec.stalkertv", null, null, null);
        Intent intent = reply.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // With an account stored, a plain launch would show the list; the add-account intent must
        // instead pass mode 3 to the fragment.
        store("demo", "demo");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(3, screen(activity).getArguments().getInt("mode"));
    }

    private static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.titleView)).getText().toString();
    }

    @Test
    public void aboutDialogShowsUntilOk() throws Exception {
        // Only create() runs; the about dialog already exists at that point.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        PasswordDialog about = activity.dialog;
        assertEquals(app.getString(R.string.activity_main_about_title), dialogTitle(about.dialog));
        about.findContentView(R.id.positiveButton).performClick();
        assertFalse(about.dialog.isShowing());
        // Dialogs shown before this count are skipped; none of those from the next launch may be
        // the about dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        List<Dialog> later = ShadowDialog.getShownDialogs();
        for (Dialog dialog : later.subList(shown, later.size())) {
            assertFalse(app.getString(R.string.activity_main_about_title).equals(dialogTitle(dialog)));
        }
    }

    @Test
    public void failedTokenRefreshLogsOutAndAsksToLogInAgain() throws Exception {
        // Set up first, because the steps below end the app.
        trapExit();
        PortalAccount account = login("demo", "demo");
        // Expired tokens make the next request's token refresh fail.
        portal.expireAllTokens();
        StalkerClient.getInstance(app).request(account, "/modules", "GET", null, Object.class);
        // The logout has already happened when request returns.
        assertNull(UserManager.getInstance(app).currentUser);
        Intent restart = shadowOf(app).getNextStartedActivity();
        Thread.sleep(2100); // the exit trapped inside the request showed an error toast: toasts wait 2 s
        // The restart intent fired during the exit becomes the new activity's launch intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitFor(() -> app.getString(R.string.fragment_login_login_again).equals(ShadowToast.getTextOfLatestToast()));
        // The relaunched app must land on the account list.
        assertTrue(screen(activity) instanceof AccountsListFragment);
    }

    @Test
    public void licenceRefusalEndsTheApp() throws Exception {
        trapExit();
        MainActivity activity = launch();
        // On launch the licence dialog shows the not-licensed message.
        assertEquals(app.getString(R.string.licence_dialog_not_licensed),
                ((TextView) activity.dialog.findContentView(R.id.messageView)).getText().toString());
        // Pressing OK ends the app, which the trapped exit turns into a SecurityException.
        assertThrows(SecurityException.class, () -> activity.dialog.findContentView(R.id.positiveButton).performClick());
        // With no active network the dialog shows the first-run message instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = launch();
        assertEquals(app.getString(R.string.licence_dialog_first_run),
                ((TextView) offline.dialog.findContentView(R.id.messageView)).getText().toString());
    }
}
