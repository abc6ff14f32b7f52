/*
 * Reads the screen from the launching intent and sets the title. On first creation only, it places
 * that screen's fragment, or the main settings fragment, in the container. When a preference names
 * a fragment, its class and extras are wrapped into a new SettingsScreen and started in another
 * SettingsActivity. Each nested screen therefore gets its own activity and its own back step.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.MainSettingsFragment;

/**
 * Hosts one settings screen: the one given by createIntent, or the main settings without one.
 * Entries of a screen that name a fragment open it in a new SettingsActivity.
 */
public class SettingsActivity extends BaseToolbarActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private static final String EXTRA_SCREEN = "settings_screen";

    public static Intent createIntent(Context context, SettingsScreen screen) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(EXTRA_SCREEN, screen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsScreen screen = getIntent().getParcelableExtra(EXTRA_SCREEN);

        // A screen with a null title keeps the activity's default title; only the main settings
        // get sdm_option_settings.
        if (screen != null && screen.getTitle() != null) {
            setTitle(screen.getTitle());
        } else if (screen == null) {
            setTitle(R.string.sdm_option_settings);
        }

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = screen == null ? new MainSettingsFragment()
                    : Fragment.instantiate(this, screen.getFragmentClass().getName(), screen.getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        try {
            @SuppressWarnings("unchecked")
            SettingsScreen screen = new SettingsScreen((Class<? extends PreferenceFragmentCompat>) Class.forName(pref.getFragment()));
            screen.setExtras(pref.getExtras());
            startActivity(createIntent(this, screen));
            return true;
        } catch (ClassNotFoundException e) {
            // Returning false leaves the preference to default handling when its class cannot be
            // found.
            return false;
        }
    }
}
