package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Pages the account's movies from the portal ({@code GET /video-club/movies?offset=..&limit=..},
 * answered as MoviesResponse) and holds the movie chosen in the list. Building one costs nothing:
 * the first request goes out on the first loadMovies.
 */
public final class MovieListLoader {
    private static final int PAGE_SIZE = 20;
    private final Context context;
    private final PortalAccount account;
    private final ArrayList<Movie> movies = new ArrayList<>();
    /**
     * False once a page came back shorter than PAGE_SIZE.
     */
    public volatile boolean hasMore = true;
    public final ValueCache<Movie> selectedItem = new ValueCache<>();
    /**
     * The movie whose details are shown: the selected one.
     */
    public final ValueCache<Movie> infoSource = selectedItem;

    public MovieListLoader(Context context, PortalAccount account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    /**
     * Loads the next page, or with next false the first page again, on the account scheduler and
     * emits every movie loaded so far. A failed request emits an error and keeps the list.
     */
    public final Observable<ArrayList<Movie>> loadMovies(final boolean next) {
        return Observable.fromCallable(new Callable<ArrayList<Movie>>() {
            @Override
            public ArrayList<Movie> call() {
                synchronized (movies) {
                    int offset = next ? movies.size() : 0;
                    Object response = StalkerClient.getInstance(context).request(account,
                            "/video-club/movies?offset=" + offset + "&limit=" + PAGE_SIZE, "GET", null, MoviesResponse.class);
                    if (!(response instanceof MoviesResponse)) {
                        throw new IllegalStateException("movies not loaded");
                    }
                    ArrayList<Movie> page = ((MoviesResponse) response).data;
                    if (!next) {
                        movies.clear();
                    }
                    if (page != null) {
                        movies.addAll(page);
                    }
                    hasMore = page != null && page.size() == PAGE_SIZE;
                    return new ArrayList<>(movies);
                }
            }
        }).subscribeOn(account.scheduler);
    }
}
