/*
 * Checks the home screen against the local portal: which launcher tiles MainActivity builds from
 * the account's modules, what the tiles open, the rate dialog kept in Prefs, and the branding
 * images. home logs in with the login as password and calls launch, which turns the about screen
 * off and builds MainActivity from a launcher intent. tiles waits for the tile container to fill
 * before reading titles. The controller field keeps the activity between rateDialog calls, so
 * later calls resume it instead of logging in again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.LauncherLayout;
import com.mimetec.stalkertv.TvActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class HomeJobsTest extends AppTest {

    /**
     * Null until the first launch; rateDialog uses that to choose between building and resuming.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity home(String login) throws Exception {
        login(login, login);
        return launch();
    }

    /** Starts the app through its launcher intent. */
    private MainActivity launch() {
        // Written before the activity is built, so the value is already in Prefs when MainActivity
        // starts.
        Prefs.getPrefs(app).edit().putBoolean("show_about", false).apply();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** The titles of the home tiles, once they are built. */
    private List<String> tiles(MainActivity activity) throws Exception {
        LauncherLayout container = activity.findViewById(R.id.buttonsContainer);
        // Tiles are added after setup returns, so the container is read only once it has children.
        waitFor(() -> container.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            titles.add(((TextView) container.getChildAt(i).findViewById(R.id.titleView)).getText().toString());
        }
        return titles;
    }

    /**
     * Finds the tile whose title text equals the string resource, and fails the test if none
     * matches.
     */
    private View tile(MainActivity activity, int title) {
        LauncherLayout container = activity.findViewById(R.id.buttonsContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View tile = container.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.titleView)).getText().toString().equals(app.getString(title))) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + app.getString(title));
    }

    private static LauncherFragment launcher(MainActivity activity) {
        // The launcher is looked up through the platform FragmentManager in the main_fragment
        // container.
        return (LauncherFragment) activity.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private String tv() {
        return app.getString(R.string.fragment_launcher_tv_button);
    }

    private String settings() {
        return app.getString(R.string.fragment_launcher_settings_button);
    }

    @Test
    public void homeShowsTvAndSettingsWhenTvIsEnabled() throws Exception {
        // The TV tile comes before the settings tile.
        assertEquals(List.of(tv(), settings()), tiles(home("demo")));
    }

    @Test
    public void homeShowsOnlySettingsWithoutTvModule() throws Exception {
        // The exact modules text is replaced, so the account's modules hold vclub but not tv.
        servePortalData(json -> json.replace("\"modules\": [\"tv\", \"vclub\"]", "\"modules\": [\"vclub\"]"));
        assertEquals(List.of(settings()), tiles(home("demo")));
    }

    @Test
    public void unreachablePortalShowsSettingsAndAnErrorDialog() throws Exception {
        // With modules cleared and the server stopped, launch has to fetch modules and fail.
        login("demo", "demo").modules = null; // modules not loaded yet, as after a restart
        portal.stop();
        MainActivity activity = launch();
        assertEquals(List.of(settings()), tiles(activity));
        LauncherFragment launcher = launcher(activity);
        waitFor(() -> launcher.errorDialog != null && launcher.errorDialog.dialog.isShowing());
    }

    @Test
    public void tvTileOpensTheTvScreen() throws Exception {
        MainActivity activity = home("demo");
        tiles(activity);
        tile(activity, R.string.fragment_launcher_tv_button).performClick();
        // The TV tile starts TvActivity, read from the next started activity's component.
        assertEquals(TvActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTileOpensSettingsAndBackReturnsHome() throws Exception {
        MainActivity activity = home("demo");
        tiles(activity);
        tile(activity, R.string.fragment_launcher_settings_button).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof SettingsFragment);
        waitFor(() -> activity.findViewById(R.id.exitButton) != null);
        activity.getFragmentManager().popBackStackImmediate(); // the platform's BACK (Robolectric's only finishes)
        LauncherLayout empty = activity.findViewById(R.id.buttonsContainer); // its tiles are not added yet
        empty.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        View window = activity.getWindow().getDecorView(); // a frame before the posted tiles, as a device's barrier orders it
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        // tiles() idles the main looper, so the posted tiles land after that measure pass and must
        // still show TV then settings.
        assertEquals(List.of(tv(), settings()), tiles(activity));
    }

    private AlertDialog rateDialog(long firstOpen) throws Exception {
        // rate_seconds and first_open_millis are stored before the screen shows or resumes, so its
        // check reads them.
        Prefs.getPrefs(app).edit().putInt("rate_seconds", 4000).putLong("first_open_millis", firstOpen).apply();
        if (controller == null) {
            home("demo");
        } else {
            // Pause and resume on the same activity let the dialog show again without another
            // login.
            controller.pause().resume();
        }
        LauncherFragment launcher = launcher(controller.get());
        waitFor(() -> launcher.dialog != null && launcher.dialog.isShowing());
        return launcher.dialog;
    }

    @Test
    public void rateDialogButtons() throws Exception {
        // 2 * 86400000 ms is two days, so first open is older than the one-day wait.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        SharedPreferences prefs = Prefs.getPrefs(app);
        rateDialog(twoDaysAgo).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // later
        assertEquals(0, prefs.getInt("rate_seconds", -1));
        // After later, rate_seconds drops to 0, first open moves to within the last day, and the
        // dialog stays enabled.
        assertTrue(prefs.getLong("first_open_millis", 0) > twoDaysAgo + 86400000L);
        assertTrue(prefs.getBoolean("show_rate_dialog", true));

        rateDialog(twoDaysAgo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // rate now
        // Rate now turns the dialog off and starts the store's details page.
        assertFalse(prefs.getBoolean("show_rate_dialog", true));
        Intent market = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.mimetec.stalkertv", market.getDataString());

        // The flag is set again so a third dialog shows; cancel turns it off as well.
        prefs.edit().putBoolean("show_rate_dialog", true).apply();
        rateDialog(twoDaysAgo).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // cancel
        assertFalse(prefs.getBoolean("show_rate_dialog", true));
    }

    @Test
    public void rateDialogWaitsForADayAfterFirstOpen() throws Exception {
        // First open is now, less than a day ago, so no dialog may show.
        Prefs.getPrefs(app).edit().putInt("rate_seconds", 4000).putLong("first_open_millis", System.currentTimeMillis()).apply();
        MainActivity activity = home("demo");
        tiles(activity);
        assertEquals(null, launcher(activity).dialog);
    }

    private void assertBranding(String login, String background, String logo) throws Exception {
        MainActivity activity = home(login);
        // Waits until both image views have drawables, then the request log must show a 200 GET
        // for each path.
        waitFor(() -> activity.backgroundView.getDrawable() != null && activity.logoView.getDrawable() != null);
        String log = portal.requestLog().toString();
        assertTrue(log, log.contains("GET " + background + " 200") && log.contains("GET " + logo + " 200"));
    }

    @Test
    public void portalBackgroundAndLogoV2() throws Exception {
        assertBranding("demo", "/images/bg/demo.png", "/images/logo/demo.png");
    }

    @Test
    public void portalBackgroundAndLogoV3() throws Exception {
        // The demo3 account gets its own background and logo paths.
        assertBranding("demo3", "/images/bg/demo3.png", "/images/logo/demo3.png");
    }
}
