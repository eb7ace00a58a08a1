/*
 * Caches the category flags emitted by the launcher's zip in the fragment's categories field, as a
 * fresh list, so a later onCreateView can reuse them instead of fetching again.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Action1;
final class CategoryListConsumer implements Action1 {

    private final LauncherFragment launcher;

    CategoryListConsumer(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void call(Object result) {
        launcher.categories = new ArrayList<Boolean>();
        launcher.categories.addAll((ArrayList) result);
    }
}
