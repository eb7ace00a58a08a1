/*
 * Wraps a channel, a context and an account in a Runnable. Running it asks the channel to sync its
 * favorite state using that context and account. Since the constructor is private, code outside
 * the class builds one only through create, which returns it as a plain Runnable for any executor
 * or thread.
 */
package unnamed;

import android.content.Context;

final class ChannelUpdater implements Runnable {

    private final Channel target;

    private final Context context;

    private final PortalAccount account;

    private ChannelUpdater(final Channel target, final Context context, final PortalAccount account){
        this.target = target;
        this.context = context;
        this.account = account;
    }

    public static Runnable create(final Channel fTarget, final Context fContext, final PortalAccount fAccount){
        return new ChannelUpdater(fTarget, fContext, fAccount);
    }

    @Override
    public final void run() {
        this.target.syncFavorite(this.context, this.account);
    }
}
