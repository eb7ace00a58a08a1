/*
 * Serves the Android account framework for one account type. Adding an account creates nothing
 * itself; it returns an intent for the caller to launch. Removal defers to the base class. Every
 * other request returns null without doing any work.
 */
package unnamed;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AccountAuthenticator extends AbstractAccountAuthenticator {

    public AccountAuthenticator(final Context fContext) {
        super(fContext);
    }

    @Override
    public final Bundle addAccount(final AccountAuthenticatorResponse fResponse, final String fAccountType,
                                   final String fAuthTokenType, final String[] fRequieredFeatures,
                                   final Bundle fOptions) {
        // The requested type, token type, features and options are all ignored. The AccountManager
        // reads the intent stored under KEY_INTENT and starts the activity that answers this fixed
        // action, so that activity is where an account actually gets added.
        final Intent intent = new Intent("com.mimetec.stalkertv.ADD_ACCOUNT");
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public final Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse fResponse, Account fAccount) throws NetworkErrorException {
        // The base class makes the decision here, and its default answer allows the account to be
        // removed.
        return super.getAccountRemovalAllowed(fResponse, fAccount);
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse fResponse,
            Account fAccount, Bundle fOptions) {
        // Credentials are never checked, whatever account or options are passed in.
        return null;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse fResponse,
                                       String fAccountType) {
        return null;
    }

    /**
     * No token is issued here. The method returns null regardless of the account or the token type
     * requested.
     */
    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse fResponse,
            Account fAccount, String fAuthTokenType, Bundle fOptions) {
        return null;
    }

    @Override
    public final String getAuthTokenLabel(String fAuthTokenType) {
        return null;
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse fResponse,
                                    Account fAccount, String[] fFeatures) {
        return null;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse fResponse,
            Account fAccount, String fAuthTokenType, Bundle fOptions) {
        return null;
    }

}
