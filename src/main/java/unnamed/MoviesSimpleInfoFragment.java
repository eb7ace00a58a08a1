/*
 * Shows the poster of the movie that the account's movie loader publishes. It subscribes to
 * infoSource with a listener bound to the main looper and loads each new cover into the poster
 * view. The subscription lasts from onCreateView to onDestroyView. With no account it uses the
 * base view and subscribes to nothing.
 */
package unnamed;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimetec.stalkertv.R;

public final class MoviesSimpleInfoFragment extends BaseFragment
{
	private BaseActivity activity;
	private ImageView posterView;
	private Subscription infoSubscription;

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
			result = inflater.inflate(R.layout.fragment_movies_simple_info, container, false);
			posterView = (ImageView)result.findViewById(R.id.posterView);

			infoSubscription = account.movieLoader.infoSource.subscribe(
					new LooperListener<Movie>(Looper.getMainLooper()) {
						@Override
						public void onValue(Movie value)
						{
							String cover = value.cover;
							// A null or empty cover leaves the previous poster in place; otherwise
							// the image server address is prefixed to the cover path.
							if(!TextUtils.isEmpty(cover))
								ImageLoader.load(account.getImagesServer() + cover, posterView);
						}
					});
		}

		return result;
	}

	@Override
	public void onDestroyView()
	{
		if(infoSubscription != null)
			infoSubscription.cancel();
		super.onDestroyView();
	}
}
