/*
 * Shows the radio screen in a CascadeView, but only when the session already holds a radio
 * channels model; without one, onCreate sets no content view at all.
 */
package com.mimetec.stalkertv;

import android.os.Bundle;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import unnamed.BaseActivity;
import unnamed.CentralFragment;
import unnamed.Session;

public class RadioActivity extends BaseActivity {

    private CentralFragment centralFragment;

    private CascadeView cascadeView;

    public RadioActivity() {
        centralFragment = new CentralFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Session.getInstance().radioChannelsModel != null) {
            setContentView(R.layout.activity_radio);

            cascadeView = (CascadeView) findViewById(R.id.cascadeView);
            cascadeView.setCancelable(false);
            // Hiding the cascade view ends the activity.
            cascadeView.setOnHideListener(this::finish);

            // The fragment is handed over only on a fresh start, not when the activity is
            // recreated with saved state.
            if (savedInstanceState == null) {
                cascadeView.setCentralFragment(centralFragment);
            }
        }
    }

}
