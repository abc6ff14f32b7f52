/*
 * Shows information about one exercise. Reads the exercise id and an optional editing-disabled
 * flag from the launching intent, sets the toolbar title to the exercise name and hosts an
 * ExerciseInfoFragment for that id.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

public class CrossTrainingExerciseInfoActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // "ARG_EXERCISEID" is the same key the exercise config screen uses when it opens this
        // activity.
        final ExerciseCatalogue.ID id = (ExerciseCatalogue.ID)intent.getSerializableExtra("ARG_EXERCISEID");
        final boolean disableEditing = intent.getBooleanExtra("ARG_DISABLE_EDITING", false);

        setTitle(ExerciseCatalogue.getNameResource(id));

        // Adds the fragment only on first creation; after re-creation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.container,
                    ExerciseInfoFragment.newInstance(id, disableEditing));
            fragmentTransaction.commit();
        }
    }
}
