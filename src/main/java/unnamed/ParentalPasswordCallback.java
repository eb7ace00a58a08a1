/*
 * Handles the password fetched for parental control. An empty result, or one that does not match
 * the expected password, ends the progress indicator and shows a toast. A match starts a
 * SettingsSaveTask that stores the new parent password. The outcome of the save goes to
 * ParentPasswordChangeCallback or ParentPasswordChangeErrorCallback, and both are given the owning
 * fragment.
 */
package unnamed;

import android.text.TextUtils;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

final class ParentalPasswordCallback implements Action1 {

    private final UserSettingsFragment owner;
    private final String expectedPassword;
    private final String parentPassword;
    private final PasswordDialog dialog;

    ParentalPasswordCallback(final UserSettingsFragment owner,
                             final String expectedPassword,
                             final String parentPassword,
                             final PasswordDialog dialog) {

        this.owner = owner;
        this.expectedPassword = expectedPassword;
        this.parentPassword = parentPassword;
        this.dialog = dialog;

    }

    @Override
    public void call(final Object value) {

        // The emitted value is cast to String, so the source must emit strings.
        String password = (String) value;

        // Empty is checked first, so a null or empty value reports that the password could not be
        // read rather than that it did not match.
        if (TextUtils.isEmpty(password)) {

            AppUtils.dismissProgress();
            ToastDebouncer.showToast(owner.activity, R.string.activity_settings_can_not_get_parent_password);

        } else if (AppUtils.equalsNullSafe(expectedPassword, password)) {

            // The task runs on the account's scheduler and its result is delivered on AndroidSchedulers.mainThread().
            Observable.create(new SettingsSaveTask(owner.account, parentPassword))
                .subscribeOn(owner.account.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ParentPasswordChangeCallback(owner, dialog), new ParentPasswordChangeErrorCallback(owner));

        } else {

            AppUtils.dismissProgress();
            ToastDebouncer.showToast(owner.activity, R.string.activity_settings_parent_password_do_not_match);

        }

    }

}
