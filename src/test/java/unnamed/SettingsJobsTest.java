/*
 * Drives the Settings screen of MainActivity under Robolectric. openSettings logs in, launches the
 * app and opens Settings through the last home tile. The tests then switch between the user and
 * player pages, submit the parental-password and feedback dialogs, confirm reset and exit, and
 * change player preferences. Each dialog's result is read from the toast that its OK click
 * produces. Stored values are checked in Prefs or on the portal, and again after reopening the
 * player page so its views are rebuilt. Every test calls openSettings first, since only it sets
 * the account, activity and controller fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedEditText;
import com.mimetec.stalkertv.extensions.views.LauncherLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTest {

    /**
     * Set by openSettings; after logout the tests check whether this account still has tokens.
     */
    private PortalAccount account;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    /** Logs in, starts the app and opens Settings from the home screen's last tile. */
    private void openSettings() throws Exception {
        account = login("demo", "demo");
        // Written before the activity is built, so the value is already stored when the app
        // starts.
        Prefs.getPrefs(app).edit().putBoolean("show_about", false).apply();
        // An explicit launcher intent starts MainActivity the way the home icon would.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        LauncherLayout tiles = activity.findViewById(R.id.buttonsContainer);
        // The tiles are added after setup returns, so the test waits for at least one before
        // clicking the last child.
        waitFor(() -> tiles.getChildCount() > 0);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        // The exit button appearing is taken as the sign that Settings has opened.
        waitFor(() -> activity.findViewById(R.id.exitButton) != null);
    }

    private Object page() {
        // Reads the fragment in the right pane of the SettingsFragment shown in main_fragment. It
        // gives null while no page is attached, which the instanceof checks treat as not ready.
        return ((SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.main_fragment))
                .getChildFragmentManager().findFragmentById(R.id.rightSettingsFragment);
    }

    private void openPlayerPage() throws Exception {
        activity.findViewById(R.id.playerRadioButton).performClick();
        // Waits for the bufferSlider view as well as the fragment, so later lookups of player-page
        // views do not return null.
        waitFor(() -> page() instanceof PlayerSettingsFragment && activity.findViewById(R.id.bufferSlider) != null);
    }

    @Test
    public void playerTabOpensByTapAndByRemote() throws Exception {
        openSettings();
        // tap goes through touch input, while the press calls below go through key events on the
        // same tabs.
        tap(activity.findViewById(R.id.playerRadioButton));
        waitFor(() -> page() instanceof PlayerSettingsFragment);
        View tabs = activity.findViewById(R.id.userRadioButton);
        tap(tabs);
        waitFor(() -> page() instanceof UserSettingsFragment);
        press(tabs, KeyEvent.KEYCODE_DPAD_DOWN); // leaves touch mode, onto "Account"
        // The second DOWN moves focus one tab further, which must be the player tab for the final
        // wait to pass.
        press(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
        press(tabs, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> page() instanceof PlayerSettingsFragment);
    }

    /** Opens the player page again, so it reads what was stored. */
    private void reopenPlayerPage() throws Exception {
        // Switching to the user page first makes the player page be built again, so its views load
        // what was stored rather than what was set on screen.
        activity.findViewById(R.id.userRadioButton).performClick();
        waitFor(() -> page() instanceof UserSettingsFragment);
        openPlayerPage();
    }

    /** Clicks a button of the user page and returns the dialog it opens. */
    private Dialog dialogOf(int button) {
        activity.findViewById(button).performClick();
        // Relies on the click showing its dialog before performClick returns; otherwise an older
        // dialog would be returned.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks OK in the dialog and returns the text of the toast that follows. */
    private String okToast(Dialog dialog) throws Exception {
        // Counting toasts before the click lets the wait see a new toast even when its text
        // repeats the previous one.
        int before = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        Field canShow = ToastDebouncer.class.getDeclaredField("canShow"); // the next toast comes at once
        canShow.setAccessible(true);
        // Setting the static canShow flag to true lets the next dialog's toast in the same test be
        // shown, so its wait can finish.
        canShow.set(null, true);
        return ShadowToast.getTextOfLatestToast();
    }

    private String changePassword(String old, String fresh) throws Exception {
        Dialog dialog = dialogOf(R.id.parentPasswordButton);
        ((EditText) dialog.findViewById(R.id.oldParentPasswordField)).setText(old);
        ((EditText) dialog.findViewById(R.id.newParentPasswordField)).setText(fresh);
        return okToast(dialog);
    }

    private String feedback(String email, String text) throws Exception {
        Dialog dialog = dialogOf(R.id.feedbackButton);
        ((EditText) dialog.findViewById(R.id.emailField)).setText(email);
        ((EditText) dialog.findViewById(R.id.feedbackField)).setText(text);
        return okToast(dialog);
    }

    @Test
    public void pagesSwitch() throws Exception {
        openSettings();
        assertTrue(page() instanceof UserSettingsFragment);
        openPlayerPage();
        reopenPlayerPage();
    }

    @Test
    public void parentalPasswordChange() throws Exception {
        openSettings();
        // 0000 is the stored password, as checked below, so this message comes from the blank new
        // value alone.
        assertEquals(app.getString(R.string.activity_settings_parent_password_is_empty), changePassword("0000", " "));
        // A wrong old password is refused, and the portal still holds 0000 for user 101 after both
        // failed attempts.
        assertEquals(app.getString(R.string.activity_settings_parent_password_do_not_match), changePassword("1111", "1234"));
        assertEquals("0000", portal.parentPassword(101));
        assertEquals(app.getString(R.string.activity_settings_parent_password_changed), changePassword("0000", "1234"));
        assertEquals("1234", portal.parentPassword(101));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        openSettings();
        // abc is refused as an address. An empty address is accepted later, so only non-empty
        // input is checked.
        assertEquals(app.getString(R.string.activity_settings_email_incorrect), feedback("abc", "text"));
        assertEquals(app.getString(R.string.activity_settings_feedback_empty), feedback("a@b.c", " "));
        String sent = app.getString(R.string.activity_settings_feedback_sent);
        assertEquals(sent, feedback("a@b.c", "with mail"));
        controller.pause().resume(); // requests started after a resume still report
        assertEquals(sent, feedback("", "without mail"));
        List<String> received = portal.feedback();
        // Only the two accepted submissions reach the portal; the refused ones never leave the
        // app.
        assertEquals(2, received.size());
        assertTrue(received.get(0).contains("Message: with mail") && received.get(0).contains("Email: a@b.c"));
        // A message sent without an address must carry no Email line at all, not an empty one.
        assertTrue(received.get(1).contains("Message: without mail") && !received.get(1).contains("Email:"));
    }

    /** Confirms the dialog of the button; the app logs out and ends the process (trapped), to start afresh. */
    private void confirmLogout(int button) {
        View ok = dialogOf(button).findViewById(R.id.positiveButton);
        // exits reports true when the click tries to end the process.
        assertTrue(exits(ok::performClick));
        // After logout current_user is -1. The default 0 only makes a missing key fail the check.
        assertEquals(-1, Prefs.getPrefs(app).getInt("current_user", 0));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the restart intent means no earlier activity stays under the
        // new MainActivity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void resetClearsAccountDataAndLogsOut() throws Exception {
        openSettings();
        // A file in the cache directory must be deleted by reset; exit is only checked for tokens.
        File cached = new File(app.getCacheDir(), "cached");
        assertTrue(cached.createNewFile());
        confirmLogout(R.id.resetButton);
        // Tokens and the cache file are cleared after the confirm click returns, so the check
        // polls.
        waitFor(() -> !account.hasTokens() && !cached.exists());
    }

    @Test
    public void exitLogsOut() throws Exception {
        openSettings();
        confirmLogout(R.id.exitButton);
        waitFor(() -> !account.hasTokens());
    }

    private void key(int code) {
        // Sends only ACTION_DOWN through the activity, which passes it to the focused view.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void bufferSizeIsStoredAndReadBack() throws Exception {
        openSettings();
        openPlayerPage();
        // Focus must land on the slider container, because the keys below go to whichever view has
        // focus.
        assertTrue(activity.findViewById(R.id.bufferSliderContainer).requestFocus());
        // CENTER starts editing, three RIGHT presses move the value and the second CENTER stores
        // it; the test expects 600 ms afterwards.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(600, Prefs.getBufferSize(app));
        reopenPlayerPage();
        // The label is the stored value, one space, then the short milliseconds unit.
        assertEquals("600 " + app.getString(R.string.milliseconds_short),
                ((TextView) activity.findViewById(R.id.bufferText)).getText().toString());
    }

    @Test
    public void playerIsStoredAndReadBack() throws Exception {
        openSettings();
        openPlayerPage();
        ((Spinner) activity.findViewById(R.id.playerSpinner)).setSelection(2);
        // The selection is stored through the spinner's listener, so the test polls until the
        // stored player index reads 2.
        waitFor(() -> Prefs.getPlayer(app) == 2);
        reopenPlayerPage();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.playerSpinner)).getSelectedItemPosition());
    }

    @Test
    public void udpProxyIsStoredAndReadBack() throws Exception {
        openSettings();
        openPlayerPage();
        activity.findViewById(R.id.udpProxyCheckBox).performClick();
        ExtendedEditText server = activity.findViewById(R.id.udpProxyServerField);
        // The click both stores the enabled flag and enables the server field.
        assertTrue(Prefs.isUdpProxyEnabled(app) && server.isEnabled());
        server.setText("bad server!");
        // Invalid input turns the text red, and a host:port value makes it another color.
        assertEquals(Color.RED, server.getCurrentTextColor());
        server.setText("127.0.0.1:4022");
        assertFalse(server.getCurrentTextColor() == Color.RED);
        reopenPlayerPage();
        server = activity.findViewById(R.id.udpProxyServerField);
        // The udpProxyCheckBox id belongs to a ViewGroup; its first child is the CheckBox whose
        // state is read back.
        assertTrue(((CheckBox) ((ViewGroup) activity.findViewById(R.id.udpProxyCheckBox)).getChildAt(0)).isChecked());
        assertEquals("127.0.0.1:4022", server.getText().toString());
    }

    private void selectLanguage(int spinnerId, String iso3) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Starts at index 1, so the first item is never chosen by this helper.
        for (int i = 1; i < spinner.getCount(); i++) {
            if (((Locale) spinner.getItemAtPosition(i)).getISO3Language().equals(iso3)) {
                spinner.setSelection(i);
                return;
            }
        }
        // Failing when no entry matches makes a change in the language list fail here, rather than
        // show up later as a wrong stored value.
        throw new AssertionError("no language " + iso3);
    }

    private String selectedLanguage(int spinnerId) {
        return ((Locale) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem()).getISO3Language();
    }

    @Test
    public void languagesAreStoredAndReadBack() throws Exception {
        openSettings();
        openPlayerPage();
        selectLanguage(R.id.audioLangSpinner, "eng");
        selectLanguage(R.id.subtitlesLangSpinner, "fra");
        // Both spinners store three-letter ISO language codes, which the Prefs getters return.
        waitFor(() -> "eng".equals(Prefs.getAudioLocale(app)) && "fra".equals(Prefs.getSubtitlesLocale(app)));
        reopenPlayerPage();
        assertEquals("eng", selectedLanguage(R.id.audioLangSpinner));
        assertEquals("fra", selectedLanguage(R.id.subtitlesLangSpinner));
    }
}
