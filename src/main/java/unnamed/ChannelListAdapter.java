/*
 * Shows the portal's channels in a list view and keeps the rows in step with the channel
 * repository. The constructor wires key, scroll and click listeners, then subscribes to four
 * repository streams, each delivered on the main thread: the channel list, the selected channel,
 * the playing item and program changes. Scrolling is debounced so that current programs are
 * requested only for the rows left on screen. Picking a censored channel waits behind a password
 * dialog; any other channel goes straight to the repository. getView draws each row from the
 * channel's cached favourite and program values.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedListView;
import com.mimetec.stalkertv.extensions.views.ImageCheckBox;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public final class ChannelListAdapter extends ExtendedListAdapter<Channel>
{
	/**
	 * Row of the selected channel within items, or -1 when it is not in the list; getView
	 * highlights the row with this index.
	 */
	public int selectedIndex = -1;
	public Channel selectedChannel;
	public PasswordDialog passwordDialog;
	public ChannelItem playingItem;
	public CompositeSubscription subscriptions = new CompositeSubscription();
	public CompositeSubscription itemSubscriptions = new CompositeSubscription();
	public DisposableRegistry disposables = new DisposableRegistry();
	boolean pending;
	public Timer scrollTimer;
	PortalAccount account;
	ChannelRepository model;
	/**
	 * Bounds of the last range for which programs were requested; starting at -1 means the first
	 * real range always differs and goes through.
	 */
	int firstVisible = -1;
	int lastVisible = -1;
	
	public ChannelListAdapter(Context context, ExtendedListView listView, PortalAccount account)
	{
		super(context, listView);
		this.account = account;
		model = account.channelRepository;
		listView.setAdapter(this);
		listView.setOnKeyListener(FavoriteKeyListener.create(this));
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public final void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				// Restart the delay on every scroll event so items load only once scrolling settles
				if (scrollTimer != null)
				{
					scrollTimer.cancel();
				}
				scrollTimer = new Timer();
				// Fires on the timer's own thread, 600 ms after the last scroll event, and hands the
				// work to the main thread, which owns the list.
				scrollTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						// Positions are read again when the timer fires, not taken from the scroll
						// event, so they match where the list finally stopped.
						listView.post(() -> {
							int firstVisiblePosition = listView.getFirstVisiblePosition();
							int lastVisiblePosition = listView.getLastVisiblePosition();
							loadVisibleItems(firstVisiblePosition, lastVisiblePosition);
						});
					}
				}, 600);
			}
		});
		listView.setOnItemClickListener(ItemClickHandler.create(this));
		// Loading is flagged before the repository is asked for channels; the channel stream
		// subscribed below is what fills the list.
		setLoading(true);
		model.loadChannels();
		// Channel lists are buffered if they arrive faster than the main thread takes them; the
		// subscription is kept in subscriptions.
		subscriptions.add(model.channelsSubject.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(new ListLoadConsumer(this, listView), NoOpConsumerThree.getInstance()));
		// On a new selection the rows are redrawn and selectedIndex is recomputed, but the list is
		// not moved.
		disposables.add(model.selectedChannel.subscribe(new LooperListener(Looper.getMainLooper())
		{
			@Override
			public final void onValue(Object value)
			{
				selectedChannel = (Channel)value;
				notifyDataSetChanged();
				scrollToSelected(false);
			}
		}));
		disposables.add(model.programInfo.subscribe(new LooperListener(Looper.getMainLooper())
		{
			@Override
			public final void onValue(Object value)
			{
				// Only stored; the list is not redrawn here.
				playingItem = (ChannelItem)value;
			}
		}));
		// Program changes carry no value, so the whole list is redrawn to pick up each channel's
		// cached program.
		disposables.add(model.programsChanged.subscribe(new LooperCallback(Looper.getMainLooper())
		{
			@Override
			public final void execute()
			{
				notifyDataSetChanged();
			}
		}));
	}
	
	/**
	 * The range to compare comes from the caller, while the channels are read again from the list
	 * view's current positions. Example: rows 10 to 17 on screen give eight channels and store 10
	 * and 17; a later call with 10 and 17 does nothing.
	 */
	final void loadVisibleItems(int firstVisiblePosition, int lastVisiblePosition)
	{
		if (firstVisiblePosition != firstVisible || lastVisiblePosition != lastVisible)
		{
			ArrayList<Channel> visibleChannels = new ArrayList<>();
			int first = listView.getFirstVisiblePosition(), last = listView.getLastVisiblePosition();
			
			// -1 from the list view means it has no visible position.
			if (first != -1 && last != -1)
			{
				if (last >= first)
				{
					for (int i = first; i <= last; i++)
					{
						Channel item = getItem(i);
						if (item != null)
						{
							visibleChannels.add(item);
						}
					}
				}
			}
			// The range is stored only when a channel was found, so an empty list or all-null rows
			// keep the old range and a later call retries.
			if (!visibleChannels.isEmpty())
			{
				firstVisible = firstVisiblePosition;
				lastVisible = lastVisiblePosition;
				// The result is not used here; the subscription is kept with the others in
				// subscriptions.
				subscriptions.add(model.updateCurrentPrograms(visibleChannels).subscribe(NoOpConsumerOne.getInstance(), NoOpConsumerTwo.getInstance()));
			}
		}
	}
	
	/**
	 * A null channel is ignored. Playback starts by itself only when there is more than one
	 * channel. Censored channels need the password unless all channels are censored.
	 */
	public final void selectChannel(Channel channel, Channel item)
	{
		if (channel != null)
		{
			boolean playAutomatically = getCount() > 1;
			if (!model.allChannelsCensored && channel.isCensored())
			{
				// An earlier dialog is dismissed first, so only the latest request stays on
				// screen.
				if (passwordDialog != null)
				{
					passwordDialog.dismiss();
				}
				passwordDialog = new PasswordDialog(context);
				passwordDialog.setTitleRes(R.string.fragment_tv_channels_dialog_parent_password_title);
				passwordDialog.setContentLayout(R.layout.dialog_parent_password_enter);
				EditText editText = (EditText)passwordDialog.findContentView(R.id.passwordField);
				// The positive button gets the password field, the channel and the playback flag;
				// the cancel listener gets the second argument instead of the channel.
				passwordDialog.setPositiveButton(new DialogInputListener(this, editText, channel, playAutomatically));
				passwordDialog.setNegativeButton(DialogCancelListener.getInstance());
				passwordDialog.cancelListener = CancelListener.create(this, item, playAutomatically);
				passwordDialog.show();
			}
			else
			{
				model.selectChannel(channel, playAutomatically);
			}
		}
	}
	
	/**
	 * Recomputes selectedIndex from selectedChannel. Only when immediate is true does it also
	 * check and select that row, falling back to row 0 when the channel is not in items.
	 */
	final void scrollToSelected(boolean immediate)
	{
		selectedIndex = -1;
		selectedIndex = items.indexOf(selectedChannel);
		if (immediate)
		{
			if (selectedIndex >= 0)
			{
				listView.setItemChecked(selectedIndex, true);
				listView.setSelection(selectedIndex);
			}
			else
			{
				listView.setItemChecked(0, true);
				listView.setSelection(0);
			}
		}
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		// A position with no item yields a null view.
		final Channel item = getItem(position);
		if (item == null)
		{
			view = null;
		}
		else
		{
			// Rows are inflated once and then recycled; the holder in the tag saves the view
			// lookups on reuse.
			if (view == null)
			{
				view = LayoutInflater.from(context).inflate(R.layout.tv_video_list_item, parent, false);
				view.setTag(new ViewHolder(view));
			}
			final ViewHolder holder = (ViewHolder)view.getTag();
			holder.item = item;
			holder.nameView.setText(item.getName());
			holder.numberView.setText(String.valueOf(item.getNumber()));
			holder.favoriteButton.setChecked(item.favoriteObservable().getValue());
			// Without a current program the about line is removed from layout, not just hidden, so
			// the row shrinks.
			Program program = item.programSubject.getValue();
			if (program != null)
			{
				holder.aboutView.setVisibility(View.VISIBLE);
				holder.aboutView.setText(program.name);
			}
			else
			{
				holder.aboutView.setVisibility(View.GONE);
			}
			// Both branches set the background because a recycled view keeps the colour of the row
			// it last showed; the censored marker below is reset the same way.
			if (position == selectedIndex)
			{
				holder.root.setBackgroundColor(context.getColor(R.color.colorButtonPressed));
			}
			else
			{
				holder.root.setBackgroundColor(context.getColor(android.R.color.transparent));
			}
			if (item.isCensored())
			{
				holder.censoredView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.censoredView.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	/**
	 * Caches one row's views and the channel it currently shows; getView rebinds item each time
	 * the view is reused.
	 */
	final class ViewHolder
	{
		Channel item;
		final ChannelListAdapter presenter = ChannelListAdapter.this;
		View root;
		TextView nameView;
		TextView numberView;
		TextView aboutView;
		View censoredView;
		ImageCheckBox favoriteButton;
		
		private ViewHolder(View itemView)
		{
			root = itemView;
			nameView = (TextView)itemView.findViewById(R.id.name_text_view);
			numberView = (TextView)itemView.findViewById(R.id.number_text_view);
			aboutView = (TextView)itemView.findViewById(R.id.about_text_view);
			censoredView = itemView.findViewById(R.id.censoredView);
			favoriteButton = (ImageCheckBox)itemView.findViewById(R.id.favorite_button);
			// The listener is given the holder itself, so through it the listener can reach
			// whichever channel the row shows at that moment and, through presenter, the adapter.
			favoriteButton.setOnCheckedChangeListener(new CheckChangeListener(this));
		}
	}
}
