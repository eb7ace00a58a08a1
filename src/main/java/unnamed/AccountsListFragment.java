/*
 * Inflates the account list layout, binds an AccountsListAdapter to its list view, and shows
 * errors in a text view above the list. errorText and adapter are set in onCreateView, so the
 * error methods work only after it has run. When the view is destroyed, the adapter's disposables
 * are unsubscribed before the base teardown. showLoginError maps a result code to a string
 * resource, showError resolves it, and setError displays it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedListView;

/**
 * Account list screen: the saved accounts with the error of the last login attempt above them.
 */
public class AccountsListFragment extends BaseFragment {
    /**
     * Null until onCreateView runs, so calling setError before then throws a NullPointerException.
     */
    TextView errorText;
    AccountsListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts_list, container, false);
        errorText = (TextView) view.findViewById(R.id.errorText);
        adapter = new AccountsListAdapter(getActivity(), (ExtendedListView) view.findViewById(R.id.accountsList), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is still null if onCreateView never ran.
        if (adapter != null) {
            // Ends the adapter's subscriptions together with the view, before the base class tears
            // it down.
            adapter.disposables.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * A null message hides the error.
     */
    public void setError(String message) {
        errorText.setText(message);
        // Only null hides the text; an empty, non-null message leaves the view visible.
        errorText.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void showError(int messageRes) {
        // getString needs the fragment attached to an activity; otherwise it throws
        // IllegalStateException.
        setError(getString(messageRes));
    }

    /**
     * Each listed login result code has its own message; any other is an unknown error.
     */
    public void showLoginError(int code) {
        // For example, code 1004 shows the incorrect-password text, while 403, which is not
        // listed, falls to default and shows unknown_error.
        switch (code) {
            case 1004:
                showError(R.string.server_api_login_password_incorrect);
                break;
            case 1001:
                showError(R.string.server_api_invalid_server);
                break;
            case -1:
                showError(R.string.server_api_invalid_api_server);
                break;
            case -2:
                showError(R.string.server_api_invalid_images_server);
                break;
            case 1000:
                showError(R.string.server_api_no_internet);
                break;
            case 500:
                showError(R.string.server_api_internal_server_error);
                break;
            case 404:
                showError(R.string.server_api_not_found);
                break;
            case 1006:
                showError(R.string.server_api_invalid_timestamp);
                break;
            case 406:
                showError(R.string.server_api_not_acceptable);
                break;
            default:
                showError(R.string.unknown_error);
                break;
        }
    }
}
