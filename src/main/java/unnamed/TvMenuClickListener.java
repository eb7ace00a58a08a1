/*
 * Keeps the TvActivity passed to create and shows that activity's cascadeView on each click; which
 * view it listens to is decided by whoever registers it.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.TvActivity;

/**
 * The player's menu button opens the menu overlay.
 */
public final class TvMenuClickListener implements View.OnClickListener {
    private final TvActivity activity;

    private TvMenuClickListener(TvActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(TvActivity activity) {
        return new TvMenuClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        activity.cascadeView.show();
    }
}
