package unnamed;


import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkPreparedAdapter implements IMediaPlayer.OnPreparedListener {

    private final IjkPlayer player;

    private IjkPreparedAdapter(IjkPlayer player) {
        this.player = player;
    }

    public static IMediaPlayer.OnPreparedListener create(IjkPlayer player) {
        return new IjkPreparedAdapter(player);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        IjkPlayer player = this.player;
        // The 1.0F factor forces float division, e.g. a SAR of 4:3 gives 1.333 instead of 1. A SAR
        // of 0, or an unknown 0:0, is stored as 1.
        player.pixelRatio = mp.getVideoSarNum() * 1.0F / mp.getVideoSarDen();
        if (player.pixelRatio == 0.0F || Float.isNaN(player.pixelRatio)) {
            player.pixelRatio = 1.0F;
        }
        if (player.videoSizeListener != null) {
            player.videoSizeListener.onVideoSizeChanged(player);
        }
    }

}
