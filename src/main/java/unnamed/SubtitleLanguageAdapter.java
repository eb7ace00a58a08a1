package unnamed;

import android.content.Context;

import com.mimetec.stalkertv.R;

/**
 * The language rows of AudioLanguageAdapter; the null row means no subtitles.
 */
public final class SubtitleLanguageAdapter extends AudioLanguageAdapter {

    public SubtitleLanguageAdapter(Context context) {
        super(context);
    }

    @Override
    protected String defaultLabel() {
        return getContext().getString(R.string.video_player_subtitles_off);
    }
}
