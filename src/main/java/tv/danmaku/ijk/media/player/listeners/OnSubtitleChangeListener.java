package tv.danmaku.ijk.media.player.listeners;

public interface OnSubtitleChangeListener {

    /**
     * Called with the new subtitle's image bytes and its text.
     */
    void onSubtitleChanged(byte[] imageData, String subtext);

}
