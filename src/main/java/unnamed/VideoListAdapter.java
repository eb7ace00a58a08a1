/*
 * Lists movies from the account's movie loader in a list view with paging. The constructor loads
 * the first page and adds it to the list, and a scroll listener asks for further pages near the
 * end of the list. A tapped row is published to the loader's selected-item stream; the
 * subscription to that stream saves the value and redraws, so the selected movie's row is
 * highlighted whatever published it. Each row shows the name, favourite state, joined genres and a
 * censored mark.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedListView;
import com.mimetec.stalkertv.extensions.views.ImageCheckBox;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public final class VideoListAdapter extends ExtendedListAdapter<Movie> {
    private PortalAccount     account;
    private Movie selectedVideo;
    MovieListLoader videoProvider;
    public Subscription subscription;

    public VideoListAdapter(Context context, ExtendedListView listView, PortalAccount account) {
        super(context, listView);
        this.account = account;
        videoProvider = account.movieLoader;
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set while a page request runs, so scroll events do not start a second one; cleared
            // on both success and error.
            boolean loading;
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page when the list gets close to its end
                if (videoProvider.hasMore && totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 5) && !loading) {
                    // The load fires once the last visible row is five or fewer before the end of
                    // a list that has rows (the first page brings them). For example, with 20
                    // items and 10 visible, it fires from first visible item 5 on.
                    loading = true;
                    videoProvider.loadMovies(true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(movies -> {
                                // The emitted list replaces the adapter's contents instead of
                                // being appended to them.
                                clearItems();
                                if (movies != null) {
                                    addItems(movies);
                                }
                                loading = false;
                            }, t -> loading = false);
                }
            }
        });
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            Movie video = getItem(position);
            // The selection is not saved here; it comes back through the subscription below.
            videoProvider.selectedItem.publish(video);
        });
        // Public so the owner can stop this listener; nothing here unsubscribes it.
        subscription = videoProvider.selectedItem.subscribe(new LooperListener<Movie>(Looper.getMainLooper()) {
            @Override
            public final void onValue(Movie value) {
                selectedVideo = value;
                notifyDataSetChanged();
            }
        });

        // The loading state shows for the first page and is turned off on both success and error.
        setLoading(true);
        videoProvider.loadMovies(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null) {
                        addItems(list);
                    }
                    setLoading(false);
                }, t -> setLoading(false));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // With no movie at this position the recycled view, which may be null, is returned
        // unbound.
        final Movie video = getItem(position);
        if (video != null) {
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.tv_video_list_item, parent, false);
                view.setTag(new VideoViewHolder(view));
            }
            VideoViewHolder holder = (VideoViewHolder) view.getTag();
            holder.favoriteButton.setChecked(video.favorite);
            holder.nameView.setText(video.name);
            // Genre names are joined with ", ", with none after the last; e.g. Drama and Comedy
            // give "Drama, Comedy".
            String genresString = "";
            final ArrayList<Genre> genres = video.genres;
            if (genres != null) {
                for (int i = 0; i < genres.size(); i++) {
                    genresString += genres.get(i).name;
                    if (i != genres.size() - 1) {
                        genresString += ", ";
                    }
                }
            }
            // With no genres, or only empty names, the about line is hidden.
            if (TextUtils.isEmpty(genresString)) {
                holder.aboutView.setVisibility(View.GONE);
            } else {
                holder.aboutView.setText(genresString);
                holder.aboutView.setVisibility(View.VISIBLE);
            }
            if (video.censored) {
                holder.censoredView.setVisibility(View.VISIBLE);
            } else {
                holder.censoredView.setVisibility(View.GONE);
            }
            // Uses Movie.equals, so a movie counts as selected when it equals the published value,
            // not only when it is the same object.
            if (video.equals(selectedVideo)) {
                holder.itemView.setBackgroundColor(context.getColor(R.color.colorButtonPressed));
            } else {
                holder.itemView.setBackgroundColor(context.getColor(android.R.color.transparent));
            }

            return view;
        }
        return convertView;
    }

    final class VideoViewHolder {
        TextView nameView;
        View itemView, censoredView;
        private View numberView;
        ImageCheckBox favoriteButton;
        TextView aboutView;

        public VideoViewHolder(View view) {
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.name_text_view);
            aboutView = (TextView) view.findViewById(R.id.about_text_view);
            censoredView = view.findViewById(R.id.censoredView);
            favoriteButton = (ImageCheckBox) view.findViewById(R.id.favorite_button);
            numberView = view.findViewById(R.id.number_text_view);
            // The number field is hidden on every row.
            numberView.setVisibility(View.GONE);
        }
    }
}
