/*
 * Keeps one account's channel list and turns it into filtered, sorted views plus a chosen channel.
 * loadChannels fills channels from the database cache and then from paged /tv-channels requests,
 * writes changes back to the cache, emits the filtered list to ChannelListCallback and then calls
 * selectInitialChannel, which tries candidate channels in a fixed order. Selection methods publish
 * through ValueCache fields, and selectChannel also saves the number. The executor runs tasks one
 * at a time in submission order, so the last-channel load queued by the constructor finishes
 * before any later scheduler work reads lastChannelNumber.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.mimetec.stalkertv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the channel list for one portal account, the filters applied to it (favourites only,
 * category, search text, sort order) and the current selection. Background work goes through
 * scheduler, which is built from a single-thread executor.
 */
public final class ChannelRepository
{
    /**
     * Set once a channel fetch returns a list; while it is true, loadChannels skips the network
     * and only refilters the in-memory list. reset clears it.
     */
    boolean channelsLoaded;

    /**
     * Same role for GenresLoader: once it is true, later loads re-emit the cached genres instead
     * of fetching.
     */
    boolean genresLoaded;

    public Context context;

    /**
     * The id of the held NamedId picks the comparator in filterChannels; the constructor sets id
     * 2, which falls to the default, number ascending.
     */
    public ValueCache<NamedId> sortOrder = new ValueCache<>();

    /**
     * Full, unfiltered list. loadChannels replaces its contents in place, and filterChannels
     * always works on a copy.
     */
    public ArrayList<Channel> channels = new ArrayList<>();

    public BehaviorSubject<ArrayList<Channel>> channelsSubject = BehaviorSubject.create();

    public ValueCache<ArrayList<SearchResult>> genres = new ValueCache<>((byte) 0);

    /**
     * Null or empty disables the name filter; otherwise it is matched case-insensitively as a
     * substring of the channel name.
     */
    public String searchQuery;

    /**
     * Number saved for the account, or -1 when there is none; third candidate in
     * selectInitialChannel. Set by LastChannelLoader and by selectChannel.
     */
    int lastChannelNumber = -1;

    /**
     * Number asked for by selectChannelByNumber and not yet resolved, or -1 when none is pending;
     * first candidate in selectInitialChannel.
     */
    int selectedNumber = -1;

    /**
     * Current channel; selectChannel publishes it, and selectInitialChannel clears it when the
     * list is empty.
     */
    public ValueCache<Channel> selectedChannel = new ValueCache<>();

    /**
     * A category whose id is null or empty, such as the all-categories entry added by
     * GenresLoader, applies no genre filter.
     */
    public ValueCache<SearchResult> selectedCategory = new ValueCache<>();

    /**
     * ChannelItem for the current selection, republished only when it differs from the held one.
     */
    public ValueCache<ChannelItem> programInfo = new ValueCache<>((byte) 0);

    public SubscriptionRegistry programsChanged = new SubscriptionRegistry();

    /**
     * Single thread, so scheduler tasks and directly submitted tasks never overlap one another and
     * run in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public boolean favoritesOnly;

    public Timer refreshTimer;

    public Scheduler scheduler;

    /**
     * True when channels holds no uncensored channel, including when it is empty; then censored
     * channels may be selected and saved.
     */
    public boolean allChannelsCensored;

    /**
     * Its hashCode is the userID key of this account's row in the cache table.
     */
    PortalAccount account;

    /**
     * Holds selection and genre subscriptions so reset can cancel them; the subscription made by
     * loadChannels is not added.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public ChannelRepository(Context context, PortalAccount account)
    {
        this.account = account;
        // Keeps the application context, which outlives the passed one, for database, client and
        // string lookups.
        this.context = context.getApplicationContext();
        scheduler = Schedulers.from(executor);
        // Queued first on the single-thread executor, so the saved number is in place before later
        // scheduler work runs.
        executor.submit(LastChannelLoader.create(this, context, account));
        sortOrder.publish(new NamedId(2, this.context.getString(R.string.fragment_tv_filter_sort_number)));
    }

    /**
     * Returns a new sorted list and leaves the input list untouched. Filters run in this order:
     * favoritesOnly, then category, then search text.
     */
    static ArrayList filterChannels(ChannelRepository repository, ArrayList list)
    {
        // Copy first: the iterators below remove from result only, never from the caller's list.
        ArrayList result = new ArrayList<>();
        result.addAll(list);
        // With favoritesOnly set, only channels whose favoriteObservable value is true are kept.
        if (repository.favoritesOnly)
        {
            Iterator it = result.iterator();
            while (it.hasNext())
            {
                if (!(Boolean) ((Channel) it.next()).favoriteObservable().getValue())
                {
                    it.remove();
                }
            }
        }
        // Category filter: keeps channels whose genre id equals the selected id, so a channel with
        // a null genre id is dropped.
        if (repository.selectedCategory.getValue() != null && !TextUtils.isEmpty(repository.selectedCategory.getValue().id))
        {
            Iterator it2 = result.iterator();
            String str = repository.selectedCategory.getValue().id;
            while (it2.hasNext())
            {
                if (!str.equals(((Channel) it2.next()).getGenreId()))
                {
                    it2.remove();
                }
            }
        }
        // Example: the query "news" keeps a channel named "World NEWS 24", since both sides are
        // lowercased before contains.
        if (!TextUtils.isEmpty(repository.searchQuery))
        {
            Iterator it3 = result.iterator();
            while (it3.hasNext())
            {
                if (!((Channel) it3.next()).getName().toLowerCase().contains(repository.searchQuery.toLowerCase()))
                {
                    it3.remove();
                }
            }
        }
        Comparator comparator;
        // sortOrder must hold a value, and the constructor sets one. Ids are: 0 name ascending, 1
        // name descending, 3 number descending, anything else number.
        switch (repository.sortOrder.getValue().id)
        {
            case 0:
                comparator = ChannelNameComparator.getInstance();
                break;
            case 1:
                comparator = ChannelNameDescComparator.getInstance();
                break;
            case 3:
                comparator = ChannelNumberDescComparator.getInstance();
                break;
            default:
                comparator = ChannelNumberComparator.getInstance();
                break;
        }
        // Collections.sort is stable, so channels that compare equal keep their order from
        // channels.
        Collections.sort(result, comparator);
        return result;
    }

    /**
     * Recomputes allChannelsCensored, then selects through ChannelClickCallback from the
     * candidates below. An empty list clears the selection instead.
     */
    static void selectInitialChannel(final ChannelRepository repository)
    {
        repository.allChannelsCensored = true;
        // allChannelsCensored stays true only if every channel is censored. The first uncensored
        // channel found sets it to false.
        if (repository.channels.size() != 0)
        {
            Iterator it4 = repository.channels.iterator();
            while (true)
            {
                if (!it4.hasNext())
                {
                    break;
                }
                if (!((Channel) it4.next()).isCensored())
                {
                    repository.allChannelsCensored = false;
                    break;
                }
            }
            // Candidates in order: requested channel, current selection, last saved channel, fallback
            Observable[] candidates = new Observable[4];

            // With selectedNumber at -1 this usually finds nothing; findChannelByNumber then emits
            // null, which the predicate rejects.
            candidates[0] = repository.findChannelByNumber(repository.selectedNumber);
            // The current selection wins only if it is still in the new list.
            candidates[1] = Observable.just(repository.selectedChannel.getValue());
            candidates[2] = repository.findChannelByNumber(repository.lastChannelNumber);
            // Fallback: the first uncensored channel, or the first channel when all are censored;
            // allChannelsCensored is read when this runs on the scheduler.
            candidates[3] = Observable.create(new Observable.OnSubscribe()
            {
                @Override
                public final void call(Object obj)
                {
                    Channel value = null;
                    Subscriber subscriber = (Subscriber) obj;
                    if (!subscriber.isUnsubscribed())
                    {
                        if (!repository.allChannelsCensored)
                        {
                            Iterator<Channel> it = repository.channels.iterator();
                            while (true)
                            {
                                if (it.hasNext())
                                {
                                    Channel next = it.next();
                                    if (!next.isCensored())
                                    {
                                        value = next;
                                        break;
                                    }
                                }
                                else
                                {
                                    break;
                                }
                            }
                            subscriber.onNext(value);
                        }
                        else
                        {
                            if (repository.channels.size() > 0)
                            {
                                subscriber.onNext(repository.channels.get(0));
                            }
                            else
                            {
                                subscriber.onNext((Object) null);
                            }
                        }
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(repository.scheduler);
            // concat subscribes to each candidate only after the previous one completes, and first
            // stops at the first non-null channel still in channels. Example: nothing pending, old
            // selection gone, saved number 7 present: channel 7 goes to ChannelClickCallback and
            // the fallback never runs. If no candidate passes, first signals an error to
            // RefreshCallback.
            Subscription subscription = Observable.concat(candidates[0], candidates[1], candidates[2], candidates[3])
                                  .first(new ContainsChannelPredicate(repository)).subscribeOn(repository.scheduler)
                                  .subscribe(new ChannelClickCallback(repository), new RefreshCallback(repository));
            // Added so that reset cancels a pending choice.
            repository.subscriptions.add(subscription);
        }
        else if (repository.selectedChannel != null)
        {
            // Empty list: the selection is cleared, and allChannelsCensored stays true from above.
            repository.selectedChannel.publish((Channel) null);
        }
    }

    /**
     * Emits the first channel in channels with the given number, or null when none matches, then
     * completes; the scan runs on scheduler when subscribed.
     */
    private Observable<Channel> findChannelByNumber(final int i)
    {
        return Observable.create(new Observable.OnSubscribe()
        {
            @Override
            public final void call(Object obj)
            {
                Channel channel = null;
                Subscriber subscriber = (Subscriber) obj;
                Iterator<Channel> it = ChannelRepository.this.channels.iterator();
                while (true)
                {
                    if (!it.hasNext())
                    {
                        break;
                    }
                    Channel next = it.next();
                    if (next.getNumber() == i)
                    {
                        channel = next;
                        break;
                    }
                }
                if (!subscriber.isUnsubscribed())
                {
                    subscriber.onNext(channel);
                    subscriber.onCompleted();
                    subscriber.unsubscribe();
                }
            }
        }).subscribeOn(scheduler);
    }

    /**
     * Empty input answers false at once with no work on scheduler; otherwise EpgUpdateCallback
     * runs on scheduler and each value it emits passes through ProgramsChangedNotifier before it
     * reaches the subscriber.
     */
    public final Observable<Boolean> updateCurrentPrograms(ArrayList<Channel> list)
    {
        if (list.size() == 0)
        {
            return Observable.just(Boolean.valueOf(false));
        }
        return Observable.create(new EpgUpdateCallback(this, list)).doOnNext(new ProgramsChangedNotifier(this)).subscribeOn(scheduler);
    }

    public final void loadChannels()
    {
        // Can emit twice, first the cached list and then the fetched one; ChannelListCallback gets
        // each filtered list and ClearListCallback any error.
        Observable.create(new Observable.OnSubscribe()
        {
            @Override
            public final void call(Object obj)
            {
                Cursor query;
                ContentValues cv;
                Subscriber subscriber = (Subscriber) obj;
                // The cache is read only while the in-memory list is empty, so the first load can
                // show cached channels before the network answers.
                if (ChannelRepository.this.channels.isEmpty())
                {
                    ArrayList<Channel> cachedChannels = NotificationDatabase.getInstance(ChannelRepository.this.context)
                                                                            .getCachedChannels(ChannelRepository.this.account);
                    if (cachedChannels != null)
                    {
                        ChannelRepository.this.channels.addAll(cachedChannels);
                        ArrayList filtered = filterChannels(ChannelRepository.this, ChannelRepository.this.channels);
                        if (!subscriber.isUnsubscribed())
                        {
                            subscriber.onNext(filtered);
                        }
                        selectInitialChannel(ChannelRepository.this);
                    }
                }
                // After a successful fetch this branch is skipped and the else below only
                // refilters, which is how selectCategory reapplies the filters.
                if (!ChannelRepository.this.channelsLoaded)
                {
                    StalkerClient client = StalkerClient.getInstance(ChannelRepository.this.context);
                    PortalAccount portalAccount = ChannelRepository.this.account;
                    Object response = client.request(portalAccount, "/tv-channels", "GET", null, ChannelsResponse.class);
                    ArrayList arrayList;
                    // A null or unexpected response counts as failure: arrayList stays null,
                    // channelsLoaded stays false and the next call retries.
                    if (response != null && response instanceof ChannelsResponse)
                    {
                        ChannelsResponse channelsResponse = (ChannelsResponse) response;
                        arrayList = new ArrayList<>();
                        arrayList.addAll(channelsResponse.results);
                        // Missing paging gives offset, total and limit of 0, so no further pages
                        // are requested.
                        int offset;
                        if (channelsResponse.paging == null)
                        {
                            offset = 0;
                        }
                        else
                        {
                            offset = channelsResponse.paging.offset;
                        }
                        int total;
                        if (channelsResponse.paging == null)
                        {
                            total = 0;
                        }
                        else
                        {
                            total = channelsResponse.paging.total;
                        }
                        int limit;
                        if (channelsResponse.paging == null)
                        {
                            limit = 0;
                        }
                        else
                        {
                            limit = channelsResponse.paging.limit;
                        }
                        // Fetch the remaining pages
                        if (offset > 0 && limit > 0 && total > offset)
                        {
                            do
                            {
                                Object page = client.request(portalAccount, "/tv-channels?offset=" + offset + "&limit=" + limit, "GET", null,
                                                             ChannelsResponse.class);
                                if (page != null && page instanceof ChannelsResponse)
                                {
                                    arrayList.addAll(((ChannelsResponse) page).results);
                                }
                                offset += limit;
                            }
                            while (offset <= total);
                        }
                    }
                    else
                    {
                        arrayList = null;
                    }
                    // Set for any returned list, even one equal to the current list.
                    if (arrayList != null)
                    {
                        ChannelRepository.this.channelsLoaded = true;
                    }
                    // An unchanged list causes no cache write, emission or reselection here.
                    if (arrayList != null && !AppUtils.equalsNullSafe(ChannelRepository.this.channels, arrayList))
                    {
                        // Contents are replaced in place, so the channels field keeps the same
                        // list object.
                        ChannelRepository.this.channels.clear();
                        ChannelRepository.this.channels.addAll(arrayList);
                        NotificationDatabase database = NotificationDatabase.getInstance(ChannelRepository.this.context);
                        PortalAccount account = ChannelRepository.this.account;
                        ArrayList<Channel> savedChannels = ChannelRepository.this.channels;
                        // The cache write needs an account and an open database; without them the
                        // list still updates in memory.
                        if (account != null && database.database != null)
                        {
                            query = database.database.rawQuery("SELECT * FROM cache WHERE userID=" + account.hashCode(),
                                                               (String[]) null);
                            // An existing row's channels column is blanked first, so a failed or
                            // skipped write below leaves it empty, not stale.
                            boolean rowExists = (query.getCount() > 0);
                            query.close();
                            if (rowExists)
                            {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("channels", "");
                                database.database.update("cache", contentValues, "userID=" + account.hashCode(),
                                                         (String[]) null);
                            }
                            // An empty fetched list writes nothing more, and no new row is created
                            // for it.
                            if (savedChannels != null && savedChannels.size() != 0)
                            {
                                // Serialization or database errors are swallowed, so the new list
                                // is still emitted and a channel still chosen.
                                try
                                {
                                    String channelsJson = new GsonBuilder().registerTypeAdapter(Channel.class, new ChannelSerializer()).create().toJson(savedChannels, ArrayList.class);

                                    // A new row is inserted with userID; otherwise the row found
                                    // above is updated.
                                    if (!rowExists)
                                    {
                                        cv = new ContentValues();
                                        cv.put("userID", account.hashCode());
                                        cv.put("channels", channelsJson);
                                        database.database.insert("cache", (String) null, cv);
                                    }
                                    else
                                    {
                                        cv = new ContentValues();
                                        cv.put("channels", channelsJson);
                                        database.database.update("cache", cv, "userID=" + account.hashCode(), (String[]) null);
                                    }
                                }
                                catch (Throwable th)
                                {
                                }
                            }
                        }
                        ArrayList filtered = filterChannels(ChannelRepository.this, ChannelRepository.this.channels);
                        if (!subscriber.isUnsubscribed())
                        {
                            subscriber.onNext(filtered);
                        }
                        selectInitialChannel(ChannelRepository.this);
                    }
                }
                else
                {
                    // Already loaded: no request; the current list is refiltered with the present
                    // filters and the choice is rerun.
                    ArrayList filtered = filterChannels(ChannelRepository.this, ChannelRepository.this.channels);
                    if (!subscriber.isUnsubscribed())
                    {
                        subscriber.onNext(filtered);
                    }
                    selectInitialChannel(ChannelRepository.this);
                }

                // Completes only if still subscribed, then unsubscribes to end the subscription.
                if (!subscriber.isUnsubscribed())
                {
                    subscriber.onCompleted();
                    subscriber.unsubscribe();
                }
            }
        }).subscribeOn(scheduler).subscribe(new ChannelListCallback(this), new ClearListCallback(this));
    }

    /**
     * Loads the genres on the repository scheduler into genres; a failure clears them.
     */
    public final void loadGenres()
    {
        subscriptions.add(Observable.create(new GenresLoader(this)).subscribeOn(scheduler).subscribe(new GenresSetter(this), new GenresClearer(this)));
    }

    public final void reset()
    {
        // Cleared flags make the next loadChannels and loadGenres fetch from the server again.
        this.channelsLoaded = false;
        this.genresLoaded = false;
        // An unsubscribed CompositeSubscription cancels anything added to it later, so a fresh one
        // must replace it.
        this.subscriptions.unsubscribe();
        this.subscriptions = new CompositeSubscription();
    }

    public final void cancelRefreshTimer()
    {
        // A cancelled Timer rejects new tasks, so a new Timer must be assigned before scheduling
        // again; the field is left set.
        if (this.refreshTimer != null)
        {
            this.refreshTimer.cancel();
        }
    }

    /**
     * Looks up by getId, not getNumber, on scheduler; a missing id emits null, which
     * ChannelSelectCallback ignores, and errors go to IgnoreResultCallback.
     */
    public final void selectChannelById(final int i)
    {
        subscriptions.add(
                Observable.create(new Observable.OnSubscribe()
                   {
                       @Override
                       public final void call(Object obj)
                       {
                           Channel channel = null;
                           Subscriber subscriber = (Subscriber) obj;
                           Iterator<Channel> it = ChannelRepository.this.channels.iterator();
                           while (true)
                           {
                               if (!it.hasNext())
                               {
                                   break;
                               }
                               Channel nextChannel = it.next();
                               if (nextChannel.getId() == i)
                               {
                                   channel = nextChannel;
                                   break;
                               }
                           }
                           if (!subscriber.isUnsubscribed())
                           {
                               subscriber.onNext(channel);
                               subscriber.onCompleted();
                               subscriber.unsubscribe();
                           }
                       }
                   }
                ).subscribeOn(scheduler)
                .subscribe(
                        new ChannelSelectCallback(this),
                        IgnoreResultCallback.getInstance()
                ));
    }

    /**
     * isLiveProgram is copied into the ChannelItem's live flag; the callbacks pass whether the
     * list holds more than one channel.
     */
    public final void selectChannel(Channel channel, boolean isLiveProgram)
    {
        int number;

        // Selecting the current channel again, as judged by equalsNullSafe, changes nothing, not
        // even the program info.
        if (!AppUtils.equalsNullSafe(channel, selectedChannel.getValue()))
        {
            if (channel == null)
            {
                number = -1;
            }
            else
            {
                number = channel.getNumber();
            }

            // censored is true only for a non-null censored channel; null counts as uncensored, so
            // selectChannel(null) saves -1.
            boolean censored = !(channel == null || !channel.isCensored());
            // A censored channel is remembered and saved only when every channel is censored;
            // otherwise lastChannelNumber keeps its previous value.
            if (allChannelsCensored || !censored)
            {
                this.lastChannelNumber = number;
                // The database write is queued behind other executor work.
                executor.submit(ChannelSaveTask.create(this, number));
            }
            ChannelItem channelItem = new ChannelItem(this.context, channel, this.account);
            channelItem.live = isLiveProgram;
            // Program info is published before selectedChannel, so selection observers find the
            // matching ChannelItem already set.
            setProgramInfo(channelItem);
            this.selectedChannel.publish(channel);
        }
    }

    public final void selectCategory(SearchResult searchResult)
    {
        if (!AppUtils.equalsNullSafe(searchResult, selectedCategory.getValue()))
        {
            selectedCategory.publish(searchResult);
            // Reruns the filtering, or the first fetch, with the new category.
            loadChannels();
        }
    }

    public final void setProgramInfo(ChannelItem channelItem)
    {
        if (!AppUtils.equalsNullSafe(channelItem, this.programInfo.getValue()))
        {
            this.programInfo.publish(channelItem);
        }
    }

    /**
     * Asking again for the same number is ignored until ChannelNumberCallback or the initial
     * channel choice (ChannelClickCallback) selects that channel and resets selectedNumber. A
     * number with no match stays pending and blocks repeats of it.
     */
    public final void selectChannelByNumber(int i)
    {
        if (this.selectedNumber != i)
        {
            final int channelNumber = i;
            this.selectedNumber = i;
            // The lookup runs on scheduler; errors are dropped by DiscardResultCallback.
            subscriptions.add(this.findChannelByNumber(channelNumber).subscribe(new ChannelNumberCallback(this), DiscardResultCallback.getInstance()));
        }
    }
}
