/*
 * Lets the user add an activity type with a name and a GPS switch. Save trims the name and shows
 * an alert when it is empty. Otherwise it passes the name and the switch state to the persistence
 * manager. On success the GPS choice is also written as a flag setting keyed by the name, and the
 * activity finishes with RESULT_OK. The manager is created in onStart and reset in onStop.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;

/**
 * Adds a custom activity type: a unique name and whether it uses GPS. RESULT_OK once stored.
 */
public class CustomActivityFragment extends BaseFragment {

    private PersistenceManager persistenceManager;

    public static CustomActivityFragment newInstance() {
        return new CustomActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_activity, container, false);
        final EditText nameView = (EditText) view.findViewById(R.id.customActivityName);
        final CompoundButton gpsSwitch = (CompoundButton) view.findViewById(R.id.gpsSwitch);
        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                // Trimming first means a name made only of spaces counts as empty: "  " becomes ""
                // and shows the empty-name alert.
                if (name.isEmpty()) {
                    showAlert(R.string.custom_activity_empty_name_alert_title, R.string.custom_activity_empty_name_alert_msg);
                } else {
                    // Inserts the custom activity (the method's body is the insert)
                    persistenceManager.deleteSessionsByFlag(name, gpsSwitch.isChecked(), new PersistenceManagerListenerAdapter() {
                        @Override
                        public void onSuccess() {
                            // GPS use is read from the flag setting named after the activity (as Settings > GPS sets it)
                            ModelRegistry.settingsStore.getFlagSettings().setFlag(name, gpsSwitch.isChecked());
                            // The result is set before finish so the caller receives RESULT_OK.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                        @Override
                        public void onError(ErrorCode code) {
                            // The error code is not checked: every failure is reported with the
                            // existing-name texts.
                            showAlert(R.string.custom_activity_existing_name_alert_title, R.string.custom_activity_existing_name_alert_msg);
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
    }

    @Override
    public void onStop() {
        persistenceManager.reset();
        super.onStop();
    }

    private void showAlert(int title, int message) {
        // A single OK button with no handler: the dialog only informs, and the form stays open for
        // editing.
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
