/*
 * Tests MoviesActivity's paged movie list, poster, overlay and its empty and error states against
 * the local portal. serveMovies rewrites the portal data with Gson to an exact movie count and
 * must run before login; start logs in and opens the screen, while open opens it for a user
 * already logged in. The paging test's counts of 20, 40 and 45 show that pages hold 20 rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimetec.stalkertv.MoviesActivity;
import com.mimetec.stalkertv.R;


import org.junit.Test;
import org.robolectric.Robolectric;

import rx.Observable;


public class MoviesJobsTest extends AppTest {

    /** Restarts the stand-in on its data with the movies repeated or cut to n. */
    private void serveMovies(int n) throws Exception {
        servePortalData(json -> {
            JsonObject data = JsonParser.parseString(json).getAsJsonObject();
            JsonArray given = data.getAsJsonArray("movies"), movies = new JsonArray();
            for (int i = 0; i < n; i++) {
                // Movies are cycled with i % size, and each copy gets id i + 1 so ids stay unique;
                // 45 from 5 given repeats each movie nine times. With n = 0 the loop never runs,
                // so the modulo is never reached.
                JsonObject movie = given.get(i % given.size()).getAsJsonObject().deepCopy();
                movie.addProperty("id", i + 1);
                movies.add(movie);
            }
            data.add("movies", movies);
            return data.toString();
        });
    }

    private MoviesActivity start() {
        login("demo", "demo");
        return open();
    }

    private MoviesActivity open() {
        return Robolectric.buildActivity(MoviesActivity.class, new Intent(app, MoviesActivity.class)).setup().get();
    }

    /** Moves the selection down the list one row at a time, until a page comes in. */
    private void scroll(ListView list) throws Exception {
        int count = list.getCount();
        // Stops at the first change of count, which is when the next page has been appended.
        for (int i = 0; i < count && list.getCount() == count; i++) {
            list.setSelection(i);
            // An always-true condition idles the main looper once, letting the selection's page
            // request go out.
            waitFor(() -> true);
        }
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        serveMovies(45);
        MoviesActivity activity = start();
        ListView list = activity.findViewById(R.id.moviesList);
        waitFor(() -> list.getCount() == 20);
        // With the server stopped, the first request for page two fails.
        portal.stop(); // the next page fails first, and scrolling on asks for it again
        scroll(list);
        // Blocks until a no-op has run on the current user's scheduler, then idles so the failure
        // reaches the list.
        Observable.just(0).subscribeOn(UserManager.getInstance(app).currentUser.scheduler).toBlocking().single();
        waitFor(() -> true);
        portal.start();
        scroll(list);
        waitFor(() -> list.getCount() == 40);
        // Jumps straight to the last row, past the row five before the end.
        list.setSelection(39); // a jump to the end, past the row five before it
        waitFor(() -> list.getCount() == 45);
        // After all 45 movies, the loader reports no more pages.
        assertFalse(UserManager.getInstance(app).currentUser.movieLoader.hasMore);
    }

    @Test
    public void clickedMovieShowsItsPoster() throws Exception {
        MoviesActivity activity = start();
        ListView list = activity.findViewById(R.id.moviesList);
        waitFor(() -> list.getCount() == 5);
        list.performItemClick(null, 1, 1);
        ImageView poster = activity.findViewById(R.id.posterView);
        waitFor(() -> poster.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) poster.getDrawable()).getBitmap());
    }

    @Test
    public void closeHidesTheOverlayAndTheMenuButtonShowsIt() throws Exception {
        MoviesActivity activity = start();
        activity.findViewById(R.id.closeButton).performClick();
        waitFor(() -> activity.cascadeView.getVisibility() == View.INVISIBLE);
        activity.findViewById(R.id.menuButton).performClick();
        waitFor(() -> activity.cascadeView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noMoviesShowsTheEmptyText() throws Exception {
        serveMovies(0);
        MoviesActivity activity = start();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTextView).getVisibility());
        // An empty list also ends paging.
        assertFalse(UserManager.getInstance(app).currentUser.movieLoader.hasMore);
    }

    @Test
    public void unreachablePortalEndsTheProgress() throws Exception {
        login("demo", "demo");
        portal.stop();
        MoviesActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTextView).getVisibility());
        // A failed load keeps hasMore true, so the page can be asked for again.
        assertTrue(UserManager.getInstance(app).currentUser.movieLoader.hasMore);
    }
}
