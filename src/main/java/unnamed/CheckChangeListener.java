package unnamed;

import com.mimetec.stalkertv.extensions.views.ImageCheckBox;

final class CheckChangeListener implements ImageCheckBox.OnCheckedChangeListener {

  private final ChannelsPresenter.ViewHolder parent;

  CheckChangeListener(ChannelsPresenter.ViewHolder parent) {
    this.parent = parent;
  }

  @Override
  public final void onCheckedChanged(ImageCheckBox buttonView, boolean isChecked) {
    ChannelsPresenter.ViewHolder holder = parent;
    // The holder's item is read at change time, so a rebound holder updates its current channel.
    holder.item.setFavorite(holder.presenter.context, holder.presenter.presenter, isChecked);
  }
}
