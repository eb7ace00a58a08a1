/*
 * Shows one channel's programme guide as a list of date header rows, each followed by the
 * programmes of that date. The current programme is highlighted, and rows mark the archive
 * programme being replayed, programmes held in the archive and programmes with a reminder. The
 * constructor ties three streams to the list, all delivered on the main thread and each ending in
 * notifyDataSetChanged: a channel change reloads the schedule and follows the current programme,
 * programInfo moves playingIndex, and the notification list refreshes the reminder ids. Clicking a
 * future programme adds or removes a reminder, clicking an archived one opens a play popup, and
 * clicking the current one switches playback back to live.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedListView;
import com.mimetec.stalkertv.receivers.NotificationReceiver;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Observable;

public final class EpgPresenter extends ExtendedListAdapter<Object> {
    /**
     * Programme ids that have a stored reminder for this account. The notification stream replaces
     * the whole list each time it emits, and both the bell icon in getView and the add-or-remove
     * choice in the click handler read it.
     */
    ArrayList<Integer> reminderIds = new ArrayList<>();
    /**
     * Position of selectedProgram in items, or -1 when it is not in the list. getView draws rows
     * before it in the secondary colour and highlights the row at it.
     */
    int currentIndex = -1;
    /**
     * Position of the archive programme being replayed (a play request of type 4), or -1 when
     * there is none.
     */
    public int playingIndex = -1;

    public ChannelRepository tvManager;
    public PortalAccount account;
    public Channel channel;
    public Program selectedProgram;
    public ChannelItem playRequest;

    /**
     * Holds the repository listeners; disposables below holds the Rx subscriptions, including the
     * two per-channel ones that are removed on every channel change.
     */
    public DisposableRegistry subscriptions = new DisposableRegistry();
    public CompositeSubscription disposables = new CompositeSubscription();

    /**
     * A single thread runs reminder inserts, removals and alarm calls off the UI thread, one at a
     * time and in the order they were submitted.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    final int iconSizePx;


    public PopupWindowHolder popupView;
    public PasswordDialog popupDialog;
    private Subscription loadSubscription;
    private Subscription scheduleSubscription;


    public EpgPresenter(Context context, ExtendedListView listView, PortalAccount account) {
        super(context, listView);
        listView.setAdapter(this);

        this.account = account;
        // 40dp converted to pixels and used to inset the archive popup. For example, at density
        // 2.0 this is 80px, so the popup starts 40px to the right of the row and is 80px narrower.
        iconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

        tvManager = account.channelRepository;

        subscriptions.add(tvManager.selectedChannel
                .subscribe(new LooperListener(Looper.getMainLooper()) {
                            @Override
                            public final void onValue(Object o) {
                                Channel value = (Channel) o;
                                setLoading(true);
                                // Items and currentIndex are reset before the new loads start, so
                                // an index from the old channel cannot highlight a row of the new
                                // list.
                                clearItems();
                                currentIndex = -1;

                                // The previous channel's loads end here and leave disposables.
                                if (loadSubscription != null) {
                                    disposables.remove(loadSubscription);
                                }
                                if (scheduleSubscription != null) {
                                    disposables.remove(scheduleSubscription);
                                }

                                channel = value;
                                // A null channel leaves the list empty and ends the loading state.
                                if (channel == null) {
                                    setLoading(false);
                                    notifyDataSetChanged();
                                    return;
                                }

                                // Follows the channel's current programme. While the schedule is
                                // not yet loaded, indexOf returns -1 and nothing is highlighted.
                                loadSubscription = channel.programSubject
                                        .onBackpressureBuffer()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(p -> {
                                                    selectedProgram = (Program) p;

                                                    int previousIndex = currentIndex;
                                                    currentIndex = items.indexOf(selectedProgram);
                                                    notifyDataSetChanged();

                                                    // The list is only checked and scrolled when the
                                                    // programme is first found (the index goes from -1
                                                    // to a position). Later changes of programme
                                                    // therefore do not move the list the user is
                                                    // viewing.
                                                    if (currentIndex != -1 && previousIndex == -1) {
                                                        listView.setItemChecked(currentIndex, true);
                                                        listView.setSelection(currentIndex);
                                                    }
                                                },
                                                e -> {
                                                });

                                disposables.add(loadSubscription);

                                // Loads the channel's schedule on the repository's scheduler and
                                // delivers the result on the main thread.
                                scheduleSubscription = Observable
                                        .create(new EpgLoader(tvManager, channel))
                                        .subscribeOn(tvManager.scheduler)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                p -> {
                                                    if (p != null) {
                                                        // Each pair.first is added as a header row, which is
                                                        // drawn as a date when it is an AppClock, and
                                                        // pair.second holds that group's programmes in
                                                        // order.
                                                        for (Pair pair : ((ProgramsByDate) p).groups) {
                                                            addItem(pair.first);

                                                            for (Program item : (ArrayList<Program>) pair.second) {
                                                                addItem(item);
                                                            }
                                                        }

                                                        if (channel != null) {
                                                            ArrayList<Channel> channels = new ArrayList<>();
                                                            channels.add(channel);

                                                            // Asks the repository to refresh the current
                                                            // programme of this one channel; the result and any
                                                            // error are discarded here.
                                                            tvManager.updateCurrentPrograms(channels)
                                                                    .subscribe(c -> {
                                                                            },
                                                                            e -> {
                                                                            });
                                                        }
                                                    }

                                                    setLoading(false);
                                                    notifyDataSetChanged();

                                                    // Repeats the index lookup now that the items exist,
                                                    // because the current programme may have been
                                                    // emitted before the schedule arrived and found
                                                    // nothing then.
                                                    int previousIndex = currentIndex;
                                                    currentIndex = items.indexOf(selectedProgram);
                                                    notifyDataSetChanged();

                                                    if (currentIndex != -1 && previousIndex == -1) {
                                                        listView.setItemChecked(currentIndex, true);
                                                        listView.setSelection(currentIndex);
                                                    }

                                                    // Also recomputed here, because a play request can
                                                    // arrive before the items it points into.
                                                    playingIndex = -1;
                                                    if (playRequest != null && playRequest.type == 4) {
                                                        playingIndex = items.indexOf((Program) playRequest.source);
                                                    }
                                                },
                                                error -> {
                                                    // On a load error, the same finishing steps run over
                                                    // whatever items are present, which may be none.
                                                    setLoading(false);
                                                    notifyDataSetChanged();

                                                    int previousIndex = currentIndex;
                                                    currentIndex = items.indexOf(selectedProgram);
                                                    notifyDataSetChanged();

                                                    if (currentIndex != -1 && previousIndex == -1) {
                                                        listView.setItemChecked(currentIndex, true);
                                                        listView.setSelection(currentIndex);
                                                    }

                                                    playingIndex = -1;
                                                    if (playRequest != null && playRequest.type == 4) {
                                                        playingIndex = items.indexOf((Program) playRequest.source);
                                                    }
                                                }
                                        );

                                disposables.add(scheduleSubscription);
                            }
                        }
                )
        );

        // Tracks the play request. For type 4 its source is cast to a Program, and that
        // programme's row becomes playingIndex.
        subscriptions.add(tvManager.programInfo
                .subscribe(new LooperListener(Looper.getMainLooper()) {
                            @Override
                            public final void onValue(Object o) {
                                ChannelItem value = (ChannelItem) o;
                                playRequest = value;
                                playingIndex = -1;
                                if (playRequest != null && playRequest.type == 4) {
                                    playingIndex = items.indexOf((Program) playRequest.source);
                                }

                                notifyDataSetChanged();
                            }
                        }
                )
        );

        // account.hashCode() is the user key. The same value is written to the "userID" column and
        // passed as "user_hash", so all three must stay the same function of account.
        disposables.add(NotificationDatabase.getInstance(context)
                .getNotifications(account.hashCode())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        n -> {
                            // The list is cleared first, so deleted reminders lose their bell; a
                            // null list leaves no reminders.
                            reminderIds.clear();
                            ArrayList<NotificationData> notifications = (ArrayList<NotificationData>) n;
                            if (notifications != null) {
                                for (NotificationData item : notifications) {
                                    reminderIds.add(item.notificationId);
                                }
                            }

                            notifyDataSetChanged();
                        },
                        e -> {

                        }
                )
        );

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = getItem(position);
            // Only programme rows (view type 1) react; date headers and unknown items are ignored.
            if (item == null || getItemViewType(position) != 1) {
                return;
            }

            Program program = (Program) item;

            // Closes any earlier dialog, so only one reminder dialog is open at a time.
            if (popupDialog != null) {
                popupDialog.dismiss();
            }

            // A programme that has not started yet offers to add a reminder when none exists, and
            // to remove it otherwise.
            if (program.getStartTime().isAfter(new AppClock())) {
                if (!reminderIds.contains(program.id)) {
                    popupDialog = new PasswordDialog(context);
                    popupDialog.setTitleRes(R.string.fragment_epg_dialog_add_alert_title);
                    popupDialog.setMessage(
                            context.getString(R.string.fragment_epg_dialog_add_alert_message_1) +
                                    program.name +
                                    context.getString(R.string.fragment_epg_dialog_add_alert_message_2)
                    );
                    popupDialog.clearIconBackground();
                    popupDialog.setIcon(R.drawable.ic_add_alert);

                    popupDialog.setPositiveButton(p -> {
                        // The reminder keeps the channel shown when it is confirmed.
                        Channel confirmed = channel;
                        // With no channel shown at confirm time, nothing is saved and the dialog
                        // stays open.
                        if (confirmed != null) {
                            executor.submit(() -> {
                                NotificationData data = new NotificationData();
                                data.notificationId = program.id;
                                data.channelId = confirmed.getNumber();
                                data.title = confirmed.getName();
                                data.text = program.name;
                                data.time = program.getStartTime();
                                data.userHash = account.hashCode();

                                NotificationDatabase database = NotificationDatabase.getInstance(context);
                                // The row is written only when the database is open, but the alarm
                                // below is set either way.
                                if (database.database != null) {
                                    ContentValues values = new ContentValues();
                                    values.put("id", data.notificationId);
                                    values.put("channelID", data.channelId);
                                    values.put("title", data.title);
                                    values.put("message", data.text);
                                    // The start time is stored as epoch milliseconds, the same
                                    // value the alarm fires at.
                                    values.put("time", data.time.millis);
                                    values.put("userID", data.userHash);
                                    database.database.insert("notifications", null, values);
                                    database.getNotifications(data.userHash);
                                }

                                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                Intent notificationIntent = new Intent(context, NotificationReceiver.class);
                                notificationIntent.putExtra("id", data.notificationId);
                                notificationIntent.putExtra("user_hash", account.hashCode());
                                // The request code is the programme id, so each programme has its
                                // own PendingIntent, and removal can look it up again by the same
                                // id.
                                PendingIntent broadcast = PendingIntent.getBroadcast(context, data.notificationId, notificationIntent, 0);

                                AlarmScheduler.setAlarm(alarmManager, data.time.millis, broadcast);
                            });

                            p.dismiss();
                        }
                    });

                    popupDialog.setNegativeButton(p -> {
                        p.dismiss();
                    });

                    popupDialog.show();
                } else {
                    popupDialog = new PasswordDialog(context);
                    popupDialog.setTitleRes(R.string.fragment_epg_dialog_remove_alert_title);
                    popupDialog.setMessage(
                            context.getString(R.string.fragment_epg_dialog_remove_alert_message_1) +
                                    program.name +
                                    context.getString(R.string.fragment_epg_dialog_remove_alert_message_2)
                    );
                    popupDialog.clearIconBackground();
                    popupDialog.setIcon(R.drawable.ic_remove_alert);

                    popupDialog.setPositiveButton(p -> {
                        executor.submit(() -> {
                            // The database row is keyed by the same account hash and programme id
                            // that were used on insert.
                            NotificationDatabase.getInstance(context).removeNotification(account.hashCode(), program.id);

                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
                            notificationIntent.putExtra("id", program.id);
                            // FLAG_NO_CREATE returns null when no matching PendingIntent exists.
                            // Matching compares the request code and the intent's action, data,
                            // component and categories, not its extras, so this intent without
                            // user_hash still matches the one created on add.
                            PendingIntent broadcast = PendingIntent.getBroadcast(context, program.id, notificationIntent, PendingIntent.FLAG_NO_CREATE);

                            if (broadcast != null) {
                                alarmManager.cancel(broadcast);
                            }
                        });

                        p.dismiss();
                    });

                    popupDialog.setNegativeButton(p -> {
                        p.dismiss();
                    });

                    popupDialog.show();
                }
            } else if (program.isInArchive() && !AppUtils.equalsNullSafe(program, selectedProgram)) {
                if (popupView != null) {
                    popupView.dismiss();
                }

                popupView = new PopupWindowHolder(view);

                popupView.container.removeAllViews();
                LayoutInflater.from(popupView.context).inflate(R.layout.fragment_tv_epg_popup, popupView.container, true);
                popupView.bindKeyListeners();


                View vPlay = popupView.findViewById(R.id.playButton);
                View vDownload = popupView.findViewById(R.id.downloadButton);

                vPlay.setOnClickListener(p -> {
                    // Hands a play request for this programme to the repository; programInfo then
                    // emits, and the listener above moves playingIndex.
                    ChannelItem channelItem = new ChannelItem(context, item, account);
                    channelItem.title = channel.getName();
                    channelItem.catchup = channel.hasArchive();
                    channelItem.live = true;

                    tvManager.setProgramInfo(channelItem);

                    popupView.dismiss();
                });

                vDownload.setOnClickListener(p -> {
                    // The download button only closes the popup.
                    popupView.dismiss();
                });

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // Aligns the popup over the tapped row, shifted right by half the icon size.
                popupView.container.setX(location[0] + iconSizePx / 2);
                popupView.container.setY(location[1]);

                popupView.container.getLayoutParams().width = view.getWidth() - iconSizePx;
                popupView.container.invalidate();
                popupView.container.requestLayout();

                // The width is fixed to the row minus the icon size, while the height follows the
                // inflated content.
                popupView.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                popupView.container.invalidate();
                popupView.container.requestLayout();

                // Hide the system bars while the popup is shown
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    popupView.root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    popupView.root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else {
                    popupView.root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }

                // The popup is shown fully transparent and then faded to opaque.
                popupView.root.setAlpha(0.0F);
                popupView.popup.showAtLocation(popupView.anchorView, Gravity.NO_GRAVITY, 0, 0);
                ViewAnimations.fadeTo(popupView.root, 1.0F);
            } else if (AppUtils.equalsNullSafe(program, selectedProgram)) {
                ChannelItem item2 = tvManager.programInfo.getValue();

                if (item2 != null && !AppUtils.equalsNullSafe(item2.source, channel)) {
                    ChannelItem channelItem = new ChannelItem(context, channel, account);
                    channelItem.live = true;

                    tvManager.setProgramInfo(channelItem);
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Date headers are type 0 and programmes type 1; any other item gets -1, which lies
        // outside the two types counted above.
        return getItem(position) instanceof AppClock ? 0 : getItem(position) instanceof Program ? 1 : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int itemType = getItemViewType(position);

        if (itemType == -1) {
            // Items of unknown type get no view of their own, and the recycled view is returned
            // unchanged, which may be null.
            return convertView;
        }

        switch (itemType) {
            case 0 -> {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_epg_date_item, parent, false);
                    convertView.setTag(new DateHeaderHolder(convertView));
                }

                DateHeaderHolder holder = (DateHeaderHolder) convertView.getTag();
                AppClock app = (AppClock) getItem(position);
                String[] weekDays = context.getResources().getStringArray(R.array.days);

                // The day-of-week value minus one indexes R.array.days, so 1 maps to index 0. A
                // value outside the array falls back to showing only the date.
                int weekDay = app.getCalendar().dayOfWeek().get(app.getDate()) - 1;
                String name;

                if (weekDay >= 0 && weekDay < weekDays.length) {
                    name = weekDays[weekDay];

                    // Shows the day name, then the day and the month with two digits; day 5 of
                    // month 3 gives "5/03".
                    holder.textView.setText(String.format(name + ", %d/%02d", app.getDay(), app.getMonth()));
                } else {
                    holder.textView.setText(String.format("%d/%02d", app.getDay(), app.getMonth()));
                }
            }
            case 1 -> {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_epg_item, parent, false);
                    convertView.setTag(new EpgItemHolder(convertView));
                }

                EpgItemHolder holder = (EpgItemHolder) convertView.getTag();
                Program program = (Program) item;

                // Rows above the current programme are dimmed. With currentIndex at -1, no row is
                // dimmed.
                if (position < currentIndex) {
                    holder.nameView.setTextColor(context.getColor(R.color.colorTextSecondary));
                    holder.timeView.setTextColor(context.getColor(R.color.colorTextSecondary));
                } else {
                    holder.nameView.setTextColor(context.getColor(R.color.colorText));
                    holder.timeView.setTextColor(context.getColor(R.color.colorText));
                }

                holder.nameView.setText(program.name);

                AppClock time = program.getStartTime();
                // Hours and minutes are zero-padded to two digits, so 9:05 shows as "09:05".
                holder.timeView.setText(String.format("%02d:%02d", time.getCalendar().hourOfDay().get(time.getTime()), time.getCalendar().minuteOfHour().get(time.getTime())));

                if (position == currentIndex) {
                    holder.background.setBackgroundColor(context.getColor(R.color.colorButtonPressed));
                } else {
                    holder.background.setBackgroundColor(context.getColor(android.R.color.transparent));
                }

                // Icon priority is replaying, then in archive, then reminder. INVISIBLE keeps the
                // icon's space, so names stay aligned.
                if (position == playingIndex) {
                    holder.bellView.setImageDrawable(context.getDrawable(R.drawable.ic_epg_archive_play));
                    holder.bellView.setVisibility(View.VISIBLE);
                } else if (program.isInArchive()) {
                    holder.bellView.setImageDrawable(context.getDrawable(R.drawable.ic_epg_archive));
                    holder.bellView.setVisibility(View.VISIBLE);
                } else if (reminderIds.contains(program.id)) {
                    holder.bellView.setImageResource(R.drawable.ic_bell);
                    holder.bellView.setVisibility(View.VISIBLE);
                } else {
                    holder.bellView.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches the header's text view on the row view, so recycled rows skip the lookup.
     */
    final class DateHeaderHolder {

        TextView textView;

        public DateHeaderHolder(View view) {
            textView = view.findViewById(R.id.textView);
        }
    }

    final class EpgItemHolder {

        View background;
        TextView nameView;
        TextView timeView;
        ImageView bellView;

        public EpgItemHolder(View view) {
            // The whole row view serves as the background, which the highlight colour is applied
            // to.
            background = view;
            nameView = view.findViewById(R.id.epgName);
            timeView = view.findViewById(R.id.epgTime);
            bellView = view.findViewById(R.id.bellImage);
        }
    }
}
