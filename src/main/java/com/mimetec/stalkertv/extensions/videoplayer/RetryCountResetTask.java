package com.mimetec.stalkertv.extensions.videoplayer;

import java.util.TimerTask;

/**
 * Scheduled 30 seconds after a retry: with no further failure in that window, the retry count
 * starts again from 0.
 */
public class RetryCountResetTask extends TimerTask {

    private final VideoPlayerView view;

    public RetryCountResetTask(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.retryCount = 0;
    }
}
