/*
 * Shows the movie list of the current portal account. The list view gets its progress bar and
 * empty-text view, and a VideoListAdapter bound to the account fills it. Without a logged-in
 * account it falls back to the base fragment's view and creates no adapter.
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

public final class MoviesListFragment extends BaseFragment
{
	private BaseActivity activity;
	private VideoListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result;
		activity = (BaseActivity)getActivity();
		UserManager userManager = UserManager.getInstance(activity);

		PortalAccount account = userManager.currentUser;
		if(account == null)
			result = super.onCreateView(inflater, container, savedInstanceState);
		else {
			result = inflater.inflate(R.layout.fragment_movies_movies, container, false);
			ExtendedListView listView = (ExtendedListView)result.findViewById(R.id.moviesList);
			ProgressBar progressBar = (ProgressBar)result.findViewById(R.id.progressBar);
			TextView emptyTextView = (TextView)result.findViewById(R.id.emptyTextView);
			listView.setProgressBar(progressBar);
			listView.setEmptyTextView(emptyTextView);
			adapter = new VideoListAdapter(activity, listView, account);
			listView.setAdapter(adapter);
		}

		return result;
	}

	@Override
	public void onDestroyView()
	{
		// The adapter is null when there was no account at creation; otherwise its subscription is
		// cancelled so it stops feeding a destroyed view.
		if(adapter != null)
			adapter.subscription.cancel();

		super.onDestroyView();
	}
}
