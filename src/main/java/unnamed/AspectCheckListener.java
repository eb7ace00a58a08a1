package unnamed;

import com.mimetec.stalkertv.extensions.views.CheckBox;

/**
 * Copies the checkbox state into hideUnavailable.
 */
final class AspectCheckListener implements CheckBox.OnCheckListener {

    private final TvFilterFragment fragment;

    AspectCheckListener(final TvFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckChanged(boolean isChecked) {

        ChannelRepository f = fragment.filterState;

        // Refreshes only on an actual change, so restoring the same state is free.
        if (isChecked != f.hideUnavailable) {
            f.hideUnavailable = isChecked;
            f.loadChannels();
        }

    }
}
