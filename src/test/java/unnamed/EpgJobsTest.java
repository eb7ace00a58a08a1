/*
 * Drives the TV screen's EPG list, reminder dialogs, alarms, notifications and archive playback
 * against the local PortalServer under Robolectric. Each test logs in through openTv, which hooks
 * ShadowMediaPlayer, builds TvActivity with a channelID extra, and waits until the EPG adapter
 * holds programs and the channel repository has settled. Reminders are made by addReminder, which
 * taps the last program and confirms the dialog; the shadow AlarmManager then shows the alarm,
 * which tests check, fire or cancel. renumber has to run before openTv, because it restarts the
 * server that the login and the screen talk to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.TvActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import rx.Observable;


/** The EPG column of the TV screen, reminders and archive (jobs J3, J4, J43-J46). */
public class EpgJobsTest extends AppTest {
    /**
     * Set by openTv; tests read its channelRepository and use its hashCode as the user key of the
     * notification rows.
     */
    private PortalAccount account;
    private ActivityController<TvActivity> controller;
    /**
     * Filled in creation order by the create listener that openTv installs, so playing() looks at
     * the last entry.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Shadow of the application's alarm service, where the tests read each scheduled reminder's
     * trigger time and PendingIntent.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));

    /** Restarts the stand-in with channel 1 numbered 11, so a channel's id and number differ. */
    private void renumber() throws Exception {
        // The replace only matches the exact JSON text of channel 1, so channel 1 keeps id 1 but
        // gets number 11, and a test asking for 11 can check that id 1 comes out.
        servePortalData(json -> json.replace("\"id\": 1, \"name\": \"First News\"", "\"id\": 1, \"number\": 11, \"name\": \"First News\""));
    }

    /** Logs in and opens the TV screen on a channel number; returns its EPG once the programs are in. */
    private EpgPresenter openTv(int number) throws Exception {
        // Every data source gets a 60000 ms MediaInfo with no preparation delay, so the shadow
        // players accept whatever stream URL the screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        account = login("demo", "demo");
        // The extra carries a channel number, not an id: the renumbered tests pass 11 to reach
        // channel id 1.
        controller = Robolectric.buildActivity(TvActivity.class, new Intent(app, TvActivity.class).putExtra("channelID", number)).setup();
        EpgPresenter epg = (EpgPresenter) ((android.widget.ListView) controller.get().findViewById(R.id.epgList)).getAdapter();
        // Row 0 is the AppClock row, so a size above 1 means at least one program has arrived.
        waitFor(() -> epg.items.size() > 1);
        channelsSettled(account.channelRepository);
        return epg;
    }

    private void click(EpgPresenter epg, Object item) {
        int position = epg.items.indexOf(item);
        // A real row view is built through getView so the click listener gets a view, with the
        // position and the id both set to the index.
        epg.listView.performItemClick(epg.getView(position, null, epg.listView), position, position);
    }

    /** Taps the last program of the week ahead and confirms the reminder dialog. */
    private Program addReminder(EpgPresenter epg) throws Exception {
        // The last row is the last program of the week ahead, so its start lies in the future and
        // an alarm can be set for it.
        Program next = (Program) epg.items.get(epg.items.size() - 1);
        click(epg, next);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The reminder is stored and armed asynchronously, hence the wait until exactly one alarm
        // is scheduled.
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        return next;
    }

    /** Whether the player last created plays the stand-in's stream of channel 1 (with the suffix). */
    private boolean playing(String suffix) {
        return !players.isEmpty() && DataSource.toDataSource("http://127.0.0.1:" + portal.port() + "/stream/1.ts" + suffix)
                .equals(players.get(players.size() - 1).getDataSource());
    }

    private void press(int key) {
        // Calls the activity's onKeyDown directly, bypassing the window input pipeline that
        // AppTest.press uses, so focus plays no part.
        controller.get().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void epgOfTheSelectedChannel() throws Exception {
        renumber();
        EpgPresenter epg = openTv(11);
        assertTrue(epg.items.get(0) instanceof AppClock);
        assertTrue(((Program) epg.items.get(1)).name, ((Program) epg.items.get(1)).name.matches("Morning News|Weather|World Report|Business Today|Evening News"));
        // The EPG request goes by channel id 1 and user 101, although the channel was asked for by
        // number 11.
        assertTrue(portal.requestLog().toString(), portal.requestLog().toString().contains("/users/101/tv-channels/1/epg?from="));
        waitFor(() -> epg.currentIndex > 0);
        Program now = (Program) epg.items.get(epg.currentIndex);
        // The current program started no later than now and less than 1800000 ms (30 minutes) ago.
        assertTrue(!now.getStartTime().isAfter(new AppClock()) && now.getStartTime().millis > System.currentTimeMillis() - 1800000);
        // Channels 2 and 3 chosen in a row: channel 2's schedule, still on its way, stays out of channel 3's list.
        ChannelListAdapter channels = controller.get().centralFragment.channelsPresenter;
        // Channels 2 and 3 are picked one right after the other, with no idling in between.
        for (int number : new int[] {2, 3}) {
            for (int i = 0; i < channels.getCount(); i++) {
                if (channels.getItem(i).getNumber() == number) channels.listView.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until a no-op has run on the repository's scheduler, so picks queued there before
        // it have had their turn on a scheduler that runs tasks in order.
        Observable.just(0).subscribeOn(account.channelRepository.scheduler).toBlocking().single();
        waitFor(() -> epg.items.size() > 1);
        for (Object row : epg.items) {
            // Only channel 3's program names may appear; a late row from channel 2's schedule
            // would fail here.
            assertTrue(row.toString(), !(row instanceof Program) || ((Program) row).name.matches("Live Show|Music Hour"));
        }
    }

    @Test
    public void reminderIsAddedWithItsAlarmAndRemoved() throws Exception {
        // demo3 logs in first so its notification rows can be shown to stay empty; openTv then
        // logs demo in as the account that sets the reminder.
        PortalAccount other = login("demo3", "demo3");
        EpgPresenter epg = openTv(2);
        Program program = addReminder(epg);
        // The alarm is set for the program's start time in milliseconds.
        assertEquals(program.getStartTime().millis, alarms.getScheduledAlarms().get(0).triggerAtTime);
        NotificationDatabase database = NotificationDatabase.getInstance(app);
        assertEquals(program.name, database.readNotifications(account.hashCode()).get(0).text);
        assertTrue(database.readNotifications(other.hashCode()).isEmpty());
        // Waits until the EPG knows the program has a reminder, so the second click opens the
        // dialog whose confirm removes it.
        waitFor(() -> epg.reminderIds.contains(program.id));
        click(epg, program);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Removing cancels the alarm and deletes the user's notification row.
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        assertTrue(database.readNotifications(account.hashCode()).isEmpty());
    }

    @Test
    public void reminderFiresAndOpensTheTvOnItsChannel() throws Exception {
        renumber();
        Program program = addReminder(openTv(11));
        // Moving to channel 2 first means that landing on id 1 later can only come from the
        // notification's intent.
        controller.newIntent(new Intent(app, TvActivity.class).putExtra("channelID", 2));
        waitFor(() -> account.channelRepository.selectedChannel.getValue().getNumber() == 2);
        // The activity is destroyed before the alarm fires, so the notification has to open a
        // fresh TvActivity.
        controller.pause().stop().destroy();
        // Sending the alarm's PendingIntent plays the part of the alarm going off.
        alarms.getScheduledAlarms().get(0).operation.send();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("First News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(program.name, notification.extras.getString(Notification.EXTRA_TEXT));
        // Firing the reminder deletes its notification row.
        assertTrue(NotificationDatabase.getInstance(app).readNotifications(account.hashCode()).isEmpty());
        // The content intent holds an intent stack; its last intent is the screen shown on top,
        // built here as a tap would.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Robolectric.buildActivity(TvActivity.class, stack[stack.length - 1]).setup();
        waitFor(() -> account.channelRepository.selectedChannel.getValue() != null);
        assertEquals(1, account.channelRepository.selectedChannel.getValue().getId());
    }

    @Test
    public void bootReArmsFutureReminders() throws Exception {
        Program program = addReminder(openTv(2));
        // A row with id 7 whose time lies a minute in the past is written straight into the
        // notifications table for the same user.
        ContentValues past = new ContentValues();
        past.put("id", 7);
        past.put("time", System.currentTimeMillis() - 60000);
        past.put("userID", account.hashCode());
        NotificationDatabase.getInstance(app).database.insert("notifications", null, past);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms.getScheduledAlarms().get(0).operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Exactly one alarm comes back: the future reminder's, while the past row gets none.
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        assertEquals(program.getStartTime().millis, alarms.getScheduledAlarms().get(0).triggerAtTime);
        Intent fired = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(program.id, fired.getIntExtra("id", -1));
        assertEquals(account.hashCode(), fired.getIntExtra("user_hash", -1));
    }

    @Test
    public void archiveProgramPlaysAndPageKeysStepThroughPrograms() throws Exception {
        EpgPresenter epg = openTv(1);
        // Rows after the clock run in time order, so row 1 is the program before row 2.
        Program earlier = (Program) epg.items.get(1);
        Program played = (Program) epg.items.get(2);
        click(epg, played);
        epg.popupView.findViewById(R.id.playButton).performClick();
        waitFor(() -> playing("?program=" + played.id));
        // MENU hides the cascade overlay before the page keys are sent.
        press(KeyEvent.KEYCODE_MENU);
        waitFor(() -> controller.get().cascadeView.getVisibility() != View.VISIBLE);
        // PAGE_DOWN steps back to the earlier program's archive stream, and PAGE_UP returns to the
        // later one.
        press(KeyEvent.KEYCODE_PAGE_DOWN);
        waitFor(() -> playing("?program=" + earlier.id));
        press(KeyEvent.KEYCODE_PAGE_UP);
        waitFor(() -> playing("?program=" + played.id));
    }

    @Test
    public void channelChosenByNumberThroughTheIntent() throws Exception {
        renumber();
        openTv(11);
        ChannelRepository channels = account.channelRepository;
        assertEquals("First News", channels.selectedChannel.getValue().getName());
        // An empty suffix means the live stream of channel 1.
        waitFor(() -> playing(""));
        press(KeyEvent.KEYCODE_CHANNEL_DOWN);
        waitFor(() -> channels.selectedChannel.getValue().getNumber() != 11);
        // A new intent on the running activity with number 11 has to select that channel again.
        controller.newIntent(new Intent(app, TvActivity.class).putExtra("channelID", 11));
        waitFor(() -> channels.selectedChannel.getValue().getNumber() == 11);
    }
}
