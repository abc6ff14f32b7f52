/*
 * Hosts a CircuitTrainingEditorFragment built from the starting intent in a non-scrollable toolbar
 * layout and saves its edits when the user presses back.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class CrossTrainingEditorActivity extends BaseToolbarActivity {

    @Override
    public void onBackPressed() {
        // fetch container fragment
        Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // saveChanges runs before super.onBackPressed handles the press; if the container holds
        // some other fragment, nothing is saved.
        if (containerFragment instanceof CircuitTrainingEditorFragment) {
            ((CircuitTrainingEditorFragment)containerFragment).saveChanges();
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        // The non-scrollable variant of the toolbar layout; the editor fragment fills
        // R.id.container.
        return R.layout.activity_base_toolbar_non_scrollable;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Only on first creation; after recreation the fragment manager restores the editor, and
        // replacing it would discard that restored state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace( R.id.container, CircuitTrainingEditorFragment.fromIntent( getIntent() ) );
            fragmentTransaction.commit();
        }
    }
}
