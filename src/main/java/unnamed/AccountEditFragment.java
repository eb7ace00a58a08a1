/*
 * In edit mode, the fields are filled from the account whose hashCode matches "userHash". Clicking
 * login checks that the fields are filled, creates a new account through UserManager when there is
 * none, copies the fields into the account and starts its login behind a progress dialog. The
 * result comes back on the main thread in onLoginResult. loginSubscription is shared with the
 * dialog's cancel listener and with onDestroyView, which both end the login.
 */
package unnamed;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Add or edit form of a portal account. Mode 1 edits the account whose hash is "userHash", mode 2
 * adds the first account and mode 3 adds one for the system's "Add account". Logging in saves the
 * form to the account first; on success the home screen opens.
 */
public class AccountEditFragment extends AccountsListFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /** The running login, disposed when the progress dialog is cancelled. */
    public Subscription loginSubscription;
    /**
     * Null until it is found in edit mode or created on the first valid submit; once created it is
     * reused, so a retry after a failed login skips the duplicate check.
     */
    PortalAccount account;
    EditText serverField, loginField, passwordField, authServerField, apiServerField, imagesServerField;
    CheckBox customServersCheckBox;
    View customServersContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_edit, container, false);
        errorText = view.findViewById(R.id.errorText);
        serverField = view.findViewById(R.id.serverField);
        loginField = view.findViewById(R.id.loginField);
        passwordField = view.findViewById(R.id.passwordField);
        authServerField = view.findViewById(R.id.authServerField);
        apiServerField = view.findViewById(R.id.apiServerField);
        imagesServerField = view.findViewById(R.id.imagesServerField);
        customServersContainer = view.findViewById(R.id.customServersContainer);
        customServersCheckBox = view.findViewById(R.id.customServersCheckBox);
        customServersCheckBox.setOnCheckedChangeListener(this);
        view.findViewById(R.id.loginButton).setOnClickListener(this);
        // Without arguments, or with any mode other than 1, the form starts empty.
        if (getArguments() != null && getArguments().getInt("mode") == 1) {
            ArrayList<PortalAccount> accounts = UserManager.getInstance(getActivity()).users.getValue();
            // A null account list is treated as empty.
            for (PortalAccount user : accounts == null ? new ArrayList<PortalAccount>() : accounts) {
                // Accounts are matched by hashCode; if several share the hash, the last one wins.
                if (user.hashCode() == getArguments().getInt("userHash")) {
                    account = user;
                }
            }
            if (account != null) {
                loginField.setText(account.getLogin());
                passwordField.setText(account.getPassword());
                boolean custom = account.isCustomServers();
                customServersCheckBox.setChecked(custom);
                if (custom) {
                    authServerField.setText(account.getAuthServer());
                    apiServerField.setText(account.getApiServer());
                    imagesServerField.setText(account.getImagesServer());
                } else {
                    serverField.setText(account.getServer());
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loginSubscription != null) {
            // Prevents a late login result from reaching a fragment whose views are gone.
            loginSubscription.unsubscribe();
        }
        AppUtils.dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The checkbox swaps between the three custom server fields and the single server field.
        customServersContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
        serverField.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        boolean custom = customServersCheckBox.isChecked();
        String login = loginField.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are kept.
        String password = passwordField.getText().toString();
        String server = serverField.getText().toString().trim();
        String auth = authServerField.getText().toString().trim();
        String api = apiServerField.getText().toString().trim();
        String images = imagesServerField.getText().toString().trim();
        // Only the server inputs that are visible are required: with custom checked and the API
        // field empty, the error shows even if the single server field is filled.
        if (login.isEmpty() || password.isEmpty()
                || (custom ? auth.isEmpty() || api.isEmpty() || images.isEmpty() : server.isEmpty())) {
            showError(R.string.fragment_account_edit_field_empty);
            return;
        }
        UserManager users = UserManager.getInstance(getActivity());
        if (account == null) {
            // New accounts only: in custom mode the auth server takes the single server's place in
            // the lookup.
            if (users.hasUser(custom, login, password, custom ? auth : server, api, images)) {
                showError(R.string.fragment_account_edit_account_exists);
                return;
            }
            account = users.createUser();
        }
        account.setLogin(login);
        account.setPassword(password);
        account.setCustomServers(custom);
        if (custom) {
            account.setAuthServer(auth);
            account.setApiServer(api);
            account.setImagesServer(images);
        } else {
            account.setServer(server);
        }
        // Clears an error left from an earlier attempt before the login starts.
        setError(null);
        AppUtils.showLoginProgress(getActivity(), CancelDialogListener.create(this));
        loginSubscription = account.login()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginResult, error -> {
                    AppUtils.dismissProgress();
                    showError(R.string.unknown_error);
                });
    }

    /**
     * The login result codes are those of the account list.
     */
    void onLoginResult(int code) {
        AppUtils.dismissProgress();
        switch (code) {
            case 200:
                FragmentManager fragmentManager = getFragmentManager();
                // popBackStack is asynchronous, so the count does not shrink during the loop and
                // one pop is queued for each entry.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
                AppUtils.performTransaction(fragmentManager, R.id.main_fragment, new LauncherFragment());
                break;
            // Code 1005 shows the outdated-version message instead of the account list's login
            // error.
            case 1005:
                showError(R.string.fragment_launcher_dialog_old_version);
                break;
            default:
                // Every other code goes to showLoginError of the account list.
                showLoginError(code);
                break;
        }
    }
}
