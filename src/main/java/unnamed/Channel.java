package unnamed;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import okhttp3.FormBody;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.subjects.BehaviorSubject;

/**
 * Represents TV channels
 */
public class Channel implements Serializable {
    /**
     * Id of channel
     */
    @SerializedName(value = "id")
    protected int channelId;

    /**
     * Name of channel
     */
    @SerializedName(value = "name")
    protected String name;

    /**
     * Url of channel
     */
    @SerializedName(value = "url")
    protected String url;

    /**
     * Url of channel logo image
     */
    @SerializedName(value = "logo")
    protected String logo;

    /**
     * Genre id
     */
    @SerializedName(value = "genre_id")
    protected String genreId;

    /**
     * Genre
     */
    @SerializedName(value = "genre")
    protected SearchResult genre;

    /**
     * Archive support flag
     */
    @SerializedName(value = "archive")
    protected String archive;

    /**
     * Censorship flag
     */
    @SerializedName(value = "censored")
    protected String censored;

    /**
     * Archive range
     */
    @SerializedName(value = "archive_range")
    protected int archiveRange;

    /**
     * Channel number
     */
    @SerializedName(value = "number")
    protected int number;

    /**
     * Favorite flag
     */
    @SerializedName(value = "favorite")
    protected String favorite;

    /**
     * Monitoring status
     */
    @SerializedName(value = "monitoring_status")
    protected String monitoringStatus;

    /**
     * PVR support flag
     */
    @SerializedName(value = "pvr")
    protected String pvr;

    /**
     * Transient fields are left out of serialization. Their initializers do not run on
     * deserialization, so readObject assigns the subjects again.
     */
    public transient ArrayList<Program> programs;

    public transient BehaviorSubject<Program> programSubject = BehaviorSubject.create();

    public transient AppClock lastUpdate;

    private transient BehaviorSubject<Boolean> favoriteSubject = BehaviorSubject.create(false);

    public transient AppClock programsLoadedAt;

    /**
     * Shared by all channels, so favourite changes do not leave a thread behind per channel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        programSubject = BehaviorSubject.create();
        favoriteSubject = BehaviorSubject.create(false);
    }

    /**
     * The flag is re-derived from the raw favorite string ("1" or "true") on every call and pushed
     * only when it differs, so subscribers never receive a repeated value.
     */
    public final BehaviorSubject<Boolean> favoriteObservable() {
        boolean newValue = "1".equals(this.favorite) || "true".equals(this.favorite);
        Boolean currentValue = this.favoriteSubject.getValue();
        if (newValue != currentValue.booleanValue()) {
            this.favoriteSubject.onNext(newValue);
        }
        return this.favoriteSubject;
    }

    /**
     * Updates program guide property
     *
     * @param program
     *            Program guide instance
     */
    public final void updateProgram(Program program) {
        // The stamp is rounded down to a five-minute boundary. For example, 1,030,000 ms leaves
        // remainder 130,000 and is stored as 900,000, so staleness checks can treat the channel as
        // old before a full five minutes pass.
        this.programSubject.onNext(program);
        // Update time rounded down to a five-minute boundary
        long remainder = new AppClock().millis % 300000L;
        this.lastUpdate = new AppClock(new AppClock().millis - remainder);
    }

    /**
     * Removes the favorite. API version 3 sends PUT favorite=false on the channel; any other
     * version sends DELETE on /tv-favorites/{id}.
     */
    final void syncFavorite(Context context, PortalAccount account) {
        StalkerClient client = StalkerClient.getInstance(context);
        int id = this.channelId;
        if (account.getApiVersion() == 3) {
            FormBody params = new FormBody.Builder().add("channelId", String.valueOf(id)).add("favorite", "false").build();
            client.request(account, "/tv-channels/" + id, "PUT", params, null);
        } else {
            client.request(account, "/tv-favorites/" + id, "DELETE", null, null);
        }
    }

    /**
     * Adds the favorite. API version 3 sends PUT favorite=true on the channel; any other version
     * sends PUT to /tv-favorites with ch_id.
     */
    final void addFavorite(Context context, PortalAccount account) {
        StalkerClient client = StalkerClient.getInstance(context);
        int id = this.channelId;
        if (account.getApiVersion() == 3) {
            FormBody params = new FormBody.Builder().add("channelId", String.valueOf(id)).add("favorite", "true").build();
            client.request(account, "/tv-channels/" + id, "PUT", params, null);
        } else {
            client.request(account, "/tv-favorites", "PUT", new FormBody.Builder().add("ch_id", String.valueOf(id)).build(), null);
        }
    }

    /**
     * Marks as favorite channel
     *
     * @param isFavorite
     *            Favorite flag
     */
    public final void setFavorite(Context context, PortalAccount account, boolean isFavorite) {
        Boolean currentValue = favoriteObservable().getValue();
        // Nothing is sent when the requested state already matches.
        if (isFavorite != currentValue) {
            favorite = isFavorite ? "true" : "false";
            if (isFavorite) {
                // Server calls run on the channels' single-thread executor, so they go out in
                // call order and off the caller's thread. Local state changes at once, without
                // waiting for the server.
                executor.submit(ChannelFavoriteRunnable.create(this, context, account));
            } else {
                executor.submit(ChannelUpdater.create(this, context, account));
            }
            favoriteSubject.onNext(isFavorite);
        }
    }

    /**
     * Checks monitoring flag
     */
    public final boolean isMonitored() {
        return "1".equals(this.monitoringStatus) || "true".equals(this.monitoringStatus);
    }

    /**
     * Checks censorship flag
     */
    public final boolean isCensored() {
        return "1".equals(this.censored) || "true".equals(this.censored);
    }

    /**
     * @return Name of channel
     */
    public final String getName() {
        return this.name;
    }

    /**
     * @return Url of channel logo image
     */
    public final String getLogo() {
        return this.logo;
    }

    /**
     * @return Url of channel
     */
    public final String getUrl() {
        return this.url;
    }

    /**
     * @return Id of channel
     */
    public final int getId() {
        return this.channelId;
    }

    /**
     * Checks channel archive support
     *
     * @return Archive support flag
     */
    public final boolean hasArchive() {
        return "1".equals(this.archive) || "true".equals(this.archive);
    }

    /**
     * Checks channel PVR support
     *
     * @return PVR support flag
     */
    public final boolean hasPvr() {
        return "1".equals(this.pvr) || "true".equals(this.pvr);
    }

    /**
     * Returns genre ID
     */
    public final String getGenreId() {
        // A nested genre object takes precedence over the genre_id string.
        if (this.genre != null) {
            return String.valueOf(this.genre.id);
        } else {
            return this.genreId;
        }

    }

    /**
     * @return Channel number
     */
    public final int getNumber() {
        return this.number;
    }

    /**
     * @return Archive range
     */
    public final int getArchiveRange() {
        return this.archiveRange;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += this.channelId;
        hash = hash * 31;
        if (this.favoriteObservable().getValue()) hash += 1;
        return hash;
    }

    @Override
    public boolean equals(Object c) {
        if (c == null) return false;
        if (!(c instanceof Channel)) return false;
        Channel ch = (Channel) c;
        // favoriteObservable is called on both channels here, which can push a new value to their
        // subjects.
        return ch.channelId == this.channelId && ch.favoriteObservable().getValue() == this.favoriteObservable().getValue();
    }
}
