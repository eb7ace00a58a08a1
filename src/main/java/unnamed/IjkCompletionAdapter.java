/*
 * Forwards the IjkMediaPlayer completion event to the IjkPlayer's buffering listener as onTimeout,
 * not to its CompletionListener. Nothing happens when no buffering listener is set.
 */
package unnamed;


import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkCompletionAdapter implements IMediaPlayer.OnCompletionListener {

    private final IjkPlayer player;

    private IjkCompletionAdapter(IjkPlayer player) {
        this.player = player;
    }

    public static IMediaPlayer.OnCompletionListener create(IjkPlayer player) {
        return new IjkCompletionAdapter(player);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        IjkPlayer player = this.player;
        if (player.bufferingListener != null) {
            player.bufferingListener.onTimeout();
        }
    }

}
