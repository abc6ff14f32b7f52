/*
 * Base for settings screens built on the support preference library. Subclasses implement
 * configurePreference, which runs again for a key whenever that shared preference changes while
 * the fragment is started. Helpers hide or remove preferences by key or string resource id, and
 * then keep top-level categories in step by hiding any category whose direct children are all
 * hidden. Removal failures are only logged at debug level. NumberPickerPreference dialogs go to
 * NumberPickerFragment, and every other dialog goes to the library default.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.content.SharedPreferences;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.settings.NumberPickerFragment;
import com.britetix.sport.core.ui.settings.NumberPickerPreference;
import com.britetix.sport.util.Logger;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Forwards each change to configurePreference. findPreference returns null when the changed
     * key is not on this screen, so subclasses receive a null preference for such keys.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            configurePreference(key, findPreference(key));
        }
    };

    /**
     * Called from the change listener with the changed key and the preference found for it, which
     * may be null.
     */
    protected abstract void configurePreference(String settingKey, Preference preference);

    /**
     * Hides rather than removes, so the preferences stay in the hierarchy and can be shown again.
     * The group pass afterwards hides any category left with no visible child.
     */
    protected void hidePreferences(int... keyResIds) {
        for (int keyResId : keyResIds) {
            Preference preference = findPreference(getString(keyResId));
            preference.setVisible(false);
        }
        updateGroupVisibility();
    }

    /**
     * Looks the key up anywhere in the manager but removes it from the root screen only. A missing
     * key or a false return from removal is logged, not thrown.
     */
    protected void removePreference(String key) {
        final PreferenceGroup parent = getPreferenceScreen();
        final Preference preference = getPreferenceManager().findPreference(key);
        logFailedRemoval(preference == null ? true : !parent.removePreference(preference), key);
    }

    public Preference findPreferenceById(final int id) {
        return super.findPreference(getString(id));
    }

    protected void removePreference(final int resId) {
        removePreference(getString(resId));
    }

    /**
     * Any session state other than IDLE counts as running.
     */
    protected boolean isSessionRunning() {
        return ModelRegistry.sessionController.getState() != SessionState.IDLE;
    }

    /**
     * Hide preference if all the children are hidden.
     */
    protected void updateGroupVisibility() {
        // Checks only top-level groups and only their direct children. A category with no children
        // keeps shouldBeHidden true and is hidden, and a hidden category with at least one visible
        // child is shown again.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            final Preference preference = getPreferenceScreen().getPreference(i);
            if (preference instanceof PreferenceGroup) {
                final PreferenceGroup preferenceCategory = ((PreferenceGroup) preference);
                boolean shouldBeHidden = true;
                for (int j = 0; j < preferenceCategory.getPreferenceCount(); j++) {
                    final Preference categoryChild = preferenceCategory.getPreference(j);
                    if (categoryChild.isVisible()) {
                        shouldBeHidden = false;
                        break;
                    }
                }
                final boolean finalShouldBeHidden = shouldBeHidden;
                preferenceCategory.setVisible(!finalShouldBeHidden);
            }
        }
    }

    protected void applyCustomCategoryLayout() {
        // Styles only the first visible top-level entry, and only if it is a group, because the
        // loop breaks at the first visible entry either way. With hidden category, visible switch,
        // category in that order, nothing changes.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            final Preference preference = getPreferenceScreen().getPreference(i);
            if (!preference.isVisible()) {
                continue;
            }

            if (preference instanceof PreferenceGroup) {
                preference.setLayoutResource(R.layout.layout_custom_preference_category);
            }
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so changes made while the fragment is
        // stopped never reach configurePreference.
        PreferencesHelper.getDefaultPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onStop() {
        PreferencesHelper.getDefaultPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onStop();
    }

    protected void removeGroupPreferencesByKey(String categoryKey, int... keyResIds) {
        final PreferenceGroup preferenceCategory = (PreferenceGroup) findPreference(categoryKey);
        for (int keyResId : keyResIds) {
            final Preference preference = preferenceCategory.findPreference(getString(keyResId));
            logFailedRemoval(!preferenceCategory.removePreference(preference), preference.getKey());
        }

    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof NumberPickerPreference) {
            // If a fragment already exists under this tag, a picker is open, so a second tap does
            // not stack another one.
            if (getFragmentManager().findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG") != null) {
                return;
            }
            // The picker gets only the preference key, is linked to this fragment as its target
            // with request code 0, and is shown under the same tag the check above looks for.
            NumberPickerFragment f = NumberPickerFragment.newInstance(preference.getKey());
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    protected void removeGroupPreferences(String categoryKey, Preference... preferences) {
        final PreferenceGroup preferenceCategory = (PreferenceGroup) findPreference(categoryKey);
        for (Preference preference : preferences) {
            logFailedRemoval(!preferenceCategory.removePreference(preference), preference.getKey());
        }
    }

    /**
     * The first argument is the failure flag, and the second is printed as the key of the
     * preference concerned.
     */
    private void logFailedRemoval(boolean b, String categoryKey) {
        if (b) {
            Logger.debug(this, "Failed to remove preference: " + categoryKey);
        }
    }

    /**
     * True only if the value type is in the list the data manager returns for
     * getValueTypesFor(false).
     */
    protected boolean isValueTypeSupported(ValueType valueType) {
        return ModelRegistry.dataManager.getValueTypesFor(false).contains(valueType);
    }
}
