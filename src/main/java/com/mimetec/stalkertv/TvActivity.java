/*
 * Plays live TV for the current user. onCreate lays out a cascade view with filter, channel-list
 * and EPG fragments over a video player, and may jump to a channel number passed in the intent.
 * onResume connects the player to the repository's programInfo and the title to selectedCategory,
 * updates current programmes and starts a five-minute refresh timer. onPause stops these and the
 * player, and passes the time since onResume to RateSecondsConsumer. onKeyDown maps the menu, page
 * and channel keys to toggling the cascade, stepping through channels and playing neighbouring EPG
 * entries. Lifecycle work is skipped when there was no current user at creation.
 */
package com.mimetec.stalkertv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;
import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import unnamed.AppClock;
import unnamed.BaseActivity;
import unnamed.Channel;
import unnamed.ChannelItem;
import unnamed.DisposableRegistry;
import unnamed.EpgFragment;
import unnamed.EpgPresenter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelRefreshTask;
import unnamed.ChannelRepository;
import unnamed.NoOpAnyListener;
import unnamed.Prefs;
import unnamed.AppUtils;
import unnamed.PortalAccount;
import unnamed.UserManager;
import unnamed.Program;
import unnamed.RateSecondsConsumer;
import unnamed.SearchResult;
import unnamed.Subscription;
import unnamed.SystemUiListener;
import unnamed.TvChannelsFragment;
import unnamed.TvFilterFragment;
import unnamed.TvHideListener;
import unnamed.TvMenuClickListener;
import unnamed.TvShowListener;
import unnamed.LooperListener;

import rx.subscriptions.CompositeSubscription;

public class TvActivity extends BaseActivity {
  public CascadeView cascadeView;
  private ChannelRepository channelsController;
  private TvFilterFragment leftFragment;
  public VideoPlayerView playerView;
  private PortalAccount session;
  /**
   * Set in onResume; onPause subtracts it from a fresh clock reading.
   */
  private AppClock startTime;
  /**
   * This and timers are recreated in each onResume and released in onPause, so every resume cycle
   * starts with empty containers.
   */
  private DisposableRegistry subscriptions;
  private CompositeSubscription timers;
  public TvChannelsFragment centralFragment;
  private EpgFragment rightFragment;

  /**
   * The fragments exist from construction so onKeyDown can reach their presenters; each presenter
   * field stays null until its fragment sets it, and the key handler checks for that.
   */
  public TvActivity() {
    super();
    this.centralFragment = new TvChannelsFragment();
    this.leftFragment = new TvFilterFragment();
    this.rightFragment = new EpgFragment();
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    this.session = UserManager.getInstance(this).currentUser;
    if (this.session != null) {
      this.channelsController = this.session.channelRepository;
      this.setContentView(R.layout.activity_tv);
      this.cascadeView = this.findViewById(R.id.cascadeView);
      this.playerView = this.findViewById(R.id.video_player_view);
      this.playerView.setOnMenuClickListener(TvMenuClickListener.create(this));
      this.cascadeView.setOnHideListener(new TvHideListener(this));
      this.cascadeView.setOnShowListener(new TvShowListener(this));
      this.cascadeView.setLeftFragment(this.leftFragment);
      this.cascadeView.setRightFragment(this.rightFragment);
      this.cascadeView.setCentralFragment(this.centralFragment);
      Intent intent = this.getIntent();
      // -1 means no channel was requested and 0 is a valid number. The extra is reset on the
      // intent so a later read of getIntent does not select it again.
      int channelNumber = intent.getIntExtra("channelID", -1);
      intent.putExtra("channelID", -1);
      if (channelNumber >= 0) {
        this.channelsController.selectChannelByNumber(channelNumber);
      }

      this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(SystemUiListener.create(this));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the player and resets the repository only when onCreate built the screen, which is
    // the same condition.
    if (this.session != null) {
      this.playerView.release();
      if (this.session != null) {
        this.session.channelRepository.reset();
      }

    }
  }

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
    // Cases that return give true; cases that break fall through to the superclass result.
    boolean handled = true;
    switch (key) {
      case KeyEvent.KEYCODE_MENU:
        if (this.cascadeView.getVisibility() == View.VISIBLE) {
          this.cascadeView.hide();
          break;
        }
        this.cascadeView.show();
        break;
      // Acts only while the cascade is hidden; when it is visible, the break passes the key to the
      // superclass.
      case KeyEvent.KEYCODE_PAGE_UP:
        if (this.cascadeView.getVisibility() != View.VISIBLE) {
          TvChannelsFragment central = this.centralFragment;
          if (central.channelsPresenter != null) {
            ChannelListAdapter presenter = central.channelsPresenter;
            Channel fallback = presenter.selectedChannel;
            int count = presenter.getCount();
            // Steps channels only with at least two channels and a playing item of type 2.
            // Otherwise the channel is left alone and only the EPG step below can act.
            if (count >= 2 && presenter.playingItem != null && presenter.playingItem.type == 2) {
              // Wraps past the end. Example: count 5 and selectedIndex 4 give position 5, which
              // resets to 0.
              int position = presenter.selectedIndex + 1;
              if (position >= count) {
                position = 0;
              }
              Channel item = presenter.getItem(position);
              if (item != null) {
                // Following channel that is not hidden, or the fallback at the end of the list
                Channel next;
                // Example: count 5, target at 0, item 1 censored and item 2 not gives next = item
                // 2. When the scan reaches count - 1, next becomes the previously selected
                // channel.
                do {
                  if (position >= count - 1) {
                    next = fallback;
                    break;
                  }
                  position++;
                  next = presenter.getItem(position);
                } while (next.isCensored());
                // Gets the target and the nearest following non-hidden channel. The target itself
                // is never checked with isCensored.
                presenter.selectChannel(item, next);
              }
            }
          }
          // Runs after the channel step, so a single key press can affect both the channel list
          // and the EPG.
          EpgFragment epg = this.rightFragment;
          if (epg.epgPresenter != null) {
            EpgPresenter presenter = epg.epgPresenter;
            ArrayList<Object> items = presenter.items;
            // Needs a play request of type 4, more than one EPG item and a valid playing index.
            // PAGE_UP takes the item after the playing one, and PAGE_DOWN the item before it.
            if (presenter.playRequest != null && presenter.playRequest.type == 4 && items.size() > 1 && presenter.playingIndex >= 0) {
              Object item = presenter.getItem(presenter.playingIndex + 1);
              // A playable neighbouring program other than the current one plays as archive on
              // this channel. Otherwise the channel itself plays live.
              if (item instanceof Program && ((Program) item).isInArchive() && !item.equals(presenter.selectedProgram)) {
                // The programme plays as channel content titled with the channel's name and marked
                // live.
                ChannelItem content = new ChannelItem(presenter.context, item, presenter.account);
                content.title = presenter.channel.getName();
                content.live = true;
                presenter.tvManager.setProgramInfo(content);
                return handled;
              }
              ChannelItem content = new ChannelItem(presenter.context, presenter.channel, presenter.account);
              content.live = true;
              presenter.tvManager.setProgramInfo(content);
              return handled;
            }
          }
          // Returns true even when nothing changed, so the superclass never sees this key while
          // the cascade is hidden.
          return handled;
        }
        break;
      case KeyEvent.KEYCODE_PAGE_DOWN:
        if (this.cascadeView.getVisibility() != View.VISIBLE) {
          TvChannelsFragment central = this.centralFragment;
          if (central.channelsPresenter != null) {
            ChannelListAdapter presenter = central.channelsPresenter;
            Channel fallback = presenter.selectedChannel;
            int count = presenter.getCount();
            if (count >= 2 && presenter.playingItem != null && presenter.playingItem.type == 2) {
              // Wraps backwards. Example: selectedIndex 0 with count 4 gives position 3.
              int position = presenter.selectedIndex - 1;
              if (position < 0) {
                position = count - 1;
              }
              Channel item = presenter.getItem(position);
              if (item != null) {
                // Preceding channel that is not hidden, or the fallback at the start of the list
                Channel next;
                // Scans toward index 0 for a channel that is not censored; at 0 it falls back to
                // the previously selected channel.
                do {
                  if (position <= 0) {
                    next = fallback;
                    break;
                  }
                  position--;
                  next = presenter.getItem(position);
                } while (next.isCensored());
                presenter.selectChannel(item, next);
              }
            }
          }
          EpgFragment epg = this.rightFragment;
          if (epg.epgPresenter != null) {
            EpgPresenter presenter = epg.epgPresenter;
            ArrayList<Object> items = presenter.items;
            if (presenter.playRequest != null && presenter.playRequest.type == 4 && items.size() > 1 && presenter.playingIndex >= 0) {
              Object item = presenter.getItem(presenter.playingIndex - 1);
              if (item instanceof Program && ((Program) item).isInArchive() && !item.equals(presenter.selectedProgram)) {
                ChannelItem content = new ChannelItem(presenter.context, item, presenter.account);
                content.title = presenter.channel.getName();
                content.live = true;
                presenter.tvManager.setProgramInfo(content);
                return handled;
              }
              ChannelItem content = new ChannelItem(presenter.context, presenter.channel, presenter.account);
              content.live = true;
              presenter.tvManager.setProgramInfo(content);
              return handled;
            }
          }
          return handled;
        }
        break;
      // Unlike PAGE_UP, this runs whether or not the cascade is visible and whatever the playing
      // item's type. Example: count 3 and selectedIndex 2 give nextPosition 3, which is not below
      // 3, so the target is 0.
      case KeyEvent.KEYCODE_CHANNEL_UP:
        {
          TvChannelsFragment central = this.centralFragment;
          if (central.channelsPresenter != null) {
            ChannelListAdapter presenter = central.channelsPresenter;
            Channel fallback = presenter.selectedChannel;
            int count = presenter.getCount();
            if (count >= 2) {
              int position = 0;
              int nextPosition = presenter.selectedIndex + 1;
              if (nextPosition < count) {
                position = nextPosition;
              }
              Channel item = presenter.getItem(position);
              if (item != null) {
                Channel next;
                do {
                  if (position >= count - 1) {
                    next = fallback;
                    break;
                  }
                  position++;
                  next = presenter.getItem(position);
                } while (next.isCensored());
                presenter.selectChannel(item, next);
                return handled;
              }
              return handled;
            }
          }
          // Always consumed, even with no presenter or fewer than two channels.
          return handled;
        }
      case KeyEvent.KEYCODE_CHANNEL_DOWN:
        {
          TvChannelsFragment central = this.centralFragment;
          if (central.channelsPresenter != null) {
            ChannelListAdapter presenter = central.channelsPresenter;
            Channel fallback = presenter.selectedChannel;
            int count = presenter.getCount();
            if (count >= 2) {
              int position = presenter.selectedIndex - 1;
              if (position < 0) {
                position = count - 1;
              }
              Channel item = presenter.getItem(position);
              if (item != null) {
                Channel next;
                do {
                  if (position <= 0) {
                    next = fallback;
                    break;
                  }
                  position--;
                  next = presenter.getItem(position);
                } while (next.isCensored());
                presenter.selectChannel(item, next);
                return handled;
              }
              return handled;
            }
          }
          // Always consumed, like CHANNEL_UP.
          return handled;
        }
      default:
        break;
    }

    handled = super.onKeyDown(key, event);
    return handled;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (this.session != null) {
      // Selects a channel for an intent sent to the running activity, using the same rule as
      // onCreate; -1 or a missing extra leaves the channel as it is.
      int channelNumber = intent.getIntExtra("channelID", -1);
      if (channelNumber >= 0) {
        this.channelsController.selectChannelByNumber(channelNumber);
      }

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (this.session != null) {
      // Milliseconds between the last onResume and now.
      long time = new AppClock().millis - this.startTime.millis;
      Prefs.observeRateSeconds(this).subscribe(new RateSecondsConsumer(this, time), NoOpAnyListener.getInstance());
      this.playerView.setFreezed(true);
      this.playerView.stop();
      this.subscriptions.disposeAll();
      // Cancels the programme update started in onResume; the repository's periodic refresh is
      // cancelled next.
      this.timers.unsubscribe();
      this.session.channelRepository.cancelRefreshTimer();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (this.session != null) {
      // Together with the new containers below, this pairs with the cleanup in onPause.
      this.startTime = new AppClock();
      this.subscriptions = new DisposableRegistry();
      this.timers = new CompositeSubscription();
      AppUtils.showProgress(this);
      // Opens the cascade when nothing has been chosen yet, so the user can pick a channel.
      if (this.channelsController.programInfo.getValue() == null) {
        this.cascadeView.show();
      }

      this.playerView.setFreezed(false);
      // LooperListener delivers values on the main looper, so the views can be changed here.
      Subscription infoSubscription = this.channelsController.programInfo.subscribe(new LooperListener(Looper.getMainLooper()) {
        @Override
        public final void onValue(Object value) {
          ChannelItem content = (ChannelItem)value;
          cascadeView.setOpenedMenu(2);
          playerView.setContent(content);
          // A null value clears the player's content without starting playback.
          if (content != null) {
            playerView.play();
            // Ends the progress onResume shows: a channel is chosen and playing.
            AppUtils.dismissProgress();
          }
        }
      });
      Subscription observableSubscription = this.channelsController.selectedCategory.subscribe(new LooperListener(Looper.getMainLooper()) {
        @Override
        public final void onValue(Object value) {
          SearchResult category = (SearchResult)value;
          // A null category or one with an empty id shows the default channels title.
          if (category != null && !TextUtils.isEmpty(category.id)) {
            cascadeView.setCentralTitleText(category.getDisplayTitle());
          } else {
            cascadeView.setCentralTitleText(getString(R.string.activity_tv_channels));
          }

        }
      });
      this.subscriptions.add(infoSubscription);
      this.subscriptions.add(observableSubscription);
      ChannelRepository repository = this.session.channelRepository;
      ArrayList<Channel> channels = new ArrayList<>();
      Iterator iterator = repository.channels.iterator();

      while(iterator.hasNext()) {
        Channel item = (Channel)iterator.next();
        // Only channels with a programSubject are passed to updateCurrentPrograms.
        if (item.programSubject != null) {
          channels.add(item);
        }
      }

      // Errors from the programme update are ignored; the subscription is kept so onPause can
      // cancel it.
      this.timers.add(repository.updateCurrentPrograms(channels).subscribe(NoOpAnyListener.getInstance(), NoOpAnyListener.getInstance()));
      // Cancels any earlier timer so only one refresh schedule runs.
      if (repository.refreshTimer != null) {
        repository.refreshTimer.cancel();
      }

      // Align the refresh timer to the next full five-minute boundary
      int initialDelay = (int)(300000L - new AppClock().millis % 300000L);
      repository.refreshTimer = new Timer();
      repository.refreshTimer.scheduleAtFixedRate(new ChannelRefreshTask(repository), initialDelay, 300000L);
    }
  }
}
