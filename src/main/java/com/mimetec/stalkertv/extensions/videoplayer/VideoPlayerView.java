/*
 * Plays a channel or movie item on a video surface under the inherited controls, with a subtitle
 * line, a seek row and a side settings panel. setContent() stops playback, releases the old item
 * and subscribes the view to the new item's info text and favourite flag; play() resets the retry
 * and pause state and calls restart(). restart() builds a new IjkPlayer, resolves the stream link
 * on the item's executor, opens it on the main thread and hands the result to the playback
 * listeners. stop() cancels that chain and releases the player. Public fields such as player,
 * retryCount, failed, seeking, progress and bufferedProgress are state shared with those listener
 * classes. Shown controls hide after 3 s unless the state is errorState.
 */
package com.mimetec.stalkertv.extensions.videoplayer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ImageCheckBox;
import com.mimetec.stalkertv.extensions.views.PlayerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import unnamed.AspectRatioFragment;
import unnamed.AudioTrack;
import unnamed.Channel;
import unnamed.ChannelItem;
import unnamed.CheckedStateListener;
import unnamed.ControlsVisibilityClickListener;
import unnamed.DismissControlsClickListener;
import unnamed.EpgLinkListener;
import unnamed.FavoriteCheckListener;
import unnamed.FavoriteListener;
import unnamed.HideControlsClickListener;
import unnamed.IjkPlayer;
import unnamed.KeyEventListener;
import unnamed.MediaPlayer;
import unnamed.PageDownClickListener;
import unnamed.PageUpClickListener;
import unnamed.PlaybackFailureListener;
import unnamed.PlaybackStateListener;
import unnamed.PlayerEnableFunction;
import unnamed.StreamLinkListener;
import unnamed.ToggleControlsClickListener;
import unnamed.TrackSelectionFragment;
import unnamed.ValueCache;
import unnamed.VideoFitFragment;

/**
 * The player of the TV and movie screens: PlayerView's controls over a video surface, playing an
 * item through a MediaPlayer. Adds a subtitle line, a seek row (shown for seekable content) in the
 * bottom container, and a settings panel that the settings button opens with the track, aspect
 * ratio and video fit fragments.
 */
public class VideoPlayerView extends PlayerView implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * One D-pad press in handleKey moves the seek target by this much, in the units of
     * getCurrentPosition and getDuration, which formatTime reads as milliseconds.
     */
    private static final long SEEK_STEP_MS = 10000;

    /**
     * Null whenever nothing is loaded: stop() clears it and restart() sets a fresh one, so the
     * methods that touch it check for null first.
     */
    public MediaPlayer player;
    public ChannelItem item;
    public Timer retryTimer;
    /**
     * Reset to 0 by setContent, play and RetryCountResetTask.
     */
    public int retryCount;
    public boolean failed;
    /**
     * showControls schedules no auto-hide while the inherited state equals this value, so an error
     * stays on screen.
     */
    public final int errorState = 4;
    /**
     * Flipped by togglePause and cleared by play().
     */
    public boolean userPaused;
    /**
     * True while a touch drag or a held D-pad arrow is moving the seek bar; updateProgress then
     * leaves the bar and the position label alone.
     */
    public boolean seeking;
    /**
     * Playback position in seek bar units, which updateProgress formats as whole seconds.
     */
    public int progress;
    /**
     * Buffered amount as a percentage of the seek bar's maximum.
     */
    public int bufferedProgress;

    public TextView durationView;
    public View tracksButton;
    public TextView subtitleView;
    public View controlsView;
    public ImageCheckBox favoriteCheckBox;
    /**
     * The constructor's context cast to Activity, so building this view with any other context
     * throws ClassCastException; toggleSettings takes its fragment manager from it.
     */
    public Activity keyTarget;

    /**
     * Starts at 0 (auto), published in the constructor; updateVideoLayout reads it.
     */
    private final ValueCache<Integer> aspectRatio = new ValueCache<Integer>();
    /**
     * Starts at 1 (fit the width), published in the constructor.
     */
    private final ValueCache<Integer> videoFit = new ValueCache<Integer>();
    private final SurfaceView surfaceView;
    private final SeekBar seekBar;
    private final TextView positionView;
    private final View seekRow;
    private final ScrollView settingsView;
    private final LinearLayout settingsPanel;
    /**
     * Non-null exactly while the settings panel is open; toggleSettings uses it as the open flag.
     */
    private Fragment[] settingsFragments;
    /**
     * Lets restart attach a new player only once a surface exists; otherwise surfaceCreated
     * attaches it later.
     */
    private boolean surfaceReady;
    /**
     * While true, play() and restart() do nothing.
     */
    private boolean freezed;
    /**
     * The D-pad seek target, taken from the current position on the first press of a run and
     * stepped from there.
     */
    private long seekTarget;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyTarget = (Activity) context;

        surfaceView = new SurfaceView(context);
        // Registers this view for surface callbacks, which keep surfaceReady current.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(ControlsVisibilityClickListener.create(this));
        surfaceView.setFocusable(false); // the remote's picture is the player itself
        // Index 0 puts the picture below every control the superclass added.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setShadowLayer(2, 1, 1, Color.BLACK);
        subtitleView.setOnClickListener(HideControlsClickListener.create(this));
        subtitleView.setFocusable(false);
        // Index 1 keeps subtitles directly above the picture and below the other overlays.
        addView(subtitleView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        positionView = new TextView(context);
        durationView = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnKeyListener(KeyEventListener.create(this, positionView));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(positionView);
        // Zero width with weight 1 gives the seek bar all the room left between the two time
        // labels.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(durationView);
        seekRow = row;
        ((ViewGroup) bottomContainer).addView(seekRow, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        settingsPanel = new LinearLayout(context);
        settingsPanel.setOrientation(LinearLayout.VERTICAL);
        // A generated id so toggleSettings can add its fragments into this panel by container id.
        settingsPanel.setId(generateViewId());
        settingsView = new ScrollView(context);
        // Black at alpha 0xcc, roughly 80% opaque, so the video shows faintly behind the panel.
        settingsView.setBackgroundColor(0xcc000000);
        settingsView.addView(settingsPanel);
        settingsView.setVisibility(GONE);
        // 320 dp converted to pixels and pinned to the end edge; at density 2 this is 640 px.
        addView(settingsView, new LayoutParams(Math.round(320 * getResources().getDisplayMetrics().density),
                LayoutParams.MATCH_PARENT, Gravity.END));

        controlsView = bottomContainer;
        tracksButton = findViewById(R.id.settingsButton);
        favoriteCheckBox = findViewById(R.id.checkBox);
        errorTextView.setOnClickListener(DismissControlsClickListener.create(this));
        setOnClickListener(ToggleControlsClickListener.create(this));
        setCheckBoxListner(new FavoriteCheckListener(this));
        // PAGE_UP switches to the next channel, PAGE_DOWN to the previous one.
        setNextClickListener(PageUpClickListener.create(this));
        setPreviousClickListener(PageDownClickListener.create(this));
        // Star and seek row start hidden; setContent shows the star for type 2 items, and the seek
        // row is shown only through setSeekable(true).
        setCheckBoxVisible(false);
        setSeekable(false);

        // Starting values, so updateVideoLayout never reads an unset cache.
        aspectRatio.publish(0);
        videoFit.publish(1);
    }

    /** "H:MM:SS", or "MM:SS" under an hour. */
    public static String formatTime(long ms) {
        // Sub-second remainders are dropped: 3725000 ms gives s = 3725 and "1:02:05", and 65000 ms
        // gives "01:05".
        long s = ms / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        setMenuClickListener(listener);
    }

    public void setFreezed(boolean freezed) {
        this.freezed = freezed;
    }

    /**
     * On the picture, whose OK shows and hides the controls, an arrow enters the shown controls at
     * play/pause. A key, like a touch, keeps the shown controls up for another 3 s; a key in the
     * settings panel shows them again, so that the settings button can close it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        // Relies on the four D-pad direction key codes being consecutive, from UP to RIGHT.
        boolean arrow = key >= KeyEvent.KEYCODE_DPAD_UP && key <= KeyEvent.KEYCODE_DPAD_RIGHT;
        // The arrow is consumed only when the view itself has focus, the controls are shown and
        // play/pause accepts focus; every other key goes through normal dispatch.
        boolean handled = isFocused() && interfaceVisible && arrow && playPauseButton.requestFocus()
                || super.dispatchKeyEvent(event);
        if (interfaceVisible || !isFocused()) {
            showControls(true);
        }
        return handled;
    }

    /** Stops playback and shows the new item's title; play() starts it. */
    public void setContent(ChannelItem content) {
        // stop() must run while the old item is still set, because it cancels that item's
        // primaryTask.
        stop();
        if (item != null) {
            item.release();
        }
        item = content;
        retryCount = 0;
        failed = false;
        subtitleView.setText(null);
        setMainText(content == null ? null : content.title);
        setInfoText(content == null ? null : content.infoText.getValue());
        // The star is shown only for type 2 items, whose source is cast to Channel below.
        setCheckBoxVisible(content != null && content.type == 2);
        if (content != null) {
            // The channel's current programme and favourite flag follow into the item, and the
            // item's into the info line and the star.
            CompositeSubscription tasks = new CompositeSubscription();
            if (content.type == 2) {
                Channel channel = (Channel) content.source;
                tasks.add(channel.programSubject.subscribe(new EpgLinkListener(content)));
                tasks.add(channel.favoriteObservable().subscribe(new FavoriteListener(content)));
            }
            // Info text updates are moved to the main thread before they touch the view.
            tasks.add(content.infoText.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setInfoText));
            tasks.add(content.favorite.subscribe(new CheckedStateListener(this)));
            // The subscriptions are stored on the item as its secondaryTask.
            content.secondaryTask = tasks;
        }
    }

    public void play() {
        if (freezed || item == null) {
            return;
        }
        retryCount = 0;
        failed = false;
        userPaused = false;
        showControls(true);
        restart();
    }

    /**
     * Plays the item again with a new player: resolves the link on the item's executor, then opens
     * it, attaches the player listeners and prepares on the main thread.
     */
    public void restart() {
        // Ends any previous lookup and player before the new ones start, so only one chain is ever
        // live per view.
        stop();
        if (freezed || item == null) {
            return;
        }
        player = new IjkPlayer(getContext());
        // Without a surface yet, surfaceCreated attaches this player when the surface appears.
        if (surfaceReady) {
            player.setSurfaceView(surfaceView);
        }
        setState(2);
        // Kept in primaryTask so that stop() can cancel the whole chain, including a link lookup
        // still running on the executor.
        item.primaryTask = Observable.create(new StreamLinkListener(item))
                .subscribeOn(Schedulers.from(item.executor))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::openLink)
                .flatMap(new PlayerEnableFunction(this))
                .subscribe(new PlaybackStateListener(this), new PlaybackFailureListener(this));
    }

    private Observable<Boolean> openLink(Object link) {
        try {
            // An IOException becomes a false result instead of an error, so it reaches
            // PlaybackStateListener rather than PlaybackFailureListener.
            return player.setDataSource((String) link);
        } catch (IOException e) {
            return Observable.just(false);
        }
    }

    /** Ends the link lookup and releases the player, whose listeners are detached first. */
    public void stop() {
        if (item != null && item.primaryTask != null) {
            item.primaryTask.unsubscribe();
        }
        if (player != null) {
            player.setVideoSizeListener(null);
            player.setStateListener(null);
            player.setBufferingListener(null);
            player.setCompletionListener(null);
            player.setSubtitleListener(null);
            player.release();
            player = null;
        }
        // setSeekable(false) only hides the row and never touches the now-null player.
        setSeekable(false);
        setState(0);
    }

    public void release() {
        stop();
        // Cancels any pending retry timer so it cannot fire after release.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        if (item != null) {
            item.release();
        }
    }

    public void setState(int state) {
        setCurrentState(state);
        // State 3, also set when resuming from pause, recomputes the surface size from the
        // player's video dimensions.
        if (state == 3) {
            updateVideoLayout();
        }
    }

    public void showState(int state) {
        // The generic error text is set whatever state is passed in.
        setErrorText(getContext().getString(R.string.unknown_error));
        setCurrentState(state);
        showControls(true);
    }

    public void showControls(boolean visible) {
        // Cancelling the previous countdown leaves only the latest 3 s timer running, so each call
        // restarts the delay.
        if (timer != null) {
            timer.cancel();
        }
        setInterfaceVisible(visible);
        // An error stays on screen until dismissed.
        if (visible && state != errorState) {
            timer = new Timer();
            timer.schedule(new HideTask(), 3000);
        }
    }

    public void toggleControls() {
        showControls(!interfaceVisible);
    }

    /** Shows the seek row and the total time only for content with a duration. */
    public void setSeekable(boolean seekable) {
        seekRow.setVisibility(seekable ? VISIBLE : GONE);
        if (seekable) {
            // The maximum is the duration divided by the player's time scale; for example, a
            // duration of 5400000 with a time scale of 1000 gives 5400.
            seekBar.setMax((int) (player.getDuration() / player.getTimeScale()));
        }
    }

    public void updateProgress() {
        if (!seeking) {
            seekBar.setProgress(progress);
            positionView.setText(formatTime(progress * 1000L));
        }
        // Secondary progress is a share of the maximum: with max 5400 and bufferedProgress 40 it
        // is 5400 * 40 / 100 = 2160.
        seekBar.setSecondaryProgress(seekBar.getMax() * bufferedProgress / 100);
    }

    /** D-pad left/right on the seek bar moves the target; releasing the key seeks there. */
    public boolean handleKey(TextView label, int keyCode, KeyEvent event) {
        // Returning false lets every key except left and right, and every key pressed with no
        // player, go through normal handling.
        if (player == null || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!seeking) {
                seeking = true;
                seekTarget = player.getCurrentPosition();
            }
            // Repeated key-down events keep stepping the same target, so holding RIGHT for three
            // events moves it 30 s ahead.
            seekTarget += keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? SEEK_STEP_MS : -SEEK_STEP_MS;
            // Clamped to 0 to duration: LEFT at position 5000 gives -5000, which becomes 0.
            seekTarget = Math.max(0, Math.min(player.getDuration(), seekTarget));
            seekBar.setProgress((int) (seekTarget / player.getTimeScale()));
            label.setText(formatTime(seekTarget));
        } else if (event.getAction() == KeyEvent.ACTION_UP && seeking) {
            seekTo(seekTarget);
        }
        // Both key-down and key-up of an arrow are consumed while a player exists.
        return true;
    }

    private void seekTo(long position) {
        player.seekTo(position);
        // Clearing seeking lets updateProgress move the bar again, and requestProgress asks the
        // player for a fresh position.
        seeking = false;
        player.requestProgress();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false, so only a touch drag rewrites
        // the label here.
        if (fromUser && seeking) {
            positionView.setText(formatTime(value * 1000L));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // With no player the drag is ignored, and onStopTrackingTouch then does nothing.
        seeking = player != null;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (seeking) {
            // Converts the bar value back into a player position by multiplying by the time scale.
            seekTo((long) bar.getProgress() * player.getTimeScale());
        }
    }

    public ValueCache<Integer> getAspectRatio() {
        return aspectRatio;
    }

    /** 0 auto, 1 16:9, 2 4:3. */
    public void setAspectRatio(int ratio) {
        aspectRatio.publish(ratio);
        updateVideoLayout();
    }

    public ValueCache<Integer> getVideoFit() {
        return videoFit;
    }

    /** 1 fits the width, 0 the height. */
    public void setVideoFit(int fit) {
        videoFit.publish(fit);
        updateVideoLayout();
    }

    private void updateVideoLayout() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the view size is 0, and without a player there is no video size
        // to use.
        if (player == null || width == 0 || height == 0) {
            return;
        }
        int aspect = aspectRatio.getValue();
        // Auto uses the sample aspect ratio times the pixel ratio: 720 x 576 with a SAR of 16/15
        // gives 1.25 * 1.067, about 1.333.
        float ratio = aspect == 1 ? 16f / 9 : aspect == 2 ? 4f / 3
                : player.getSarRatio() * player.getVideoWidth() / player.getVideoHeight();
        // A zero or NaN ratio (for example 0/0 before the video size is known) or an infinite one
        // falls back to the view's own ratio, so the surface fills the view.
        if (!(ratio > 0) || Float.isInfinite(ratio)) {
            ratio = (float) width / height;
        }
        LayoutParams params = new LayoutParams(width, height, Gravity.CENTER);
        if (videoFit.getValue() == 1) {
            // Fit width keeps the full width: a view 1920 wide with a 4:3 ratio gives a 1440-high
            // surface, centered and possibly taller than the view.
            params.height = Math.round(width / ratio);
        } else {
            // Fit height keeps the full height: a view 1080 high with a 4:3 ratio gives a
            // 1440-wide surface.
            params.width = Math.round(height * ratio);
        }
        surfaceView.setLayoutParams(params);
    }

    public ArrayList<AudioTrack> getAudioTracks() {
        return player == null ? null : player.getAudioTracks();
    }

    public ArrayList<AudioTrack> getSubtitleTracks() {
        return player == null ? null : player.getSubtitleTracks();
    }

    public AudioTrack getCurrentAudioTrack() {
        return player == null ? null : player.getCurrentAudioTrack();
    }

    public AudioTrack getCurrentSubtitleTrack() {
        return player == null ? null : player.getCurrentSubtitleTrack();
    }

    public void setAudioTrack(int id) {
        // Negative ids are ignored here, whereas setSubtitleTrack passes them on to turn subtitles
        // off.
        if (player != null && id >= 0) {
            player.selectTrack(id);
        }
    }

    /** -1 turns subtitles off. */
    public void setSubtitleTrack(int id) {
        if (player != null) {
            player.selectSubtitleTrack(id);
        }
        if (id < 0) {
            // Clears the line already shown, so no stale subtitle stays on screen after turning
            // them off.
            subtitleView.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playPauseButton:
                togglePause();
                break;
            case R.id.settingsButton:
                toggleSettings();
                break;
            default:
                // Every other button is handled by PlayerView.
                super.onClick(view);
                break;
        }
    }

    private void togglePause() {
        if (player == null) {
            // With no player loaded, play/pause starts playback from scratch.
            play();
            return;
        }
        userPaused = !userPaused;
        if (userPaused) {
            player.pause();
            setState(0);
        } else {
            player.start();
            setState(3);
            // Resuming asks the player to report progress again.
            player.requestProgress();
        }
    }

    /**
     * Opens the settings panel with the audio track, subtitle track, aspect ratio and video fit
     * fragments of this player, or closes it.
     */
    private void toggleSettings() {
        FragmentTransaction transaction = keyTarget.getFragmentManager().beginTransaction();
        // Closing removes all four fragments added when the panel was opened.
        if (settingsFragments != null) {
            for (Fragment fragment : settingsFragments) {
                transaction.remove(fragment);
            }
            settingsFragments = null;
        } else {
            // TrackSelectionFragment is used twice, with track types 0 and 1; the aspect ratio and
            // video fit fragments get -1.
            settingsFragments = new Fragment[] {settingsFragment(new TrackSelectionFragment(), 0),
                    settingsFragment(new TrackSelectionFragment(), 1), settingsFragment(new AspectRatioFragment(), -1),
                    settingsFragment(new VideoFitFragment(), -1)};
            for (Fragment fragment : settingsFragments) {
                transaction.add(settingsPanel.getId(), fragment);
            }
        }
        transaction.commit();
        // Below the top bar, so that the settings button stays free to close it.
        ((LayoutParams) settingsView.getLayoutParams()).topMargin = topContainer.getHeight();
        settingsView.setVisibility(settingsFragments == null ? GONE : VISIBLE);
    }

    private Fragment settingsFragment(Fragment fragment, int trackType) {
        Bundle arguments = new Bundle();
        // Each fragment receives this view's id and its track type.
        arguments.putInt("playerId", getId());
        arguments.putInt("trackType", trackType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            // A player created before the surface existed is attached now.
            player.setSurfaceView(surfaceView);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; a player created later waits for the next surfaceCreated.
        surfaceReady = false;
    }

    /** Hides the controls when the auto-hide delay has passed (on the Timer's thread). */
    private final class HideTask extends TimerTask {
        @Override
        public void run() {
            setInterfaceVisible(false);
        }
    }
}
