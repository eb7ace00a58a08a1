/*
 * Wraps an AlertDialog around a custom inflated layout with a title row and icon, a message, a
 * replaceable content area and two buttons. Setters configure the views and the builder, and
 * show() then creates the AlertDialog, attaches the cancel and dismiss listeners, displays it and
 * focuses the view whose id is focusId. dialog stays null until show() runs. Each button click
 * passes this wrapper to a ButtonListener, so the listener can reach dialog to cancel or dismiss
 * it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

public final class PasswordDialog {

  public AlertDialog dialog;
  private Context context;
  private AlertDialog.Builder builder;
  private ViewGroup rootView;
  private Button positiveButton;
  private Button negativeButton;
  private TextView messageView;
  private TextView titleView;
  private ViewGroup contentWrapper;
  private View buttonDivider;
  private ImageView iconImage;
  private View titleDivider;
  private View titleContainer;

  ButtonListener positiveListener;
  ButtonListener negativeListener;

  /**
   * Defaults to the positive button. Assign a different id before show() to focus another view.
   */
  public int focusId = R.id.positiveButton;

  private DialogInterface.OnDismissListener dismissListener;
  /**
   * Read only inside show(), so it must be assigned before show() to take effect.
   */
  public DialogInterface.OnCancelListener cancelListener;

  public PasswordDialog(Context context) {
    this.context = context;
    builder = new AlertDialog.Builder(context);
    rootView = (ViewGroup) View.inflate(this.context, R.layout.dialog_stalker, null);

    positiveButton = (Button) rootView.findViewById(R.id.positiveButton);
    negativeButton = (Button) rootView.findViewById(R.id.negativeButton);

    messageView = (TextView) rootView.findViewById(R.id.messageView);
    titleView = (TextView) rootView.findViewById(R.id.titleView);

    contentWrapper = (ViewGroup) rootView.findViewById(R.id.contentWrapper);
    buttonDivider = rootView.findViewById(R.id.buttonDivider);
    iconImage = (ImageView) rootView.findViewById(R.id.iconImage);
    titleDivider = rootView.findViewById(R.id.titleDivider);
    titleContainer = rootView.findViewById(R.id.titleContainer);

    builder.setView(rootView);
  }

  /**
   * The builder applies this only to dialogs created later, so it must be called before show().
   */
  public final void setNotCancelable() {
    builder.setCancelable(false);
  }

  public final void setTitleRes(int stringRes) {
    String title = context.getString(stringRes);
    // An empty string resource hides the whole title row and its divider instead of showing a
    // blank title.
    if (TextUtils.isEmpty(title)) {
      titleContainer.setVisibility(View.GONE);
      titleDivider.setVisibility(View.GONE);
    } else {
      titleView.setText(title);
      titleContainer.setVisibility(View.VISIBLE);
      titleDivider.setVisibility(View.VISIBLE);
    }
  }

  public final void setPositiveButton(final ButtonListener listener) {
    // The divider between the buttons is turned on here only if the negative button is already
    // visible. setNegativeButton does the same for the positive one.
    if (negativeButton.getVisibility() == View.VISIBLE) {
      buttonDivider.setVisibility(View.VISIBLE);
    }
    positiveListener = listener;
    // The label is always the ok string; only the action varies.
    positiveButton.setText(context.getString(R.string.ok));
    // The lambda reads positiveListener when clicked, so a later call replaces the action without
    // rebinding the view.
    positiveButton.setOnClickListener(view -> {
      if (positiveListener != null) {
        positiveListener.onClick(PasswordDialog.this);
      }
    });
    positiveButton.setVisibility(View.VISIBLE);
  }

  public final void setMessage(String message) {
    if (!TextUtils.isEmpty(message)) {
      messageView.setText(message);
      // LinkMovementMethod makes links in the message text clickable.
      messageView.setMovementMethod(LinkMovementMethod.getInstance());
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
  }

  public final void setMessageRes(int messageRes) {
    // A non-positive id hides the message instead of being looked up.
    if (messageRes > 0) {
      messageView.setText(messageRes);
      messageView.setMovementMethod(LinkMovementMethod.getInstance());
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
  }

  public final void setNegativeButton(final ButtonListener listener) {
    if (positiveButton.getVisibility() == View.VISIBLE)
      buttonDivider.setVisibility(View.VISIBLE);
    negativeListener = listener;
    negativeButton.setText(context.getString(R.string.cancel));
    negativeButton.setOnClickListener(view -> {
      if (negativeListener != null) {
        negativeListener.onClick(PasswordDialog.this);
      }
    });
    negativeButton.setVisibility(View.VISIBLE);
  }

  public final void show() {
    // Every call builds a new AlertDialog from the builder and overwrites the dialog field.
    dialog = builder.create();

    if (dismissListener != null)
      dialog.setOnDismissListener(dismissListener);

    if (cancelListener != null)
      dialog.setOnCancelListener(cancelListener);

    dialog.show();

    // Focus is requested after show() so that the dialog window exists. If no view has focusId,
    // focus is left to the default.
    try {
      View desiredFocus = rootView.findViewById(focusId);
      if (desiredFocus != null)
        desiredFocus.requestFocus();
    } catch (Exception ignored) {
    }
  }

  public final void clearIconBackground() {
    iconImage.setBackgroundColor(Color.WHITE);
  }

  /**
   * Setting an icon also reveals the title row and divider, even if setTitleRes hid them earlier.
   */
  public final void setIcon(int iconRes) {
    titleContainer.setVisibility(View.VISIBLE);
    titleDivider.setVisibility(View.VISIBLE);
    iconImage.setVisibility(View.VISIBLE);
    iconImage.setImageResource(iconRes);
  }

  public final void dismiss() {
    try {
      // Failures are swallowed, including the NullPointerException thrown when show() never ran.
      dialog.dismiss();
    } catch (Throwable ignored) {
    }
  }

  public final View findContentView(int viewRes) {
    // Searches the whole dialog layout, so it finds views inflated by setContentLayout as well as
    // the built-in ones.
    return rootView.findViewById(viewRes);
  }

  public final void setContentLayout(int layoutRes) {
    // Clears any earlier content first, so repeated calls replace the content instead of stacking
    // it.
    contentWrapper.removeAllViews();
    LayoutInflater.from(context).inflate(layoutRes, contentWrapper, true);
  }

  /**
   * Receives the wrapper rather than the AlertDialog, so a listener can use both dialog and
   * findContentView.
   */
  public interface ButtonListener {
    void onClick(PasswordDialog dialog);
  }
}
