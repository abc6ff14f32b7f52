/*
 * Debug screen that shows the four calibration values as percentages and offers buttons that
 * overwrite them with fixed steps. refreshButtons rebuilds the whole list from
 * ModelRegistry.settingsStore: first a label with the current values, then eight buttons for
 * either the auto or the manual pair, depending on whether auto calibration is enabled. Each
 * button stores one value and then calls updateSourceDefinitions on the data manager. The activity
 * listens for preference changes on the settings store and rebuilds the list on every change, so
 * the label and the button set follow the stored settings.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;

public class CalibrationTestActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Callback run by a button click; addButton always passes 0 as modifier, and none of the
     * actions here read it.
     */
    private interface ButtonAction {
        void onSelected( float modifier );
    }

    /**
     * Holds the label and button rows; emptied and refilled by refreshButtons.
     */
    private LinearLayout container;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calibration_test_activity);
        container = (LinearLayout) findViewById(R.id.calibration_clip_container);
        inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        refreshButtons();
        // Registered after the first refreshButtons, so every later preference change rebuilds the
        // list.
        ModelRegistry.settingsStore.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) this);

    }

    @Override protected void onDestroy() {
        super.onDestroy();

    }

    private void refreshButtons() {
        // Removing all views first keeps repeated refreshes from stacking duplicate rows.
        container.removeAllViews();
        // Each value is read with 8192 as the argument and converted by toPercent, so a stored
        // 6144 shows as 75%.
        addLabel("Calibration values used:\n" + new StringBuffer()
                .append("Auto Walking: " + toPercent(ModelRegistry.settingsStore.getCalibrationSettings().getWalkAutoValue(8192)) + "%\n")
                .append("Auto Running: " + toPercent(ModelRegistry.settingsStore.getCalibrationSettings().getRunAutoValue(8192)) + "%\n")
                .append("Manual Walking: " + toPercent(ModelRegistry.settingsStore.getCalibrationSettings().getWalkManualValue(8192)) + "%\n")
                .append("Manual Running: " + toPercent(ModelRegistry.settingsStore.getCalibrationSettings().getRunManualValue(8192)) + "%\n")
                .toString());
        // Only one set of eight buttons is shown: the auto set when auto calibration is enabled,
        // otherwise the manual set.
        if (ModelRegistry.settingsStore.getCalibrationSettings().isAutoCalibrationEnabled()) {
            addLabel("Autocalibration enabled (manual discarded)");
            // Marks auto walking as calibrated before storing the value; 2048 is a quarter of
            // 8192, so the label then reads 25%.
            addButton("Set Auto calibration walking 25%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoValue(2048);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            // 4096 is half of 8192 and shows as 50%.
            addButton("Set Auto calibration walking 50%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoValue(4096);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            // 6144 is three quarters of 8192 and shows as 75%.
            addButton("Set Auto calibration walking 75%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoValue(6144);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            // 8192 is the full scale used by toPercent and shows as 100%.
            addButton("Set Auto calibration walking 100%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoValue(8192);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            // The running buttons mirror the walking ones but set the running flag and value, with
            // the same 2048, 4096, 6144 and 8192 steps.
            addButton("Set Auto calibration running 25%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoValue(2048);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Auto calibration running 50%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoValue(4096);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Auto calibration running 75%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoValue(6144);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Auto calibration running 100%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoCalibrated(true);
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoValue(8192);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
        } else {
            // Manual buttons store only the value and set no calibrated flag.
            addLabel("Autocalibration disabled (using manual)");
            // 2048 here likewise reads as 25% in the manual walking line of the label.
            addButton("Set Manual calibration walking 25%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(2048);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Manual calibration walking 50%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(4096);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Manual calibration walking 75%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(6144);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Manual calibration walking 100%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(8192);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            // Manual running uses the same four steps as manual walking.
            addButton("Set Manual calibration running 25%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue(2048);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Manual calibration running 50%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue(4096);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Manual calibration running 75%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue(6144);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
            addButton("Set Manual calibration running 100%", new ButtonAction() {
                @Override
                public void onSelected(float modifier) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue(8192);
                    ModelRegistry.dataManager.updateSourceDefinitions();
                }
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshButtons();
    }

    /**
     * Inflates the big-button layout, sets its title and forwards a click to action with modifier
     * 0.
     */
    private void addButton(final String title, final ButtonAction action) {
        View v = inflater.inflate(R.layout.test_layout_big_button, container, false);
        ((TextView) v.findViewById(R.id.text_view_button_title)).setText(title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.onSelected(0);
            }
        });
        container.addView(v);
    }

    private void addLabel(final String title) {
        // Uses the same layout as a button but attaches no click listener, so a label looks like a
        // button that does nothing.
        View v = inflater.inflate(R.layout.test_layout_big_button, container, false);
        ((TextView) v.findViewById(R.id.text_view_button_title)).setText(title);
        container.addView(v);
    }

    private int toPercent(int modifier) {
        // Divides by 8192 as a float, scales to percent and truncates toward zero: 2048 gives 25,
        // and 3000 gives 36 because 36.62 is cut off.
        return (int) (modifier / (float) 8192 * 100);
    }
}
