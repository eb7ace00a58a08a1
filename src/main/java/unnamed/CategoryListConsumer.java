package unnamed;

import java.util.ArrayList;

/**
 * Caches the fetched flags on the fragment so a recreated view skips fetching.
 */
final class CategoryListConsumer implements atj {

    private final LauncherFragment launcher;

    CategoryListConsumer(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void a(Object result) {
        launcher.categories = new ArrayList<Boolean>();
        launcher.categories.addAll((ArrayList) result);
    }
}
