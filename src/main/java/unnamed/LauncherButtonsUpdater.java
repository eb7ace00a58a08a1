/*
 * Success path of the launcher's category subscription: rebuilds the button row, then swaps the
 * spinner for the content. The TV button is added only when the first flag is true, and the
 * settings button always follows it. The first child to take focus is therefore the TV button when
 * present and settings otherwise.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

import rx.functions.Action1;
final class LauncherButtonsUpdater implements Action1 {

    private final LauncherFragment launcher;

    LauncherButtonsUpdater(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void call(Object result) {
        ArrayList categories = (ArrayList) result;
        launcher.buttonsContainer.removeAllViews();
        // Only index 0 (the tv flag) is read, and the cast needs a Boolean there.
        boolean hasCategory = (boolean) categories.get(0);
        if (hasCategory) {
            LauncherButtonView tvButton = new LauncherButtonView(launcher.activity);
            tvButton.setTitleText(R.string.fragment_launcher_tv_button);
            tvButton.setButtonColor(launcher.activity.getColor(R.color.fragment_launcher_tv));
            tvButton.setIconResource(R.drawable.ic_tv);
            tvButton.setOnClickListener(TvButtonClickListener.create(launcher));
            tvButton.setOnFocusChangeListener(launcher);
            launcher.buttonsContainer.addView(tvButton);
        }
        launcher.addSettingsButton();
        launcher.buttonsContainer.getChildAt(0).requestFocus();
        ViewAnimations.fadeTo(launcher.progressBar, 0.0F);
        ViewAnimations.fadeTo(launcher.contentWrapper, 1.0F);
    }
}
