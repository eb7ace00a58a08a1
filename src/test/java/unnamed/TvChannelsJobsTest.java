/*
 * Exercises the TV screen. open logs in, registers five playable streams with Robolectric's media
 * player, starts TvActivity and waits for a five-item channel list and a first playback. Every
 * player the activity creates is recorded, and playing maps the newest one's data source back to a
 * channel number. Tests then click rows, send remote keys and change filters. They check the list
 * order, the overlay's visibility, favourites on the portal and the portal's request log. Each
 * test calls open; one logs in beforehand so that open keeps that account.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.TvActivity;
import com.mimetec.stalkertv.extensions.views.EditTextWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The TV screen's channel list and filters (jobs J32-J42) against the portal stand-in. */
public class TvChannelsJobsTest extends AppTest {
    /**
     * Filled by the create listener in creation order, so the last entry is the current player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private PortalAccount account;
    private TvActivity tv;
    private ActivityController<TvActivity> screen;

    /** Logs in as demo, opens the TV screen and waits for the list and the first playback. */
    private void open() throws Exception {
        // Keeps an account set before open, so a test can choose which login is used.
        if (account == null) account = login("demo", "demo");
        for (int n = 1; n <= 5; n++) {
            // Each stream is registered with a 60000 ms duration and no preparation delay, so the
            // shadow player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(n)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        screen = Robolectric.buildActivity(TvActivity.class, new Intent(app, TvActivity.class)).setup();
        tv = screen.get();
        // All five channels must be listed and some stream playing before the tests start
        // checking.
        waitFor(() -> list() != null && list().getCount() == 5 && playing() > 0);
        channelsSettled(account.channelRepository);
        // Then runs the main looper a further second, so delayed work from opening is done before
        // counting requests.
        settle();
    }

    private String stream(int n) {
        // playing compares sources against these same URLs, so channel n must be given
        // /stream/n.ts on the portal's port.
        return "http://127.0.0.1:" + portal.port() + "/stream/" + n + ".ts";
    }

    /** The channel number whose stream the newest player was given, or 0. */
    private int playing() {
        if (players.isEmpty()) return 0;
        // Only the newest player counts. A source outside streams 1 to 5 gives 0.
        DataSource source = players.get(players.size() - 1).getDataSource();
        for (int n = 1; n <= 5; n++) {
            if (DataSource.toDataSource(stream(n)).equals(source)) return n;
        }
        return 0;
    }

    private ChannelListAdapter list() {
        return tv.centralFragment.channelsPresenter;
    }

    private List<Integer> numbers() {
        List<Integer> numbers = new ArrayList<>();
        // Numbers in display order, which click and the filter checks rely on.
        for (int i = 0; i < list().getCount(); i++) numbers.add(list().getItem(i).getNumber());
        return numbers;
    }

    private void click(int number) {
        ListView view = tv.findViewById(R.id.channelsList);
        // The row position is the channel's index in the current list; a number not shown gives
        // position -1.
        view.performItemClick(null, numbers().indexOf(number), 0);
    }

    private void settle() {
        // Advances the main looper by one second, running any delayed tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void key(int code) {
        // A full press: DOWN then UP, both sent through the activity.
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Five minutes pass: every channel's now/next is due again. */
    private void age(ChannelRepository repository) {
        // Each lastUpdate becomes a clock 300000 ms behind the current time.
        for (Channel channel : repository.channels) channel.lastUpdate = new AppClock(new AppClock().millis - 300000L);
    }

    private int requests(String part) {
        int count = 0;
        // Counts log lines that contain the text, so a path fragment also matches lines that carry
        // more text around it.
        for (String line : portal.requestLog()) if (line.contains(part)) count++;
        return count;
    }

    @Test
    public void openingPlaysFirstChannelAndRefreshesNowNext() throws Exception {
        open();
        assertEquals(1, playing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No progress dialog may still be showing once playback has started.
        assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        ChannelRepository repository = account.channelRepository;
        // Counting before the ageing lets the wait check for a new epg?next=1 request after pause
        // and resume.
        int first = requests("epg?next=1");
        age(repository);
        screen.pause().resume();
        waitFor(() -> requests("epg?next=1") > first);
        // Resume must have left a refresh timer on the repository.
        assertTrue(repository.refreshTimer != null);
        int before = requests("epg?next=1");
        age(repository);
        // Running the refresh task directly, after ageing again, must fetch now/next once more
        // without changing playback from channel 1.
        new ChannelRefreshTask(repository).run();
        waitFor(() -> requests("epg?next=1") > before && playing() == 1);
    }

    @Test
    public void channelCacheAndLastChannelAreKeptPerAccount() throws Exception {
        // demo3 logs in first and demo last, so open uses demo and the other account never loads
        // channels.
        PortalAccount other = login("demo3", "demo3");
        account = login("demo", "demo");
        open();
        click(5);
        waitFor(() -> playing() == 5);
        tv.finish();
        NotificationDatabase database = NotificationDatabase.getInstance(app);
        // Finishing after choosing channel 5 stores five channels for this account, while the
        // other account gets null rather than an empty list.
        assertEquals(5, database.getCachedChannels(account).size());
        assertNull(database.getCachedChannels(other));
        // With the portal stopped, the new repository can only fill its channels and program info
        // from the stored cache. The program's source must be channel 5, the last one chosen.
        portal.stop();
        ChannelRepository again = new ChannelRepository(app, account);
        again.loadChannels();
        waitFor(() -> again.channelsSubject.getValue() != null && again.programInfo.getValue() != null);
        assertEquals(5, again.channelsSubject.getValue().size());
        assertEquals(5, ((Channel) again.programInfo.getValue().source).getNumber());
    }

    @Test
    public void selectingChannelPlaysItAndSelectingAgainClosesOverlay() throws Exception {
        open();
        click(3);
        waitFor(() -> playing() == 3);
        // Channel 3 starts without a tv-channels/3/link request, while channel 2 makes exactly
        // one.
        assertEquals(0, requests("tv-channels/3/link"));
        click(2);
        waitFor(() -> playing() == 2);
        assertEquals(1, requests("tv-channels/2/link"));
        settle();
        assertEquals(View.VISIBLE, tv.cascadeView.getVisibility());
        // Clicking the channel that is already playing hides the overlay.
        click(2);
        settle();
        assertTrue(tv.cascadeView.getVisibility() != View.VISIBLE);
    }

    @Test
    public void censoredChannelNeedsParentalPassword() throws Exception {
        open();
        click(4);
        // Channel 4 opens the adapter's password dialog instead of playing.
        PasswordDialog dialog = list().passwordDialog;
        assertTrue(dialog.dialog.isShowing());
        EditText field = dialog.dialog.findViewById(R.id.passwordField);
        field.setText("1111");
        dialog.dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> app.getString(R.string.fragment_tv_channels_dialog_parent_password_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong password, channel 1 keeps playing.
        assertEquals(1, playing());
        field.setText("0000");
        dialog.dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> playing() == 4);
        assertFalse(dialog.dialog.isShowing());
        // lastChannelNumber stays 1 even though channel 4 is playing.
        assertEquals(1, account.channelRepository.lastChannelNumber);
    }

    @Test
    public void channelKeysStepAndWrapAround() throws Exception {
        open();
        // From channel 1, CHANNEL_DOWN wraps to the last channel, 5, and CHANNEL_UP from 5 wraps
        // back to 1.
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        waitFor(() -> playing() == 5);
        // Each settle lets the previous switch finish before the next key is sent.
        settle();
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        waitFor(() -> playing() == 1);
        settle();
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        waitFor(() -> playing() == 5);
        settle();
        // Going down from 5 reaches 4, which asks for the password; cancelling moves on to 3.
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        PasswordDialog dialog = list().passwordDialog;
        assertTrue(dialog.dialog.isShowing());
        dialog.dialog.findViewById(R.id.negativeButton).performClick();
        waitFor(() -> playing() == 3);
    }

    @Test
    public void overlayShowsHidesMovesAndCloses() throws Exception {
        open();
        assertEquals(View.VISIBLE, tv.cascadeView.getVisibility());
        // MENU hides the shown overlay and a second MENU brings it back.
        key(KeyEvent.KEYCODE_MENU);
        settle();
        assertTrue(tv.cascadeView.getVisibility() != View.VISIBLE);
        key(KeyEvent.KEYCODE_MENU);
        settle();
        assertEquals(View.VISIBLE, tv.cascadeView.getVisibility());
        tv.findViewById(R.id.leftTitle2).performClick();
        // leftTitle2 opens menu 0 and rightTitle2 opens menu 1.
        assertEquals(0, tv.cascadeView.getOpenedMenu());
        tv.findViewById(R.id.rightTitle2).performClick();
        assertEquals(1, tv.cascadeView.getOpenedMenu());
        tv.findViewById(R.id.closeButton).performClick();
        settle();
        assertTrue(tv.cascadeView.getVisibility() != View.VISIBLE);
    }

    @Test
    public void favouritesFromRowKeyAndPlayerAreStored() throws Exception {
        open();
        // The star in the player view adds channel 1 to user 101's favourites on the portal; the
        // row's button then removes it again.
        tv.playerView.favoriteCheckBox.performClick();
        waitFor(() -> portal.favorites(101).contains(1));
        settle();
        ListView view = tv.findViewById(R.id.channelsList);
        view.getChildAt(numbers().indexOf(1)).findViewById(R.id.favorite_button).performClick();
        waitFor(() -> !portal.favorites(101).contains(1));
        view.requestFocus();
        view.setSelection(numbers().indexOf(3));
        settle();
        // F3 on the selected row of channel 3 stars it.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F3));
        waitFor(() -> portal.favorites(101).contains(3));
        // Channel 2 is starred from the start and 3 was added last, so the portal lists 2 then 3.
        assertEquals(Arrays.asList(2, 3), new ArrayList<>(portal.favorites(101)));
    }

    @Test
    public void favouritesOnlyFilterKeepsStarredChannels() throws Exception {
        open();
        tv.findViewById(R.id.favoriteCheckBox).performClick();
        // Only channel 2 is starred in the portal data at start.
        waitFor(() -> numbers().equals(Arrays.asList(2)));
    }

    @Test
    public void categoryFilterKeepsChannelsOfTheGenre() throws Exception {
        open();
        Spinner spinner = tv.findViewById(R.id.categorySpinner);
        waitFor(() -> spinner.getCount() == 4);
        spinner.setSelection(1);
        // Spinner position 1 keeps channels 1 and 5, and the overlay title then reads News.
        waitFor(() -> numbers().equals(Arrays.asList(1, 5)));
        settle();
        assertEquals("News", tv.cascadeView.getCentralTitleText());
    }

    @Test
    public void searchFiltersByName() throws Exception {
        open();
        EditTextWrapper search = tv.findViewById(R.id.searchField);
        // Upper-case NEW matches First News, channel 1, so the search ignores case.
        search.getEditText().setText("NEW");
        waitFor(() -> numbers().equals(Arrays.asList(1)));
    }

    @Test
    public void sortOrdersTheList() throws Exception {
        // Gives channel 1 the number 11 in the portal's JSON before open, so it is no longer first
        // by number.
        servePortalData(json -> json.replace("\"id\": 1, \"name\": \"First News\"", "\"id\": 1, \"number\": 11, \"name\": \"First News\""));
        open();
        Spinner spinner = tv.findViewById(R.id.sortSpinner);
        // With channel 1 numbered 11, position 1 gives ascending numbers 2, 3, 4, 5, 11 and
        // position 2 the reverse. Positions 3 and 0 are likewise each other's reverse.
        List<List<Integer>> expected = Arrays.asList(Arrays.asList(2, 3, 4, 5, 11), Arrays.asList(11, 5, 4, 3, 2),
                Arrays.asList(2, 3, 11, 5, 4), Arrays.asList(4, 5, 11, 3, 2));
        for (int position : new int[] {1, 2, 3, 0}) {
            spinner.setSelection(position);
            waitFor(() -> numbers().equals(expected.get(position)));
        }
    }
}
