/*
 * Click handler for the launcher's TV button, which is added only when the tv module flag is true.
 * It starts TvActivity with an explicit intent built from the launcher's activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mimetec.stalkertv.TvActivity;

final class TvButtonClickListener implements View.OnClickListener {

    private final LauncherFragment launcher;

    private TvButtonClickListener(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    public static View.OnClickListener create(LauncherFragment launcher) {
        return new TvButtonClickListener(launcher);
    }

    @Override
    public final void onClick(View v) {
        launcher.startActivity(new Intent(launcher.activity, TvActivity.class));
    }
}
