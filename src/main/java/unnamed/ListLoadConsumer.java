package unnamed;

import com.mimetec.stalkertv.extensions.views.ExtendedListView;

import java.util.ArrayList;

final class ListLoadConsumer implements atj {

	private final ChannelsPresenter presenter;
	private final ExtendedListView listView;

	ListLoadConsumer(ChannelsPresenter presenter, ExtendedListView listView) {
		this.presenter = presenter;
		this.listView = listView;
	}

	@Override
	public final void a(Object obj) {
		ChannelsPresenter presenter = this.presenter;
		ExtendedListView listView = this.listView;
		ArrayList<Channel> list = (ArrayList<Channel>) obj;

		// Focus is captured before the list is rebuilt and used in the posted step below.
		boolean hasFocus = presenter.listView.hasFocus();

		presenter.firstVisible = -1;
		presenter.lastVisible = -1;
		presenter.selectedIndex = -1;

		presenter.itemSubscriptions.n_();
		// The item subscription container is replaced before the items change; each new channel's
		// favorite subscription goes into the new one.
		presenter.itemSubscriptions = new axh();
		presenter.clearItems();
		if (list != null) {
			presenter.addItems(list);
		}
		asv subscription;

		for (Channel channel : presenter.items) {
			subscription = channel.favoriteObservable().a(asy.a())
				.a(aue.a.a)
				.a(new AdapterRefreshCallback(presenter), NoOpCallback.getInstance());
			presenter.itemSubscriptions.a(subscription);
		}

		presenter.setLoading(false);
		presenter.scrollToSelected(true);
		// Posted to run after the current pass, so the visible positions reflect the new items.
		listView.post(() -> {
			if (!presenter.pending || hasFocus) {
				presenter.pending = true;
				listView.requestFocus();
			}
			presenter.loadVisibleItems(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
		});
	}
}
