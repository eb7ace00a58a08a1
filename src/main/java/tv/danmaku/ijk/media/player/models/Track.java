/*
 * Describes one media stream by its stream index, title and language. These are set once in the
 * constructor and read back through getters, and no setter exists.
 */
package tv.danmaku.ijk.media.player.models;

public class Track {

    private int stream_index;
    private String title;
    private String language;

    public Track(int stream_index, String title, String language) {
        this.stream_index = stream_index;
        this.title = title;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public int getStreamIndex() {
        return stream_index;
    }

    public String getTitle() {
        return title;
    }

}
