package tv.danmaku.ijk.media.player.listeners;

public interface OnSubtitleChangeListener {

    /**
     * Called with the new subtitle's text bytes and the name of their charset.
     */
    void onSubtitleChanged(byte[] bytes, String charsetName);

}
