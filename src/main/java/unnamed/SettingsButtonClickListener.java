/*
 * Settings button handler on the launcher: each click creates a new SettingsFragment and passes it
 * to AppUtils.performTransaction for the main_fragment container. It uses the activity's fragment
 * manager rather than a child one.
 */
package unnamed;

import android.app.FragmentManager;
import android.view.View;

import com.mimetec.stalkertv.R;

final class SettingsButtonClickListener implements View.OnClickListener {

    private final LauncherFragment launcher;

    private SettingsButtonClickListener(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    public static View.OnClickListener create(LauncherFragment launcher) {
        return new SettingsButtonClickListener(launcher);
    }

    @Override
    public final void onClick(View v) {
        FragmentManager manager = launcher.activity.getFragmentManager();
        SettingsFragment fragment = new SettingsFragment();
        AppUtils.performTransaction(manager, R.id.main_fragment, fragment, true);
    }
}
