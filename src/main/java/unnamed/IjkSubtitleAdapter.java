/*
 * Decodes raw subtitle bytes from IjkMediaPlayer with SubtitleDecoder, using the charset name the
 * player supplies, and passes the text to the IjkPlayer's subtitle listener.
 */
package unnamed;


import tv.danmaku.ijk.media.player.listeners.OnSubtitleChangeListener;

final class IjkSubtitleAdapter implements OnSubtitleChangeListener {

    private final IjkPlayer player;

    private IjkSubtitleAdapter(IjkPlayer player) {
        this.player = player;
    }

    public static OnSubtitleChangeListener create(IjkPlayer player) {
        return new IjkSubtitleAdapter(player);
    }

    @Override
    public void onSubtitleChanged(final byte[] bytes, final String charsetName) {
        IjkPlayer player = this.player;
        // Decoding happens only while a listener is set; otherwise the bytes are dropped.
        if (player.subtitleListener != null) {
            SubtitleDecoder.decode(bytes, charsetName);
            String text = SubtitleDecoder.decode(bytes, charsetName);
            player.subtitleListener.onSubtitle(text);
        }
    }

}
