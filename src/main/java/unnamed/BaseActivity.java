package unnamed;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Common base of the app's activities (MainActivity, TvActivity, MoviesActivity).
 */
public class BaseActivity extends Activity {

    public FragmentManager obtainFragmentManager() {
        return getFragmentManager();
    }
}
