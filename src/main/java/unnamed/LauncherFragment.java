package unnamed;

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

/**
 * Home screen with one button per available category plus a settings button, built once the
 * category flags arrive.
 */
public final class LauncherFragment extends BaseFragment2 implements View.OnFocusChangeListener {

    MainActivity activity;
    PortalAccount model;
    View contentWrapper;
    View progressBar;
    LauncherLayout buttonsContainer;
    gh dialog;
    StalkerDialog errorDialog;
    ArrayList<Boolean> categories;
    private axh disposables;
    // false between view creation and p(); the error dialog is shown only while false
    boolean visible = true;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        visible = false;

        disposables = new axh();

        model = UserManager.getInstance(activity).currentUser;

        // Without a current user no layout is inflated and null is returned, so none of the view
        // fields below are set.
        View view = model == null ? null : inflater.inflate(R.layout.fragment_launcher, container, false);
        if (view == null) {
            return null;
        }

        contentWrapper = view.findViewById(R.id.contentWrapper);
        progressBar = view.findViewById(R.id.progressBar);
        buttonsContainer = (LauncherLayout) view.findViewById(R.id.buttonsContainer);

        activity.getDbAccounts();

        aso categoriesObservable;
        // Flags cached from an earlier load skip fetching and show the content at once; an empty
        // list counts as not loaded.
        if (categories != null && categories.size() != 0) {
            categoriesObservable = avi.a(categories);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setAlpha(0f);
            contentWrapper.setAlpha(1f);
            contentWrapper.setVisibility(View.VISIBLE);
        } else {
            // The "tv" and "vclub" results are paired into a list in that order;
            // CategoryListConsumer caches it so a recreated view reuses it.
            categoriesObservable = aso.a(
                    model.setParentPassword("tv"),
                    model.setParentPassword("vclub"),
                    PairListFunction.getInstance()
            ).b(new CategoryListConsumer(this));
        }

        ati onError = new ConnectionErrorAction(this);
        aso observable = categoriesObservable.a(asy.a());
        atj baseConsumer = new LauncherButtonsUpdater(this);
        atj onError2 = new LauncherLayoutResetter(this);
        asv disposable = observable.a(new aub(onError)).a(baseConsumer, onError2);
        // Kept in disposables so p() ends the subscription together with the view.
        disposables.a(disposable);
        return view;
    }

    @Override
    public final void a(Context context) {
        super.a(context);
        // The cast assumes the host is MainActivity; the window is switched to fullscreen on
        // attach.
        activity = (MainActivity) context;
        ((gi) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((gi) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public final void o() {
        super.o();
        // Rate seconds, the "show_rate_dialog" flag (default true) and "first_open_millis" (-1 if
        // unset) become one three-element list for FirstOpenRateHandler; errors are dropped.
        ato aggregator = BuildTripleListFunction.getInstance();
        aso.a(
                Prefs.observeRateSeconds(activity),
                avi.a(Boolean.valueOf(Prefs.getPrefs(activity).getBoolean("show_rate_dialog", true))).b(axc.a()),
                avi.a(Long.valueOf(Prefs.getPrefs(activity).getLong("first_open_millis", -1L))).b(axc.a()),
                aggregator)
                .a(asy.a())
                .a(new FirstOpenRateHandler(this), LauncherRefreshCallback.getInstance());
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The focused button grows to full size, the others shrink to 90%.
            ViewAnimations.scaleTo(view, 1.0f);
        } else {
            ViewAnimations.scaleTo(view, 0.9f);
        }
    }

    @Override
    public final void p() {
        super.p();
        // Set before disposing, so an error reported after this point no longer shows a dialog.
        visible = true;
        disposables.n_();

        if (dialog != null) {
            // Any exception from dismissing the rate dialog is ignored.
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
     * Always added after any TV button, so settings is the last button.
     */
    final void addSettingsButton() {
        LauncherButtonView settingsButton = new LauncherButtonView(activity);
        settingsButton.setTitleText(R.string.fragment_launcher_settings_button);
        settingsButton.setButtonColor(cf.c(activity, R.color.fragment_launcher_settings));
        settingsButton.setIconResource(R.drawable.ic_settings);
        settingsButton.setOnFocusChangeListener(this);
        settingsButton.setOnClickListener(SettingsButtonClickListener.create(this));
        buttonsContainer.addView(settingsButton);
    }
}
