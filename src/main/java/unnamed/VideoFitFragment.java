/*
 * Shows a radio group that mirrors and sets how a player's video fits the screen, for a player
 * view found in the host activity through the "playerId" argument. The player's video-fit stream
 * checks the width button for 1 and the height button for 0. A checked-change listener writes
 * those same codes back with setVideoFit. onDestroyView cancels the subscription stored by
 * onCreateView.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class VideoFitFragment extends BaseFragment {

	private Context context;
	private VideoPlayerView playerView;
	private RadioGroup videoFitGroup;
	private Subscription videoFitSubscription;

	public VideoFitFragment() {
		super();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		context = getActivity();
		final Bundle arguments = getArguments();

		// Missing arguments, no player id or no matching player view means no layout is inflated.
		if (null == arguments) {return null;}

		final int playerId = arguments.getInt("playerId", -1);
		if (-1 == playerId) {return null;}

		final BaseActivity activity = (BaseActivity) context;
		playerView = (VideoPlayerView) activity.findViewById(playerId);
		if (null == playerView) {return null;}

		final View fragmentView = inflater.inflate(R.layout.fragment_video_player_settngs_video_fit, container, false);
		videoFitGroup = (RadioGroup) fragmentView.findViewById(R.id.videoFitRadioGroup);

		// Values arrive on the main looper because the callback changes views; any value other
		// than 0 or 1 leaves the checked button unchanged.
		videoFitSubscription = playerView.getVideoFit().subscribe(new LooperListener(Looper.getMainLooper()) {
			@Override
			public final void onValue(final Object value) {
				final Integer videoFit = (Integer) value;
				if (videoFit.intValue() == 1) {
					// Detaching the listener around check() keeps a value shown from the player
					// from being sent back through setVideoFit.
					videoFitGroup.setOnCheckedChangeListener(null);
					videoFitGroup.check(R.id.widthVideoFitRadioButton);
					videoFitGroup.setOnCheckedChangeListener(videoFitListener);
				} else if (videoFit.intValue() == 0) {
					videoFitGroup.setOnCheckedChangeListener(null);
					videoFitGroup.check(R.id.heightVideoFitRadioButton);
					videoFitGroup.setOnCheckedChangeListener(videoFitListener);
				}
			}
		});

		videoFitGroup.setOnCheckedChangeListener(videoFitListener);

		return fragmentView;

	}

	private RadioGroup.OnCheckedChangeListener videoFitListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkedId) {
			switch (checkedId) {
				case R.id.widthVideoFitRadioButton:
					playerView.setVideoFit(1);
					break;
				case R.id.heightVideoFitRadioButton:
					playerView.setVideoFit(0);
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {

		if (null != videoFitSubscription) {
			videoFitSubscription.cancel();
		}

		super.onDestroyView();

	}

}
