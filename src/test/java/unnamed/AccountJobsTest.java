package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountJobsTest extends AppTest {

    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void fill(MainActivity activity, String server, String login, String password) {
        ((EditText) activity.findViewById(R.id.serverField)).setText(server);
        ((EditText) activity.findViewById(R.id.loginField)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordField)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void firstStartAddsAnAccountAndLogsIn() throws Exception {
        MainActivity activity = launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof AccountEditFragment);
        fill(activity, portal.serverUrl(), "demo", "demo");
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof LauncherFragment);
        assertEquals("demo", UserManager.getInstance(app).currentUser.getLogin());
    }

    @Test
    public void wrongPasswordIsShown() throws Exception {
        MainActivity activity = launch();
        fill(activity, portal.serverUrl(), "demo", "nope");
        TextView error = activity.findViewById(R.id.errorText);
        waitFor(() -> error.getText().length() > 0);
        assertEquals(app.getString(R.string.server_api_login_password_incorrect), error.getText().toString());
    }
}
