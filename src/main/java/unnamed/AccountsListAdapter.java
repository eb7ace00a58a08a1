/*
 * Shows the saved portal accounts in a list and starts a login when a row is tapped. The list is
 * filled from the user manager's stream of users, and a null or empty list sends the activity to
 * its start screen instead. A tap runs the account's login with a progress dialog and then acts on
 * the result code: 200 clears the back stack and opens the launcher fragment, 1005 shows a message
 * dialog, and other codes go to the list fragment's error display. Each row's holder handles the
 * edit and delete buttons. One dialog field is shared by the tap handler and every holder, so
 * opening a new dialog first dismisses the last one.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedListView;
import com.mimetec.stalkertv.extensions.views.ImageButton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountsListAdapter extends ExtendedListAdapter<PortalAccount> implements AdapterView.OnItemClickListener {
    private static final String TAG = AccountsListAdapter.class.getSimpleName();

    /**
     * Holds the users subscription and every login subscription; each row tap adds one more, and
     * none are removed here.
     */
    public CompositeSubscription disposables = new CompositeSubscription();
    MainActivity activity;
    /**
     * Only the latest login subscription; the progress dialog's cancel callback reads it to stop
     * that login.
     */
    Subscription itemSubscription;
    AccountsListFragment listFragment;
    /**
     * Shared by the login-result dialog and the delete dialog of every row, so at most one of them
     * is kept open.
     */
    public PasswordDialog dialog;

    public AccountsListAdapter(Context context, ExtendedListView listView, AccountsListFragment listFragment) {
        super(context, listView);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        // The context must be a MainActivity, or this cast throws a ClassCastException.
        activity = (MainActivity) context;
        this.listFragment = listFragment;
        Subscription subscription = UserManager.getInstance(this.context)
            .users
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // With no users the current rows are left as they are and the start screen is
                    // shown instead.
                    if (list == null || list.size() == 0) {
                        activity.showStartScreen();
                    } else {
                        // Each emission replaces the whole list instead of merging into it, so
                        // removed users disappear.
                        clearItems();
                        addItems(list);
                    }
                }, error -> {
                    // After an error, RxJava delivers nothing more on this stream, so the list
                    // stays empty.
                    clearItems();
                    new StringBuilder("Can not update user list: ").append(error.toString());
                });
        disposables.add(subscription);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PortalAccount item = getItem(position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context)
                                 .inflate(R.layout.fragment_accounts_list_item, parent, false);
            // The holder is made once per inflated row and kept in its tag; recycled rows reuse
            // it, so only the text and account are bound again.
            view.setTag(new AccountViewHolder(view));
        }
        AccountViewHolder holder = (AccountViewHolder)view.getTag();
        holder.titleView.setText(item.getLogin());
        // Rebound on every call, so the edit and delete buttons act on the row's current account
        // and not the one the view was first made for.
        holder.account = item;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final PortalAccount account = getItem(position);
        if (account == null) return;
        // Overwriting the field keeps only the newest login reachable for cancel; earlier ones
        // stay in the composite.
        itemSubscription = account.login()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    // Cancelling progress unsubscribes the pending login and logs the account out,
                    // so no result is handled after a cancel.
                    AppUtils.showLoginProgress(context, dialog -> {
                        if (itemSubscription != null) {
                            itemSubscription.unsubscribe();
                        }
                        account.logout();
                    });
                    // Clears any error left by an earlier attempt before the new one runs.
                    listFragment.setError(null);
                })
                .doOnNext(value -> AppUtils.dismissProgress())
                .doOnError(response -> AppUtils.dismissProgress())
                .subscribe(response -> {
                    // result code of the login request
                    switch (response) {
                        case 1005:
                            // Replaces any open shared dialog so two never stack.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dialog = new PasswordDialog(activity);
                            dialog.setNotCancelable();
                            dialog.setTitleRes(R.string.fragment_launcher_dialog_old_version_title);
                            dialog.setMessageRes(R.string.fragment_launcher_dialog_old_version);
                            dialog.setPositiveButton(dialog1 -> dialog1.dismiss());
                            dialog.show();
                            break;
                        case 200:
                            FragmentManager backstack = activity.getFragmentManager();
                            // popBackStack runs asynchronously, so the count does not drop inside
                            // the loop; with 3 entries, 3 pops are queued.
                            for (int i = 0; i < backstack.getBackStackEntryCount(); i++) {
                                backstack.popBackStack();
                            }
                            AppUtils.performTransaction(activity.getFragmentManager()
                                                            , R.id.main_fragment
                                                            , new LauncherFragment());
                            break;
                        default:
                            // Every other code has its message in the error text.
                            listFragment.showLoginError(response);
                            break;
                    }
                }, throwable -> {
                    // Any failure shows the generic error; progress was already dismissed by
                    // doOnError.
                    listFragment.showError(R.string.unknown_error);
                });
        disposables.add(itemSubscription);
    }

    /**
     * Keeps one row's views and the account bound to it, and handles that row's edit and delete
     * buttons.
     */
    final class AccountViewHolder implements View.OnClickListener {
        PortalAccount account;
        private TextView titleView;
        private ImageButton editButton, deleteButton;
        public AccountViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.titleText);
            editButton = (ImageButton) view.findViewById(R.id.editButton);
            deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            switch(v.getId()) {
                case R.id.editButton:
                    Fragment fragment = new AccountEditFragment();
                    Bundle args = new Bundle();
                    args.putInt("mode", 1);
                    // The edit fragment gets the account's hashCode, not the object, and mode 1.
                    args.putInt("userHash", account.hashCode());
                    fragment.setArguments(args);
                    AppUtils.performTransaction(activity.getFragmentManager(), R.id.main_fragment, fragment, true);
                    break;
                case R.id.deleteButton:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new PasswordDialog(context);
                    dialog.setTitleRes(R.string.fragment_accounts_delete_title);
                    dialog.setMessageRes(R.string.fragment_accounts_delete_message);
                    // Focus starts on the negative button, so the default choice is to keep the
                    // account.
                    dialog.focusId = R.id.negativeButton;
                    dialog.setNegativeButton(dialog1 -> dialog1.dismiss());
                    dialog.setPositiveButton(dialog1 -> {
                        dialog1.dismiss();
                        // Removal runs only after the user confirms with the positive button.
                        UserManager.getInstance(context).removeUser(account);
                    });
                    dialog.show();
                    break;
            }
        }
    }
}
