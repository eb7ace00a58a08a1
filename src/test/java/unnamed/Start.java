/*
 * Runs as a plain program that passes Start to JUnit, so the class's runner and annotations apply,
 * then prints each failure trace and exits with a status code. The single test launches whichever
 * activity the launcher intent names. It prints the visible text tree and renders the window, with
 * any open dialogs, into a PNG. When a login is given, it does this again after trying to log in.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start (not a test: surefire runs only *Test classes). It starts the portal stand-in, launches the
 * app through its launcher intent, prints the texts on screen and writes target/start-1.png. With -Dlogin and
 * -Dpassword it fills the add-account form with the stand-in's URL, presses Log in, then prints the next screen
 * and writes target/start-2.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Start extends AppTest {

    public static void main(String[] args) {
        // Running through JUnitCore rather than calling start directly lets the test environment
        // from AppTest and the class annotations apply.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 0 only when no test failed, so a calling script can check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The activity is taken from the package manager's launch intent, so it follows the
        // manifest rather than a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("portal stand-in at " + portal.serverUrl() + "; application " + app.getClass().getName()
                + "; launching " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity, "target/start-1.png");
        String login = System.getProperty("login");
        if (login != null) {
            ((EditText) activity.findViewById(R.id.serverField)).setText(portal.serverUrl());
            ((EditText) activity.findViewById(R.id.loginField)).setText(login);
            ((EditText) activity.findViewById(R.id.passwordField)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.loginButton).performClick();
            TextView error = activity.findViewById(R.id.errorText);
            // The login attempt is over when the form's button leaves the view tree or an error
            // text appears; either ends the wait.
            waitFor(() -> activity.findViewById(R.id.loginButton) == null || error.getText().length() > 0);
            show(activity, "target/start-2.png");
        }
    }

    /** Prints the texts of the activity's window and of the dialogs over it, and draws them all into a PNG. */
    private static void show(Activity activity, String png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("---- " + activity.getClass().getSimpleName() + " (" + png + ")");
        print(decor);
        // The bitmap takes the laid-out size of the decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("-- dialog");
                print(window);
                // save and restore keep each dialog's translation from shifting the next one.
                canvas.save();
                // Centers the dialog over the activity; for a 960-wide decor and a 600-wide dialog
                // the x offset is (960 - 600) / 2 = 180.
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown is false for any view under a hidden parent, so hidden subtrees are skipped
        // entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with a hint prints the hint in parentheses; with no hint its empty
            // text is taken and then dropped by the next check.
            String shown = text.getText().length() > 0 || text.getHint() == null ? text.getText().toString()
                    : "(" + text.getHint() + ")";
            if (shown.trim().length() > 0) {
                // Edit fields are wrapped in square brackets and line breaks become spaces, so
                // each view prints on one line.
                System.out.println((view instanceof EditText ? "[" + shown + "]" : shown).replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
