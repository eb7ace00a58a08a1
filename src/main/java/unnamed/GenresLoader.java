/*
 * Loads genres for the repository, fetching /tv-genres only until one fetch succeeds and
 * afterwards re-emitting the cached genres. A successful list gets an all-categories entry at
 * index 0 whose empty id disables the category filter, and the selected category is dropped if the
 * new list lacks it. A failed fetch emits null, clears the category and leaves genresLoaded false
 * so that the next call retries.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
public final class GenresLoader implements Observable.OnSubscribe
{
    final ChannelRepository host;

    public GenresLoader(ChannelRepository host)
    {
        this.host = host;
    }

    @Override
    public final void call(Object obj)
    {
        Subscriber subscriber = (Subscriber) obj;

        if (!this.host.genresLoaded)
        {
            ArrayList<SearchResult> results = null;
            StalkerClient instance = StalkerClient.getInstance(this.host.context);
            Object response = instance.request(this.host.account, "/tv-genres", "GET", null, SearchResultsResponse.class);
            if (response != null && (response instanceof SearchResultsResponse))
            {
                results = ((SearchResultsResponse) response).results;
            }
            if (results != null)
            {
                this.host.genresLoaded = true;
                results.add(0, new SearchResult("", this.host.context.getString(R.string.fragment_tv_filter_all_categories)));
                // contains uses equals, so the selected SearchResult must equal an entry of the
                // fresh list to survive.
                if (!results.contains(this.host.selectedCategory.getValue()))
                {
                    this.host.selectedCategory.publish(null);
                }
            }
            else
            {
                this.host.selectedCategory.publish(null);
            }
            if (!subscriber.isUnsubscribed())
            {
                subscriber.onNext(results);
            }
        }
        else if (!subscriber.isUnsubscribed())
        {
            ValueCache<ArrayList<SearchResult>> results = this.host.genres;
            ArrayList<SearchResult> value;

            value = results.getValue();
            subscriber.onNext(value);
        }
        if (!subscriber.isUnsubscribed())
        {
            subscriber.onCompleted();
        }
        // Unsubscribes in every path, after completion when still subscribed.
        subscriber.unsubscribe();
    }
}
