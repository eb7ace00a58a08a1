package unnamed;

import android.widget.EditText;

final class DialogInputListener implements PasswordDialog.ButtonListener {

  private final ChannelsPresenter presenter;
  private final EditText editText;
  private final Channel item;
  private final boolean keepOpen;

  DialogInputListener(ChannelsPresenter presenter, EditText editText, Channel item,
            boolean keepOpen) {
    this.presenter = presenter;
    this.editText = editText;
    this.item = item;
    this.keepOpen = keepOpen;
  }

  @Override
  public final void onClick(PasswordDialog passwordDialog) {
    ChannelsPresenter presenter = this.presenter;
    EditText editText = this.editText;
    Channel item = this.item;
    boolean keepOpen = this.keepOpen;

    // Each OK click starts a fresh password request; the result and the dialog go to
    // PasswordCheckCallback, errors to PasswordUnknownCallback.
    asv disposable = presenter.presenter.getPassword()
      .a(asy.a()).a(new PasswordCheckCallback(presenter, editText, item, keepOpen, passwordDialog), new PasswordUnknownCallback(presenter));
    // Tracked with the presenter's other subscriptions.
    presenter.subscriptions.a(disposable);
  }
}
