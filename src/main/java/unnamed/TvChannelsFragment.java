/*
 * Builds the channel list screen for the signed-in user. It inflates a list with an empty-text
 * view and a progress bar, then passes the list and the user to a ChannelListAdapter kept in the
 * public channelsPresenter field. onDestroyView releases that adapter's disposables,
 * subscriptions, item subscriptions and scroll timer.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedListView;

public final class TvChannelsFragment extends BaseFragment {

	public ChannelListAdapter channelsPresenter;

	public TvChannelsFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final BaseActivity activity = (BaseActivity) getActivity();
		final UserManager userManager = UserManager.getInstance(activity);
		final PortalAccount currentUser = userManager.currentUser;

		// With no signed-in user nothing is inflated and channelsPresenter stays null, so
		// onDestroyView skips the cleanup.
		if (null == currentUser) {return null;}

		final View fragmentView = inflater.inflate(R.layout.fragment_tv_channels, container, false);

		final ExtendedListView channelsListView = (ExtendedListView) fragmentView.findViewById(R.id.channelsList);
		final TextView emptyTextView = (TextView) fragmentView.findViewById(R.id.emptyTextView);
		final ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);

		channelsPresenter = new ChannelListAdapter(activity, channelsListView, currentUser);

		channelsListView.setEmptyTextView(emptyTextView);
		channelsListView.setProgressBar(progressBar);

		return fragmentView;

	}

	@Override
	public void onDestroyView() {

		// Every subscription and the scroll timer are released before the view goes away.
		// The timer is null-checked because the presenter may not have created it.
		if (null != channelsPresenter) {
			channelsPresenter.disposables.disposeAll();
			channelsPresenter.subscriptions.unsubscribe();
			channelsPresenter.itemSubscriptions.unsubscribe();
			if (null != channelsPresenter.scrollTimer) {
				channelsPresenter.scrollTimer.cancel();
			}
		}

		super.onDestroyView();

	}

}
