/*
 * Handles taps in the channel list. Tapping the channel that is already selected hides
 * TvActivity's cascade view, and tapping another one asks the adapter to select it, passing the
 * previous selection. A position with no item is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mimetec.stalkertv.TvActivity;

final class ItemClickHandler implements AdapterView.OnItemClickListener {

  private final ChannelListAdapter presenter;

  private ItemClickHandler(ChannelListAdapter presenter) {
    this.presenter = presenter;
  }

  public static AdapterView.OnItemClickListener create(ChannelListAdapter presenter) {
    return new ItemClickHandler(presenter);
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    ChannelListAdapter presenter = this.presenter;
    Channel item = presenter.getItem(position);
    if (item != null) {
      // The adapter's context must be a TvActivity, otherwise the cast throws ClassCastException.
      if (AppUtils.equalsNullSafe(presenter.selectedChannel, item)) {
        ((TvActivity) presenter.context).cascadeView.hide();
      } else {
        presenter.selectChannel(item, presenter.selectedChannel);
      }
    }
  }

}
