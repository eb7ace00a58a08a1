/*
 * Forwards the favorites checkbox of a TvFilterFragment into that fragment's shared
 * ChannelRepository.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.views.CheckBox;

/**
 * Copies the checkbox state into favoritesOnly.
 */
final class FavoritesOnlyCheckListener implements CheckBox.OnCheckListener {

    private final TvFilterFragment fragment;

    FavoritesOnlyCheckListener(final TvFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckChanged(boolean isChecked) {

        ChannelRepository f = fragment.filterState;

        // Only a real change reloads, so a repeated event carrying the same state triggers no
        // channel load.
        if (isChecked != f.favoritesOnly) {
            f.favoritesOnly = isChecked;
            f.loadChannels();
        }

    }
}
