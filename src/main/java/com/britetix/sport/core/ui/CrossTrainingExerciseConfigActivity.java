/*
 * Hosts a CrossTrainingExerciseConfigFragment created from the starting intent in the
 * non-scrollable toolbar layout.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class CrossTrainingExerciseConfigActivity extends BaseToolbarActivity {

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_base_toolbar_non_scrollable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager has already restored the config
        // fragment together with its state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace( R.id.container, CrossTrainingExerciseConfigFragment.newInstance(getIntent()) );
            fragmentTransaction.commit();
        }
    }
}
