/*
 * Links a dialog's cancel event to the channel model. It is built with a channel list adapter, a
 * channel and a keepOpen flag, and hands the last two to presenter.model.selectChannel when the
 * dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

  private final ChannelListAdapter presenter;
  private final Channel item;
  private final boolean keepOpen;

  private CancelListener(ChannelListAdapter presenter, Channel item, boolean keepOpen) {
    this.presenter = presenter;
    this.item = item;
    this.keepOpen = keepOpen;
  }

  /**
   * The constructor is private, so this factory is the only way to obtain the listener, and it
   * returns it typed as the platform interface.
   */
  public static DialogInterface.OnCancelListener create(ChannelListAdapter presenter, Channel item, boolean keepOpen) {
    return new CancelListener(presenter, item, keepOpen);
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    ChannelListAdapter presenter = this.presenter;
    Channel item = this.item;
    boolean keepOpen = this.keepOpen;
    // Passes the channel and keepOpen flag captured at creation to the model, which selects that channel instead.
    presenter.model.selectChannel(item, keepOpen);
  }
}
