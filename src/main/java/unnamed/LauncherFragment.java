/*
 * Home-screen fragment that loads which modules are enabled for the current portal account, shows
 * a matching button row, and offers a rate-us prompt on resume. onAttach must run first, since it
 * sets activity, which every other path uses. onCreateView subscribes to the category flags and
 * delivers them on the main thread to LauncherButtonsUpdater, or errors to LauncherLayoutResetter.
 * onDestroyView marks the view gone before ending that subscription and closing both dialogs. The
 * listener classes read and write the package-private fields directly.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.LauncherLayout;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class LauncherFragment extends BaseFragment implements View.OnFocusChangeListener {

    MainActivity activity;
    PortalAccount model;
    View contentWrapper;
    View progressBar;
    LauncherLayout buttonsContainer;
    AlertDialog dialog;
    PasswordDialog errorDialog;
    /**
     * Filled by CategoryListConsumer. It outlives the view, so a rebuilt view can reuse it.
     */
    ArrayList<Boolean> categories;
    private CompositeSubscription disposables;
    // false between view creation and onDestroyView(); the error dialog is shown only while false
    boolean viewDestroyed = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDestroyed = false;

        // A fresh container for each view, since a CompositeSubscription that has been
        // unsubscribed cancels anything added to it later.
        disposables = new CompositeSubscription();

        // With no current user, no view is inflated and the method returns null before any
        // subscription is made.
        model = UserManager.getInstance(activity).currentUser;

        View view = model == null ? null : inflater.inflate(R.layout.fragment_launcher, container, false);
        if (view == null) {
            return null;
        }

        contentWrapper = view.findViewById(R.id.contentWrapper);
        progressBar = view.findViewById(R.id.progressBar);
        buttonsContainer = (LauncherLayout) view.findViewById(R.id.buttonsContainer);

        activity.showPortalImages();

        Observable categoriesObservable;
        // Flags cached from an earlier load skip fetching and the fade; an empty list counts as not
        // loaded. The content shows once LauncherButtonsUpdater has added the buttons.
        if (categories != null && categories.size() != 0) {
            categoriesObservable = Observable.just(categories);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setAlpha(0f);
            contentWrapper.setAlpha(1f);
        } else {
            // zip waits for both module checks and packs them as [tv, vclub]; for example, true
            // and false give [true, false], which shows the TV button. doOnNext caches the list
            // upstream of observeOn, so it runs on the emitting thread.
            categoriesObservable = Observable.zip(
                    model.isModuleEnabled("tv"),
                    model.isModuleEnabled("vclub"),
                    PairListFunction.getInstance()
            ).doOnNext(new CategoryListConsumer(this));
        }

        // Passed to doOnUnsubscribe rather than as the error callback, so it runs when the
        // subscription ends: after completion, after an error, or on onDestroyView's unsubscribe.
        Action0 onError = new ConnectionErrorAction(this);
        // Both consumers touch views, so delivery moves to the main thread.
        Observable observable = categoriesObservable.observeOn(AndroidSchedulers.mainThread());
        Action1 baseConsumer = new LauncherButtonsUpdater(this);
        Action1 onError2 = new LauncherLayoutResetter(this);
        Subscription disposable = observable.doOnUnsubscribe(onError).subscribe(baseConsumer, onError2);
        // Kept in disposables so onDestroyView() ends the subscription together with the view.
        disposables.add(disposable);
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume. The preference values are read when just() is called, on the
        // resuming thread; subscribeOn only moves their emission to the io scheduler.
        Func3 aggregator = BuildTripleListFunction.getInstance();
        Observable.zip(
                Prefs.observeRateSeconds(activity),
                Observable.just(Boolean.valueOf(Prefs.getPrefs(activity).getBoolean("show_rate_dialog", true))).subscribeOn(Schedulers.io()),
                Observable.just(Long.valueOf(Prefs.getPrefs(activity).getLong("first_open_millis", -1L))).subscribeOn(Schedulers.io()),
                aggregator)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FirstOpenRateHandler(this), LauncherRefreshCallback.getInstance());
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Focused buttons grow to full size and the others shrink to 90%, which marks focus on the
        // row.
        if (hasFocus) {
            ViewAnimations.scaleTo(view, 1.0f);
        } else {
            ViewAnimations.scaleTo(view, 0.9f);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Set before unsubscribing, because the unsubscribe fires ConnectionErrorAction, which
        // must see the view as gone and skip showing its dialog.
        viewDestroyed = true;
        disposables.unsubscribe();

        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
            }
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    /**
     * Appends the settings button after any TV button. Both the success and error paths call it,
     * and it is the only button the error path adds.
     */
    final void addSettingsButton() {
        LauncherButtonView settingsButton = new LauncherButtonView(activity);
        settingsButton.setTitleText(R.string.fragment_launcher_settings_button);
        settingsButton.setButtonColor(activity.getColor(R.color.fragment_launcher_settings));
        settingsButton.setIconResource(R.drawable.ic_settings);
        settingsButton.setOnFocusChangeListener(this);
        settingsButton.setOnClickListener(SettingsButtonClickListener.create(this));
        buttonsContainer.addView(settingsButton);
    }
}
