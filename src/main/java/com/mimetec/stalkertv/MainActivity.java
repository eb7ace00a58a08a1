/*
 * Hosts the entry screen. onCreate queues a first message to a UI-thread handler, may show an
 * about dialog, and then picks the start fragment from the intent action and the accounts
 * UserManager holds. showPortalImages loads the current portal's background and logo through
 * RxJava chains kept in disposables, which onDestroy cancels. checkLicence shows a blocking
 * first-run dialog when the device is offline and unlicensed, and otherwise runs the license
 * verifier. All dialogs share one field, so each new dialog first dismisses the one before it.
 */
package com.mimetec.stalkertv;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AboutDialogListener;
import unnamed.AlternateUrlResolver;
import unnamed.AccountEditFragment;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.FirstRunListeners;
import unnamed.ImageLoader;
import unnamed.ImageUrlResolver;
import unnamed.LauncherFragment;
import unnamed.LicenceResultListener;
import unnamed.LicenseChecker;
import unnamed.LicenseVerifier;
import unnamed.MainHandlerCallback;
import unnamed.AccountsListFragment;
import unnamed.NoOpAnyListener;
import unnamed.AppUtils;
import unnamed.PortalAccount;
import unnamed.ToastDebouncer;
import unnamed.UserManager;
import unnamed.PasswordDialog;
import unnamed.PermissionChecker;
import unnamed.Prefs;
import unnamed.ServerUrlResolver;
import unnamed.SubscriptionStatusChecker;
import unnamed.WebUrlResolver;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends BaseActivity {
  public ImageView backgroundView;
  /**
   * Created in onCreate and unsubscribed in onDestroy; showImage adds to it, so showPortalImages
   * must not run before onCreate.
   */
  public CompositeSubscription disposables;
  private FragmentManager fragmentManager;
  private Handler handler;
  public ImageView logoView;
  /**
   * Holds whichever dialog was shown last; onDestroy dismisses it if it is still set.
   */
  public PasswordDialog dialog;

  public static void quitApp() {
    System.exit(0);
  }

  public static void closeApp() {
    System.exit(0);
  }

  public static void terminateApp() {
    System.exit(0);
  }

  public static void forceExit() {
    System.exit(0);
  }

  public MainActivity() {
    // A Handler made in the constructor binds to the creating thread's looper, normally the main
    // one; its callback comes from MainHandlerCallback.
    this.handler = new Handler(MainHandlerCallback.create(this));
  }

  /**
   * Shows the current portal's background and logo. API v3 portals give them in the profile, older
   * ones in the user's own record.
   */
  public final void showPortalImages() {
    PortalAccount user = UserManager.getInstance(this).currentUser;
    if (user == null) {
      return;
    }
    // With a v3 user, the background URL comes from WebUrlResolver and the logo from
    // AlternateUrlResolver, both applied to the profile info. Any other version uses
    // ServerUrlResolver and ImageUrlResolver on the account info.
    boolean v3 = user.getApiVersion() == 3;
    Observable info = v3 ? user.getProfileInfo() : user.getAccountInfo();
    showImage(info, v3 ? new WebUrlResolver(user) : new ServerUrlResolver(user), this.backgroundView);
    showImage(info, v3 ? new AlternateUrlResolver(user) : new ImageUrlResolver(user), this.logoView);
  }

  private void showImage(Observable info, Func1 resolver, final ImageView view) {
    // Flat-maps the info to a URL, moves to the main thread because ImageLoader sets the view, and
    // ignores errors through the no-op listener. The subscription is kept so onDestroy can stop a
    // load that is still pending.
    this.disposables.add(info.flatMap(resolver)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(url -> ImageLoader.load((String) url, view), NoOpAnyListener.getInstance()));
  }

  public final void showStartScreen() {
    UserManager userManager = UserManager.getInstance(this);
    PortalAccount currentUser = UserManager.getInstance(this).currentUser;
    // False when the users value is null or an empty list.
    boolean hasAccounts = userManager.users.getValue() != null && userManager.users.getValue().size() > 0;
    BaseFragment fragment;
    Bundle args;
    // Checks run in order: the add-account action wins, then a current user with tokens gets the
    // launcher, then any saved accounts get the list, and otherwise the edit form opens in mode 2.
    // Example: plain launch, no current user, one saved account gives AccountsListFragment.
    if ("com.mimetec.stalkertv.ADD_ACCOUNT".equals(this.getIntent().getAction())) {
      fragment = new AccountEditFragment();
      args = new Bundle();
      args.putInt("mode", 3);
      fragment.setArguments(args);
      AppUtils.performTransaction(this.fragmentManager, R.id.main_fragment, fragment);
    } else if (currentUser != null && currentUser.hasTokens()) {
      AppUtils.performTransaction(this.fragmentManager, R.id.main_fragment, new LauncherFragment());
    } else if (hasAccounts) {
      AppUtils.performTransaction(this.fragmentManager, R.id.main_fragment, new AccountsListFragment());
    } else {
      fragment = new AccountEditFragment();
      args = new Bundle();
      args.putInt("mode", 2);
      fragment.setArguments(args);
      AppUtils.performTransaction(this.fragmentManager, R.id.main_fragment, fragment);
    }
  }

  public final boolean checkLicence() {
    LicenseChecker licenseChecker = new LicenseChecker(this, this.getPackageName());
    // The first-run dialog appears only when there is no network and no license; if either is
    // present, verification runs.
    if (!AppUtils.isNetworkAvailable(this) && !licenseChecker.isLicensed()) {
      if (this.dialog != null) {
        this.dialog.dismiss();
      }

      this.dialog = new PasswordDialog(this);
      // Not cancelable, so only the positive button closes it.
      this.dialog.setNotCancelable();
      this.dialog.setTitleRes(R.string.licence_dialog_title_first_run);
      this.dialog.setMessageRes(R.string.licence_dialog_first_run);
      this.dialog.setPositiveButton(FirstRunListeners.create());
      this.dialog.show();
    } else {
      new LicenseVerifier(this, this.getPackageName()).verify(new LicenceResultListener(this), new SubscriptionStatusChecker(this.getContentResolver()));
    }
    // Returns true from both branches.
    return true;
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // The message is queued, so the callback runs only after onCreate returns and the views set up
    // below exist.
    this.handler.sendEmptyMessage(0);
    PermissionChecker.hasPermissions(this);
    this.disposables = new CompositeSubscription();
    this.fragmentManager = this.obtainFragmentManager();
    this.setContentView(R.layout.activity_main);
    this.backgroundView = this.findViewById(R.id.backgroundView);
    this.logoView = this.findViewById(R.id.logoView);
    Intent intent = this.getIntent();
    boolean notifyLogout = intent.getBooleanExtra("notifyLogout", false);
    // Cleared on this intent so later reads of getIntent see false and do not show the toast
    // again.
    intent.putExtra("notifyLogout", false);
    if (notifyLogout) {
      ToastDebouncer.showToast(this, R.string.fragment_login_login_again);
    }

    // Shown while the "show_about" preference is true, which is also the default when it is unset.
    if (Prefs.getPrefs(this).getBoolean("show_about", true)) {
      if (this.dialog != null) {
        this.dialog.dismiss();
      }

      this.dialog = new PasswordDialog(this);
      this.dialog.setTitleRes(R.string.activity_main_about_title);
      this.dialog.setContentLayout(R.layout.dialog_main_help);
      ((TextView)this.dialog.findContentView(R.id.textView)).setMovementMethod(LinkMovementMethod.getInstance());
      this.dialog.setNotCancelable();
      this.dialog.setPositiveButton(new AboutDialogListener(this));
      this.dialog.show();
    }

    this.showStartScreen();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops image loads that are still pending before the activity goes away.
    this.disposables.unsubscribe();
    if (this.dialog != null) {
      this.dialog.dismiss();
    }

  }
}
