/*
 * Shows a radio group that mirrors and controls the aspect ratio of a video player view, which it
 * finds in the host activity by the "playerId" argument. onCreateView subscribes to the player's
 * aspect-ratio stream, so each published value checks the matching button, and a checked-change
 * listener writes the user's choice back with setAspectRatio. Both directions use the codes 0, 1
 * and 2 for the auto, 16:9 and 4:3 buttons. onDestroyView cancels the subscription that
 * onCreateView stored.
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

public final class AspectRatioFragment extends BaseFragment {

	private Context context;
	private RadioGroup aspectGroup;
	private VideoPlayerView playerView;
	private Subscription aspectSubscription;

	public AspectRatioFragment() {
		super();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		context = getActivity();
		final Bundle arguments = getArguments();

		// Without arguments, a player id or a matching player view, no layout is inflated and the
		// fragment shows nothing.
		if (null == arguments) {return null;}

		final int playerId = arguments.getInt("playerId", -1);
		if (-1 == playerId) {return null;}

		final BaseActivity activity = (BaseActivity) context;
		playerView = (VideoPlayerView) activity.findViewById(playerId);
		if (null == playerView) {return null;}

		final View fragmentView = inflater.inflate(R.layout.fragment_video_player_settngs_aspect_ratio, container, false);
		aspectGroup = (RadioGroup) fragmentView.findViewById(R.id.aspectRadioGroup);

		// Values are delivered on the main looper because the callback changes views; a code other
		// than 0, 1 or 2 leaves the checked button as it is.
		aspectSubscription = playerView.getAspectRatio().subscribe(new LooperListener(Looper.getMainLooper()) {
			@Override
			public final void onValue(final Object value) {
				switch (((Integer) value).intValue()) {
					case 0:
						// The listener is removed around check() so that showing the player's
						// value does not call setAspectRatio and send the value back.
						aspectGroup.setOnCheckedChangeListener(null);
						aspectGroup.check(R.id.aspectAutoRadioButton);
						aspectGroup.setOnCheckedChangeListener(aspectListener);
						break;
					case 1:
						aspectGroup.setOnCheckedChangeListener(null);
						aspectGroup.check(R.id.aspect169RadioButton);
						aspectGroup.setOnCheckedChangeListener(aspectListener);
						break;
					case 2:
						aspectGroup.setOnCheckedChangeListener(null);
						aspectGroup.check(R.id.aspect43RadioButton);
						aspectGroup.setOnCheckedChangeListener(aspectListener);
						break;
				}
			}
		});

		aspectGroup.setOnCheckedChangeListener(aspectListener);

		return fragmentView;

	}

	private RadioGroup.OnCheckedChangeListener aspectListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkedId) {
			switch (checkedId) {
				case R.id.aspectAutoRadioButton:
					playerView.setAspectRatio(0);
					break;
				case R.id.aspect169RadioButton:
					playerView.setAspectRatio(1);
					break;
				case R.id.aspect43RadioButton:
					playerView.setAspectRatio(2);
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {

		// The subscription is null when onCreateView returned early.
		if (null != aspectSubscription) {
			aspectSubscription.cancel();
		}

		super.onDestroyView();

	}

}
