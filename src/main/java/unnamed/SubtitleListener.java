package unnamed;

/**
 * Receives the text of each new subtitle.
 */
public interface SubtitleListener {

    void onSubtitle(String text);

}
