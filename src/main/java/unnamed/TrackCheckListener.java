package unnamed;

import android.widget.CompoundButton;

/**
 * Listener for one track's button. It holds that track so the click selects that track's id.
 */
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

        TrackSelectionFragment f = fragment;
        AudioTrack t = track;

        // Unchecking fires too when another button in the group is chosen. It is ignored so only
        // the new choice reaches the player.
        if (isChecked) {
            if (f.trackType == 0) {

                f.playerView.setAudioTrack(t.id);

            } else if (f.trackType == 1) {

                f.playerView.setSubtitleTrack(t.id);

            }
        }

    }

}
