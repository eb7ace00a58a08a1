/*
 * Two-pane settings screen: a radio group picks which settings fragment fills the
 * rightSettingsFragment container. The panes go through the child fragment manager, so they are
 * nested in this fragment. User settings are loaded whenever the view is created. Each radio
 * change then swaps in a new PlayerSettingsFragment or UserSettingsFragment, and any other checked
 * id leaves the pane as it is.
 */
package unnamed;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mimetec.stalkertv.R;

public final class SettingsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager childManager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        childManager = getChildFragmentManager();
        View view = inflater.inflate(R.layout.activity_settings, container, false);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.settingsRadioGroup);
        group.setOnCheckedChangeListener(this);
        AppUtils.performTransaction(childManager, R.id.rightSettingsFragment, new UserSettingsFragment());
        return view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.playerRadioButton:
                PlayerSettingsFragment playerFragment = new PlayerSettingsFragment();
                AppUtils.performTransaction(childManager, R.id.rightSettingsFragment, playerFragment);
                break;
            case R.id.userRadioButton:
                UserSettingsFragment userFragment = new UserSettingsFragment();
                AppUtils.performTransaction(childManager, R.id.rightSettingsFragment, userFragment);
                break;
        }
    }
}
