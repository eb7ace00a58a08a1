/*
 * Handles the password dialog's button press. It loads the account settings asynchronously,
 * delivers the result on the main thread to PasswordCheckCallback with the edit text, channel,
 * keepOpen flag and dialog, and passes errors to PasswordUnknownCallback.
 */
package unnamed;

import android.widget.EditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

final class DialogInputListener implements PasswordDialog.ButtonListener {

  private final ChannelListAdapter presenter;
  private final EditText editText;
  private final Channel item;
  private final boolean keepOpen;

  DialogInputListener(ChannelListAdapter presenter, EditText editText, Channel item,
            boolean keepOpen) {
    this.presenter = presenter;
    this.editText = editText;
    this.item = item;
    this.keepOpen = keepOpen;
  }

  @Override
  public final void onClick(PasswordDialog passwordDialog) {
    ChannelListAdapter presenter = this.presenter;
    EditText editText = this.editText;
    Channel item = this.item;
    boolean keepOpen = this.keepOpen;

    // observeOn moves both callbacks onto the Android main thread, whatever thread loadSettings
    // emits on.
    Subscription disposable = presenter.account.loadSettings()
      .observeOn(AndroidSchedulers.mainThread()).subscribe(new PasswordCheckCallback(presenter, editText, item, keepOpen, passwordDialog), new PasswordUnknownCallback(presenter));
    // The subscription is registered with the adapter so it can be cleaned up together with the
    // adapter's other subscriptions.
    presenter.subscriptions.add(disposable);
  }
}
