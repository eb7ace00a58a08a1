/*
 * Positive button of the rate dialog: closes it, calls Prefs.disableRateDialog, then opens the
 * app's store listing. It first tries a market: URI and falls back to the https store page when no
 * activity handles that. When neither can be opened, it shows a short toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mimetec.stalkertv.R;

final class RateNowClickListener implements DialogInterface.OnClickListener {

    private final LauncherFragment launcher;

    private RateNowClickListener(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    public static DialogInterface.OnClickListener create(LauncherFragment launcher) {
        return new RateNowClickListener(launcher);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Prefs.disableRateDialog(launcher.activity);
        try {
            // An ActivityNotFoundException from startActivity is what moves control to each
            // fallback step.
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mimetec.stalkertv")));
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mimetec.stalkertv")));
            } catch (android.content.ActivityNotFoundException ex2) {
                Toast.makeText(launcher.activity, launcher.getString(R.string.fragment_launcher_playmarket_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
