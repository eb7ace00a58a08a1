/*
 * Radio-button listener bound to one AudioTrack, used by TrackSelectionFragment for both the audio
 * and the subtitle lists. When checked, it sends the track's id to the player's audio or subtitle
 * setter, chosen by the fragment's trackType.
 */
package unnamed;

import android.widget.CompoundButton;

final class TrackCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final TrackSelectionFragment fragment;
    private final AudioTrack track;

    private TrackCheckListener(final TrackSelectionFragment fragment,
                               final AudioTrack track) {

        this.fragment = fragment;
        this.track = track;

    }

    public static CompoundButton.OnCheckedChangeListener create(final TrackSelectionFragment fragment,
                                                                final AudioTrack track) {

        return new TrackCheckListener(fragment, track);

    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        if (isChecked) {
            // trackType is read when the callback runs, and a value other than 0 or 1 selects
            // nothing.
            if (fragment.trackType == 0) {

                fragment.playerView.setAudioTrack(track.id);

            } else if (fragment.trackType == 1) {

                fragment.playerView.setSubtitleTrack(track.id);

            }
        }

    }

}
