/*
 * Error path of the launcher's category subscription: ignores the error, appends the settings
 * button without clearing the row, focuses the first child and fades the content in.
 */
package unnamed;

import rx.functions.Action1;

final class LauncherLayoutResetter implements Action1 {

    private final LauncherFragment launcher;

    LauncherLayoutResetter(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void call(Object error) {
        launcher.addSettingsButton();
        launcher.buttonsContainer.getChildAt(0).requestFocus();
        ViewAnimations.fadeTo(launcher.progressBar, 0.0F);
        ViewAnimations.fadeTo(launcher.contentWrapper, 1.0F);
    }
}
