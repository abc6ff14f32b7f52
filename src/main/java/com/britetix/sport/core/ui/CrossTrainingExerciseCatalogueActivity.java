/*
 * Hosts an ExerciseCatalogueFragment created from the starting intent under the base toolbar
 * layout.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class CrossTrainingExerciseCatalogueActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager has already restored the catalogue
        // fragment.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            ExerciseCatalogueFragment fragment = ExerciseCatalogueFragment.newInstance(getIntent());
            fragmentTransaction.replace( R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }
}
