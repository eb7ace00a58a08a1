/*
 * Wraps one playable source for the player: a String (type 3), a Channel (2), a Movie (1) or a
 * Program (4), with type 0 when the source is null. The constructor derives the title, id,
 * favorite flag, info text and catch-up flag from the source. Listeners later update the two rx
 * subjects and fill the two task subscriptions, which release cancels. Equality depends only on
 * type and source.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.subjects.BehaviorSubject;

public final class ChannelItem {
    /**
     * Source kind code set by the constructor, which other classes switch on; for example, only 2
     * gets retries and favorite toggling.
     */
    public int type = 0;
    public ExecutorService executor;
    public Object source;
    public BehaviorSubject<String> infoText;
    public BehaviorSubject<Boolean> favorite;
    public String title;
    public Subscription primaryTask;
    public Subscription secondaryTask;
    public boolean live;
    public long resumePosition;
    public boolean hasSource;
    public boolean catchup;
    String name;
    private int itemId = -1;
    private int iconId = -1;

    PortalAccount session;
    Context context;

    public ChannelItem(
        final Context context,
        final Object source,
        final PortalAccount session
    ) {
        // The subjects start with empty text and false, so subscribers get a value even for a null
        // source or a channel without a current program.
        this.infoText = BehaviorSubject.create("");
        this.favorite = BehaviorSubject.create(false);
        this.executor = Executors.newSingleThreadExecutor();

        // For a null source, context, session and source stay null and type stays 0, so code that
        // needs them must check the type first.
        if (source != null) {
            // Keeps the application context, so the item never holds on to a shorter-lived context
            // passed by the caller.
            this.context = context.getApplicationContext();
            this.session = session;
            this.source = source;

            if (source instanceof String) {
                this.type = 3;
                this.name = (String) source;
                this.title = (String) source;
            }

            // The channel title joins number and name with two spaces, so 5 and News give "5
            // News". The current program, if any, seeds infoText.
            if (source instanceof Channel) {
                this.hasSource = true;
                this.type = 2;
                final Channel channel = (Channel) source;
                this.itemId = channel.getId();
                this.title = channel.getNumber() + "  " + channel.getName();
                this.favorite.onNext(channel.favoriteObservable().getValue());

                Program currentProgram = channel.programSubject.getValue();
                if (currentProgram != null) {
                    this.infoText.onNext(currentProgram.name);
                }
                this.catchup = channel.hasArchive();
            }

            if (source instanceof Movie) {
                this.hasSource = true;
                this.type = 1;
                final Movie movie = (Movie) source;
                this.itemId = ((Movie) source).id;
                this.title = ((Movie) source).name;
                this.favorite.onNext(movie.favorite);
            }

            // Programs get no title and leave hasSource false.
            if (source instanceof Program) {
                this.type = 4;
                this.itemId = ((Program) source).id;
                this.infoText.onNext(((Program) source).name);
            }
        }
    }

    public final void release() {
        if (this.primaryTask != null) {
            this.primaryTask.unsubscribe();
        }
        if (this.secondaryTask != null) {
            this.secondaryTask.unsubscribe();
        }
    }

    @Override
    public final boolean equals(final Object o) {
        return (o != null &&
                o instanceof ChannelItem &&
                this.type == ((ChannelItem) o).type &&
                AppUtils.equalsNullSafe(this.source, ((ChannelItem) o).source));
    }

    @Override
    public final int hashCode() {
        // Adds type to the source hash: type 2 with source hash 100 gives 102, and a null source
        // yields just the type.
        return type + (source == null ? 0 : source.hashCode());
    }
}
