/*
 * Builds the programme-guide screen. When a user is signed in, it inflates a list with its
 * empty-text view and progress bar and hands them, with the user, to an EpgPresenter kept in a
 * public field. onDestroyView reaches into that presenter to release its disposables,
 * subscriptions and executor before the view is torn down.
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

public class EpgFragment extends BaseFragment {

	private static final String TAG = EpgFragment.class.getSimpleName();

	public EpgPresenter epgPresenter;

	public EpgFragment() {
		super();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final BaseActivity activity = (BaseActivity) getActivity();
		final UserManager userManager = UserManager.getInstance(activity);
		final PortalAccount currentUser = userManager.currentUser;

		// With no signed-in user nothing is inflated and epgPresenter stays null, which
		// onDestroyView checks for.
		if (null == currentUser) {return null;}

		final View fragmentView = inflater.inflate(R.layout.fragment_tv_epg, container, false);

		final ExtendedListView epgListView = (ExtendedListView) fragmentView.findViewById(R.id.epgList);
		final TextView emptyTextView = (TextView) fragmentView.findViewById(R.id.emptyTextView);
		final ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);

		// Dividers are turned off so list rows sit directly against each other.
		epgListView.setDivider(null);
		epgListView.setDividerHeight(0);
		epgListView.setEmptyTextView(emptyTextView);
		epgListView.setProgressBar(progressBar);

		epgPresenter = new EpgPresenter(activity, epgListView, currentUser);

		return fragmentView;

	}

	@Override
	public final void onDestroyView() {

		// The presenter's subscriptions are stopped before the view goes away.
		if (null != epgPresenter) {
			final EpgPresenter presenter = epgPresenter;
			presenter.disposables.unsubscribe();
			presenter.subscriptions.disposeAll();
			// Reminder changes already queued still run before the thread ends.
			presenter.executor.shutdown();
		}

		super.onDestroyView();

	}

}
