/*
 * Turns IjkMediaPlayer info events into the numeric state codes the IjkPlayer's StateCallback
 * expects. The adapter reads the listener field at each event, so a listener set later still takes
 * effect.
 */
package unnamed;


import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkInfoAdapter implements IMediaPlayer.OnInfoListener {

    private final IjkPlayer player;

    private IjkInfoAdapter(IjkPlayer player) {
        this.player = player;
    }

    public static IMediaPlayer.OnInfoListener create(IjkPlayer player) {
        return new IjkInfoAdapter(player);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Rendering start maps to 1, buffering start to 2 and buffering end to 3, the same codes
        // ExoMediaPlayer sends. Every other code is ignored.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (player.stateListener != null) {
                    player.stateListener.onStateChanged(1);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (player.stateListener != null) {
                    player.stateListener.onStateChanged(2);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (player.stateListener != null) {
                    player.stateListener.onStateChanged(3);
                }
                break;
            default:
                break;
        }
        // Returns true for every code, including the ones ignored above.
        return true;
    }

}
