package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.PlayerView;

/**
 * Applies a PlayerView's interfaceVisible and state to its views: the containers follow
 * interfaceVisible, the progress bar shows while buffering (2), the error text in the error state
 * (4), and the play/pause button shows pause while playing (3).
 */
public final class InterfaceUpdater implements Runnable {

    private final PlayerView view;

    private InterfaceUpdater(PlayerView view) {
        this.view = view;
    }

    public static Runnable create(PlayerView view) {
        return new InterfaceUpdater(view);
    }

    @Override
    public void run() {
        int controls = view.interfaceVisible ? View.VISIBLE : View.GONE;
        view.topContainer.setVisibility(controls);
        view.centralContainer.setVisibility(controls);
        view.bottomContainer.setVisibility(controls);
        view.progressBar.setVisibility(view.state == 2 ? View.VISIBLE : View.GONE);
        view.errorTextView.setVisibility(view.state == 4 ? View.VISIBLE : View.GONE);
        view.playPauseButton.setImageResource(view.state == 3 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
