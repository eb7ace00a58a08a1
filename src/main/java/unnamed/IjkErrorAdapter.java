/*
 * Reports every IjkMediaPlayer error to the IjkPlayer's CompletionListener, whatever the what and
 * extra codes are; nothing happens when no listener is set.
 */
package unnamed;


import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkErrorAdapter implements IMediaPlayer.OnErrorListener {

    private final IjkPlayer player;

    private IjkErrorAdapter(IjkPlayer player) {
        this.player = player;
    }

    public static IMediaPlayer.OnErrorListener create(IjkPlayer player) {
        return new IjkErrorAdapter(player);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        IjkPlayer player = this.player;
        if (player.completionListener != null) {
            player.completionListener.onCompletion();
        }
        // Returning false marks the error as not handled by this listener.
        return false;
    }

}
