/*
 * Tests VideoPlayerView on TvActivity: direct, portal-link and UDP-proxied streams, retry after an
 * error, touch and remote-key controls, seeking in an archive program, aspect ratio, buffer size
 * and audio and subtitle tracks. Streams are played by Robolectric's ShadowMediaPlayer, which
 * plays a source only once a MediaInfo is registered, so media() must run for each URL before
 * start opens the screen. watchEngine keeps the newest platform MediaPlayer in engine, which tests
 * read for playing state, position and selected tracks. Tests wait on view.state == 3, the value
 * the view holds while playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer.TrackInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.TvActivity;
import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.views.MenuRadioButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The player's jobs on the TV screen, played by the platform player's shadow behind the ijk stand-in. */
public class PlayerJobsTest extends AppTest {

    private ActivityController<TvActivity> controller;
    private VideoPlayerView view;
    /**
     * The platform MediaPlayer the view's player drives; replaced each time the shadow reports a
     * new one.
     */
    private android.media.MediaPlayer engine;

    @Before
    public void watchEngine() {
        // The listener runs for every MediaPlayer created, so engine is always the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> engine = player);
    }

    private String stream(int channel) {
        return "http://127.0.0.1:" + portal.port() + "/stream/" + channel + ".ts";
    }

    /** Lets the shadow engine play url; a duration of -1 is a live stream, which never ends. */
    private ShadowMediaPlayer.MediaInfo media(String url, int durationMs) {
        // Integer.MAX_VALUE is only the constructor's duration and is overwritten at once; the 0
        // is no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0);
        info.duration = durationMs;
        // Keyed by data source, so the URL must match exactly what the player sets.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    /** Opens the TV screen logged in, on the channel of that number (-1: none asked for). */
    private void start(String account, int channel) {
        login(account, account);
        Intent intent = new Intent(app, TvActivity.class).putExtra("channelID", channel);
        controller = Robolectric.buildActivity(TvActivity.class, intent).setup();
        // playerView is read after setup, once the activity's views exist.
        view = controller.get().playerView;
    }

    private void play(int channel) throws Exception {
        media(stream(channel), -1);
        start("demo", channel);
        waitFor(() -> view.state == 3);
        // Also waits for the first category pick, so a channel switch made by the test is not
        // undone.
        channelsSettled(repository());
    }

    private ChannelRepository repository() {
        return UserManager.getInstance(app).currentUser.channelRepository;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks due within it.
     */
    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first, parent before children; the order of the returned list is the order tests index
     * into.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Taps the channel overlay's close button, then the player's settings button. */
    private void openSettings() {
        tap(controller.get().findViewById(R.id.closeButton));
        // The one-second idle lets the overlay close before the settings button is tapped.
        idle(1000);
        tap(view.findViewById(R.id.settingsButton));
    }

    @Test
    public void playsChannelWithDirectUrl() throws Exception {
        play(3);
        // The title is the channel number, two spaces, then the name.
        assertEquals("3  Direct TV", text(R.id.nameTextView));
        assertTrue(view.player.isPlaying());
        // A channel with a direct URL is played without asking the portal for a link.
        assertFalse(portal.requestLog().toString().contains("/tv-channels/3/link"));
        // The seek bar's parent is hidden for a live stream.
        assertEquals(View.GONE, ((View) find(view, SeekBar.class, new ArrayList<>()).get(0).getParent()).getVisibility());
    }

    @Test
    public void playsChannelThroughPortalLinkAndShowsItsProgramme() throws Exception {
        play(5);
        assertTrue(portal.requestLog().toString().contains("/tv-channels/5/link"));
        Channel channel = (Channel) view.item.source;
        // Both the program and the info text arrive asynchronously, so the wait covers both.
        waitFor(() -> channel.programSubject.getValue() != null && text(R.id.infoTextView).equals(channel.programSubject.getValue().name));
    }

    @Test
    public void playsChannelThroughPortalLinkOfApiV3() throws Exception {
        media(stream(5), -1);
        start("demo3", 5);
        waitFor(() -> view.state == 3);
    }

    @Test
    public void udpProxyRewritesMulticastLink() throws Exception {
        // Only channel 2's entry, the one with Feature Film, gets the multicast URL in place of
        // its empty one.
        servePortalData(json -> json.replace("\"url\": \"\", \"programs\": [\"Feature Film\"", "\"url\": \"udp://@239.1.1.1:1234\", \"programs\": [\"Feature Film\""));
        media("http://127.0.0.1:4022/udp/239.1.1.1:1234", -1);
        Prefs.getPrefs(app).edit().putBoolean("udp_proxy", true).putString("udp_proxy_server", "127.0.0.1:4022").apply();
        start("demo", 2);
        waitFor(() -> view.state == 3 && view.item.title.equals("2  Cinema One"));
    }

    @Test
    public void failingStreamRetriesOnceThenShowsError() throws Exception {
        // An error is scheduled at playback offset 1000 ms; the retry plays the same source, so it
        // hits the error again a second later.
        media(stream(3), -1).scheduleErrorAtOffset(1000, 1, 0);
        start("demo", 3);
        waitFor(() -> view.state == 3);
        idle(1000);
        waitFor(() -> view.state == 3);
        // After the first error the player has retried and is playing again with no error text.
        assertEquals(View.GONE, view.errorTextView.getVisibility());
        idle(1000);
        assertTrue(view.failed);
        assertEquals(View.VISIBLE, view.errorTextView.getVisibility());
        // The second error ends retrying and shows the unknown error text.
        assertEquals(app.getString(R.string.unknown_error), view.errorTextView.getText().toString());
    }

    @Test
    public void playPauseButtonPausesAndResumes() throws Exception {
        play(3);
        view.playPauseButton.performClick();
        idle(0);
        assertFalse(engine.isPlaying());
        // Pausing moves state to 0, and playing again returns it to 3 with the engine playing.
        assertEquals(0, view.state);
        view.playPauseButton.performClick();
        idle(0);
        assertTrue(engine.isPlaying());
        assertEquals(3, view.state);
    }

    @Test
    public void tapsHideAndShowTheControls() throws Exception {
        play(3);
        // Child 0 is the video surface; clicking it hides both containers, and clicking the view
        // shows them again.
        view.getChildAt(0).performClick();
        idle(0);
        assertEquals(View.GONE, view.bottomContainer.getVisibility());
        assertEquals(View.GONE, view.topContainer.getVisibility());
        view.performClick();
        idle(0);
        assertEquals(View.VISIBLE, view.bottomContainer.getVisibility());
    }

    @Test
    public void previousAndNextButtonsSwitchChannel() throws Exception {
        media(stream(2), -1);
        play(3);
        controller.get().cascadeView.setVisibility(View.GONE);
        view.findViewById(R.id.previousButton).performClick();
        waitFor(() -> view.state == 3 && view.item.title.equals("2  Cinema One"));
        view.findViewById(R.id.nextButton).performClick();
        // Previous goes from channel 3 to 2 and next goes back; both streams are registered.
        waitFor(() -> view.state == 3 && view.item.title.equals("3  Direct TV"));
    }

    @Test
    public void favouriteStarFollowsAndSetsTheChannel() throws Exception {
        play(3);
        view.favoriteCheckBox.performClick();
        // 101 is the user whose favourites the server keeps for demo.
        waitFor(() -> portal.favorites(101).contains(3));
        Channel channel = (Channel) view.item.source;
        channel.setFavorite(app, UserManager.getInstance(app).currentUser, false);
        // Setting the favourite from outside updates the checkbox at once, before the server is
        // told.
        assertFalse(view.favoriteCheckBox.checked);
        waitFor(() -> !portal.favorites(101).contains(3));
    }

    @Test
    public void seeksInArchiveProgram() throws Exception {
        Program program = new Program();
        program.id = 1000007;
        // 3600000 ms makes an hour-long archive stream for program 1000007.
        media(stream(1) + "?program=1000007", 3600000);
        start("demo", -1);
        // No channel was asked for, so the program is handed to the repository directly.
        repository().setProgramInfo(new ChannelItem(app, program, UserManager.getInstance(app).currentUser));
        waitFor(() -> view.state == 3);
        SeekBar bar = find(view, SeekBar.class, new ArrayList<>()).get(0);
        assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());
        // 3600000 ms is shown as 1:00:00.
        assertEquals("1:00:00", view.durationView.getText().toString());
        press(view, KeyEvent.KEYCODE_MENU);
        press(view, KeyEvent.KEYCODE_DPAD_DOWN); // from the picture onto play/pause
        press(view, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(bar.isFocused());
        int position = engine.getCurrentPosition();
        press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One DPAD_RIGHT on the focused seek bar seeks 10000 ms ahead.
        assertEquals(position + 10000, engine.getCurrentPosition());
        // The engine's buffering listener is called directly with 50 percent.
        ReflectionHelpers.<android.media.MediaPlayer.OnBufferingUpdateListener>getField(engine, "mOnBufferingUpdateListener")
                .onBufferingUpdate(engine, 50);
        idle(1000);
        assertEquals(engine.getCurrentPosition() / 1000, bar.getProgress());
        // Progress counts seconds: position / 1000, and 50 percent of 3600 s gives a secondary
        // progress of 1800.
        assertEquals(1800, bar.getSecondaryProgress());
    }

    @Test
    public void aspectRatioAndVideoFitResizeTheVideo() throws Exception {
        play(3);
        openSettings();
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        tap(view.findViewById(R.id.aspect43RadioButton));
        // 4:3 keeps the width and sets height = width / (4/3); a width of 960 gives 720.
        assertEquals(Math.round(view.getWidth() / (4f / 3)), surface.getLayoutParams().height);
        tap(view.findViewById(R.id.heightVideoFitRadioButton));
        // Fitting height keeps the height and sets width = height * 4/3; a height of 540 gives
        // 720.
        assertEquals(Math.round(view.getHeight() * (4f / 3)), surface.getLayoutParams().width);
    }

    @Test
    public void settingsButtonOpensAndClosesThePanel() throws Exception {
        play(3);
        openSettings();
        assertTrue(view.findViewById(R.id.aspect43RadioButton).isShown());
        tap(view.findViewById(R.id.settingsButton));
        // Closing the panel removes its views, so the lookup finds nothing.
        assertEquals(null, view.findViewById(R.id.aspect43RadioButton));
    }

    @Test
    public void remoteReachesAndUsesTheControls() throws Exception {
        // Channel 3's stream is registered so the next button can switch to it.
        media(stream(3), -1);
        play(2);
        press(view, KeyEvent.KEYCODE_MENU); // the channel overlay closes, the picture keeps the focus
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, view.topContainer.getVisibility());
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, view.topContainer.getVisibility());
        // DOWN moves onto play/pause, and CENTER pauses the engine.
        press(view, KeyEvent.KEYCODE_DPAD_DOWN);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(engine.isPlaying());
        // RIGHT moves to next, and CENTER switches to channel 3.
        press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> view.state == 3 && view.item.title.equals("3  Direct TV"));
        press(view, KeyEvent.KEYCODE_DPAD_UP); // the menu button
        press(view, KeyEvent.KEYCODE_DPAD_LEFT);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER); // the settings panel: auto, 16:9, 4:3, fit width, fit height
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        // Three DOWN presses reach the 4:3 choice, as the height check after CENTER confirms.
        for (int row = 0; row < 3; row++) press(view, KeyEvent.KEYCODE_DPAD_DOWN);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Math.round(view.getWidth() / (4f / 3)), surface.getLayoutParams().height);
        // Two more DOWN presses reach fit height.
        for (int row = 0; row < 2; row++) press(view, KeyEvent.KEYCODE_DPAD_DOWN);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Math.round(view.getHeight() * (4f / 3)), surface.getLayoutParams().width);
    }

    /** The platform engine with tracks: English and German audio, French subtitles. */
    @Implements(android.media.MediaPlayer.class)
    public static class TracksShadow extends ShadowMediaPlayer {
        /**
         * Indices of the selected tracks, read by the tests through selectedTracks.
         */
        final Set<Integer> selected = new HashSet<>();
        /**
         * Indices 0 and 1 are audio and index 2 is timed text.
         */
        private final int[] types = {TrackInfo.MEDIA_TRACK_TYPE_AUDIO, TrackInfo.MEDIA_TRACK_TYPE_AUDIO, TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT};

        @Implementation
        protected TrackInfo[] getTrackInfo() {
            String[] languages = {"eng", "deu", "fra"};
            TrackInfo[] tracks = new TrackInfo[3];
            for (int i = 0; i < 3; i++) {
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_LANGUAGE, languages[i]);
                // TrackInfo is built by reflection from a track type and a MediaFormat holding the
                // language.
                tracks[i] = ReflectionHelpers.callConstructor(TrackInfo.class, ReflectionHelpers.ClassParameter.from(int.class, types[i]),
                        ReflectionHelpers.ClassParameter.from(MediaFormat.class, format));
            }
            return tracks;
        }

        @Implementation
        protected int getSelectedTrack(int type) {
            // Returns the first selected index of that type, or -1 when none is selected.
            for (int i : selected) if (types[i] == type) return i;
            return -1;
        }

        @Implementation
        protected void selectTrack(int index) {
            // Drops any other selected track of the same type, so each type keeps one selection.
            selected.removeIf(i -> types[i] == types[index]);
            selected.add(index);
        }

        @Implementation
        protected void deselectTrack(int index) {
            // Set has only remove(Object), so the int is boxed and that index is removed.
            selected.remove(index);
        }
    }

    private Set<Integer> selectedTracks() {
        // The cast holds only in tests whose Config installs TracksShadow.
        return ((TracksShadow) org.robolectric.shadow.api.Shadow.extract(engine)).selected;
    }

    @Test
    @Config(shadows = TracksShadow.class)
    public void bufferSizeAndLanguagesReachThePlayer() throws Exception {
        Prefs.getPrefs(app).edit().putInt("buffer_size", 5000).apply();
        // German is track index 1 and French index 2, so playing should select {1, 2}.
        Prefs.setAudioLocale(app, "deu");
        Prefs.setSubtitlesLocale(app, "fra");
        play(3);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), selectedTracks());
        // The view's player keeps the ijk player in a private field named player.
        IjkMediaPlayer ijk = ReflectionHelpers.getField(view.player, "player");
        // The 5000 ms buffer size is passed as the first-high-water-mark-ms option.
        assertEquals(Long.valueOf(5000), ijk.options.get("first-high-water-mark-ms"));
    }

    @Test
    @Config(shadows = TracksShadow.class)
    public void choosesAudioAndSubtitleTracks() throws Exception {
        play(3);
        openSettings();
        // English, German, subtitles off, French, then the aspect ratio and video fit choices
        List<MenuRadioButton> buttons = find(view, MenuRadioButton.class, new ArrayList<>());
        // The depth-first order puts English, German, subtitles off and French first, then the
        // aspect and fit choices.
        assertEquals(app.getString(R.string.video_player_subtitles_off), buttons.get(2).getText().toString());
        buttons.get(1).performClick();
        buttons.get(3).performClick();
        // German replaces English audio, and French is selected as subtitles.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), selectedTracks());
        buttons.get(2).performClick();
        // Subtitles off deselects French and leaves German audio.
        assertEquals(new HashSet<>(Arrays.asList(1)), selectedTracks());
    }
}
