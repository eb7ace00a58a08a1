/*
 * Deferred call to Channel.addFavorite for one channel, context and account. Channel.setFavorite
 * submits it to its shared single-thread executor, so the server request runs off the caller's
 * thread and in submit order.
 */
package unnamed;

import android.content.Context;

final class ChannelFavoriteRunnable implements Runnable {
    private final Channel channel;
    private final Context context;
    private final PortalAccount account;

    private ChannelFavoriteRunnable(Channel channel, Context context, PortalAccount account) {
        this.channel = channel;
        this.context = context;
        this.account = account;
    }

    public static Runnable create(Channel channel, Context context, PortalAccount account) {
        return new ChannelFavoriteRunnable(channel, context, account);
    }

    @Override
    public final void run() {
        channel.addFavorite(this.context, this.account);
    }
}
