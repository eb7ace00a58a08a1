/*
 * Receives a freshly loaded channel list and rebuilds the adapter around it. It resets the visible
 * and selected positions to -1, replaces the per-item subscriptions and refills the items. It then
 * subscribes to each channel's favorite changes so the adapter refreshes on the main thread,
 * clears the loading state, scrolls to the selection and, once layout has run, restores focus and
 * loads the visible range.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.views.ExtendedListView;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

final class ListLoadConsumer implements Action1 {

	private final ChannelListAdapter presenter;
	private final ExtendedListView listView;

	ListLoadConsumer(ChannelListAdapter presenter, ExtendedListView listView) {
		this.presenter = presenter;
		this.listView = listView;
	}

	@Override
	public final void call(Object obj) {
		ChannelListAdapter presenter = this.presenter;
		ExtendedListView listView = this.listView;
		ArrayList<Channel> list = (ArrayList<Channel>) obj;

		// Focus is read before the items change, so the posted task sees whether the list had
		// focus when the data arrived.
		boolean hasFocus = presenter.listView.hasFocus();

		presenter.firstVisible = -1;
		presenter.lastVisible = -1;
		presenter.selectedIndex = -1;

		// The old channels' subscriptions are cancelled before their items are dropped. A new
		// CompositeSubscription is needed because an unsubscribed one immediately cancels anything
		// added to it later.
		presenter.itemSubscriptions.unsubscribe();
		presenter.itemSubscriptions = new CompositeSubscription();
		presenter.clearItems();
		if (list != null) {
			presenter.addItems(list);
		}
		Subscription subscription;

		// This iterates the adapter's items, not the list argument, so a null list produces no
		// subscriptions.
		for (Channel channel : presenter.items) {
			subscription = channel.favoriteObservable().observeOn(AndroidSchedulers.mainThread())
				.onBackpressureBuffer()
				.subscribe(new AdapterRefreshCallback(presenter), NoOpCallback.getInstance());
			presenter.itemSubscriptions.add(subscription);
		}

		presenter.setLoading(false);
		presenter.scrollToSelected(true);
		// Posted so that the first and last visible positions are read after the list view has
		// laid out the new items.
		listView.post(() -> {
			// Focus is requested on the first load, while pending is still false, and on every
			// load where the list already had focus. pending stays true after that.
			if (!presenter.pending || hasFocus) {
				presenter.pending = true;
				listView.requestFocus();
			}
			presenter.loadVisibleItems(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
		});
	}
}
