package unnamed;

/**
 * One audio (type 1) or subtitle (type 0) track of a MediaPlayer. The id is what selectTrack and
 * selectSubtitleTrack take.
 */
public final class AudioTrack {

    public final int id;
    public final String title;
    public final String language;
    public final int type;

    public AudioTrack(int id, String title, String language, int type) {
        this.id = id;
        this.title = title;
        this.language = language;
        this.type = type;
    }

}
