/*
 * Forwards a favourite checkbox toggle by calling setFavorite on the channel bound in the view
 * holder, passing the adapter's context, its account and the new checked state.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.views.ImageCheckBox;

final class CheckChangeListener implements ImageCheckBox.OnCheckedChangeListener {

  private final ChannelListAdapter.ViewHolder parent;

  CheckChangeListener(ChannelListAdapter.ViewHolder parent) {
    this.parent = parent;
  }

  @Override
  public final void onCheckedChanged(ImageCheckBox buttonView, boolean isChecked) {
    // The holder's item is read when the event fires, so the call follows whichever channel the
    // holder is bound to at that moment.
    ChannelListAdapter.ViewHolder holder = parent;
    holder.item.setFavorite(holder.presenter.context, holder.presenter.account, isChecked);
  }
}
