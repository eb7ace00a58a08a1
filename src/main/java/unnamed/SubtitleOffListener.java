/*
 * Radio-button listener for the "off" entry of TrackSelectionFragment. When that entry is checked,
 * it passes track -1 to the player, as the audio or the subtitle track depending on the fragment's
 * trackType (0 or 1).
 */
package unnamed;

import android.widget.CompoundButton;

final class SubtitleOffListener implements CompoundButton.OnCheckedChangeListener {

    private final TrackSelectionFragment fragment;

    private SubtitleOffListener(final TrackSelectionFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(final TrackSelectionFragment fragment) {
        return new SubtitleOffListener(fragment);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        // Unchecking is ignored; the listener of the newly checked button does the work.
        if (isChecked) {
            if (fragment.trackType == 0) {

                fragment.playerView.setAudioTrack(-1);

            } else if (fragment.trackType == 1) {

                fragment.playerView.setSubtitleTrack(-1);

            }
        }

    }

}
