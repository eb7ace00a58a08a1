/*
 * Lists the audio or subtitle tracks of a player view as radio buttons and switches the player's
 * track when one is checked. onCreateView reads "playerId" and "trackType" (0 for audio, 1 for
 * subtitles) from its arguments and finds the player in the host activity. It then builds one
 * button per track, with an extra "off" button first when listing subtitles. TrackCheckListener
 * and SubtitleOffListener read the package-visible playerView and trackType fields to carry out
 * the selection.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.views.MenuRadioButton;

import java.util.ArrayList;
import java.util.Locale;

public final class TrackSelectionFragment extends BaseFragment {

	private BaseActivity activity;
	VideoPlayerView playerView;
	int trackType;

	public TrackSelectionFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		activity = (BaseActivity) getActivity();
		final Bundle arguments = getArguments();

		if (null == arguments) {return null;}

		final int playerId = arguments.getInt("playerId", -1);
		trackType = arguments.getInt("trackType", -1);

		// A missing argument yields no view; an unknown player or an empty track list below ends
		// the same way.
		if (playerId == -1 || trackType == -1) {return null;}

		playerView = (VideoPlayerView) activity.findViewById(playerId);

		if (null == playerView) {return null;}

		ArrayList<AudioTrack> tracks = null;
		if (trackType == 0) {
			tracks = playerView.getAudioTracks();
		} else if (trackType == 1) {
			tracks = playerView.getSubtitleTracks();
		}

		if (null == tracks || tracks.size() == 0) {return null;}

		AudioTrack selectedTrack = null;
		if (trackType == 0) {
			selectedTrack = playerView.getCurrentAudioTrack();
		} else if (trackType == 1) {
			selectedTrack = playerView.getCurrentSubtitleTrack();
		}

		final View fragmentView = inflater.inflate(R.layout.fragment_video_player_tracks, container, false);
		final RadioGroup tracksRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.tracksRadioGroup);

		// The "off" button is checked when the player reports no current subtitle track.
		if (trackType == 1) {

			final MenuRadioButton menuRadioButton = createTrackButton();
			menuRadioButton.setText(activity.getString(R.string.video_player_subtitles_off));
			tracksRadioGroup.addView(menuRadioButton);

			if (selectedTrack == null) {
				menuRadioButton.setChecked(true);
			}

			menuRadioButton.setOnCheckedChangeListener(SubtitleOffListener.create(this));

		}

		for (final AudioTrack track : tracks) {

			final MenuRadioButton menuRadioButton = createTrackButton();
			final Context context = activity;

			String title = null;

			// The label depends on which of title and language are present. With neither, it is a
			// fallback label numbered with the track id. With language alone, it is the display
			// name of the language with its first letter capitalised. With title alone, the title
			// is used as is. With both, the label reads "Language, title", for example "English,
			// Commentary".
			if(TextUtils.isEmpty(track.title)  && TextUtils.isEmpty(track.language)) {
				if (track.type == 1) {
					title = context.getString(R.string.video_player_settings_audio_track) + " " + track.id;
				} else if (track.type == 0) {
					title = context.getString(R.string.video_player_settings_subtitle_track) + " " + track.id;
				}
			} else if(TextUtils.isEmpty(track.title)) {
				String language = new Locale(track.language).getDisplayLanguage();
				title = language.substring(0,1).toUpperCase() + language.substring(1);
			} else if(TextUtils.isEmpty(track.language)) {
				title = track.title;
			} else {
				String language = new Locale(track.language).getDisplayLanguage();
				language = language.substring(0,1).toUpperCase() + language.substring(1);
				title = language + ", " + track.title;
			}

			menuRadioButton.setText(title);
			tracksRadioGroup.addView(menuRadioButton);

			// Tracks are matched to the current one by id, not by reference.
			if (null != selectedTrack && selectedTrack.id == track.id) {
				menuRadioButton.setChecked(true);
			}

			// The listener is attached after setChecked, so pre-selecting the current track does
			// not send it back to the player.
			menuRadioButton.setOnCheckedChangeListener(TrackCheckListener.create(this, track));

		}

		return fragmentView;

	}

	private MenuRadioButton createTrackButton() {

		final MenuRadioButton menuRadioButton = new MenuRadioButton(activity);
		final int heightDp = 48;
		// 48 dp is converted to pixels for the display density; at a density factor of 2.0 the row
		// is 96 px high.
		final int heightPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics()));
		menuRadioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels));

		return menuRadioButton;

	}

}
