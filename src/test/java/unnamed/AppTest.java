package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import portal.PortalServer;
import rx.Observable;

/**
 * Base of the app's tests: a fresh portal stand-in on a free port for each test, the app's
 * singletons cleared, and HTTP to other hosts sent to the stand-in as a proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PortalServer portal;
    protected Application app;

    @Before
    public void startPortal() throws Exception {
        for (Class<?> type : new Class<?>[] {UserManager.class, StalkerClient.class, NotificationDatabase.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field prefs = Prefs.class.getDeclaredField("prefs"); // the settings file of an earlier test's app
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field toast = ToastDebouncer.class.getDeclaredField("canShow");
        toast.setAccessible(true);
        toast.set(null, true);
        portal = new PortalServer(0);
        portal.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopPortal() {
        portal.stop();
        System.setSecurityManager(null);
    }

    /** Until the test ends, System.exit (the app's logout and quit) throws SecurityException instead of ending the JVM. */
    @SuppressWarnings("removal")
    protected static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    /** Restarts the stand-in on a copy of its data file with the text changed by the edit. */
    protected void servePortalData(UnaryOperator<String> edit) throws Exception {
        Path data = Files.createTempFile("portal", ".json");
        data.toFile().deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get(PortalServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
        Files.write(data, edit.apply(json).getBytes(StandardCharsets.UTF_8));
        portal.stop();
        portal = new PortalServer(0, data.toString());
        portal.start();
    }

    /** Adds an account for the stand-in and logs into it through the app's own login. */
    protected PortalAccount login(String login, String password) {
        PortalAccount account = UserManager.getInstance(app).createUser();
        account.setServer(portal.serverUrl());
        account.setLogin(login);
        account.setPassword(password);
        int code = account.login().toBlocking().single();
        if (code != 200) throw new AssertionError("login answered " + code);
        return account;
    }

    /** Runs the action and tells whether it called System.exit, which is trapped so the test JVM lives on. */
    protected static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        trapExit();
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** A finger's tap on the middle of the view, through its window's input pipeline. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.getViewRootImpl().dispatchInputEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote's key, down and up, through the input pipeline of the view's window, which moves the focus on arrows. */
    protected static void press(View inWindow, int key) {
        ViewRootImpl root = inWindow.getViewRootImpl();
        if (!inWindow.hasWindowFocus()) {
            Shadow.<ShadowViewRootImpl>extract(root).callWindowFocusChanged(true);
        }
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the TV screen's first category choice has refiltered the channel list and the pick that follows has
     * run on the repository's thread, so that a channel the test chooses next is not taken back by that pick.
     */
    protected void channelsSettled(ChannelRepository channels) throws Exception {
        waitFor(() -> channels.selectedCategory.getValue() != null);
        Observable.just(0).subscribeOn(channels.scheduler).observeOn(channels.scheduler).toBlocking().single();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
