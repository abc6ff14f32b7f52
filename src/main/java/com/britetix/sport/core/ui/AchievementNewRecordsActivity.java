/*
 * Shows an AchievementsNewRecordsFragment for the session id passed in the starting intent and
 * returns that id as the activity result.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

public class AchievementNewRecordsActivity extends NoToolbarActivity {

    /**
     * Stays 0 if there is no starting intent; otherwise it holds the "session_id" extra, or
     * ValueType.SESSION_ID.invalidValue when the extra is absent.
     */
    private long sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // session id from the starting intent
        Intent intent = getIntent();
        if (intent != null) {
            sessionId = intent.getLongExtra( "session_id", (Long) ValueType.SESSION_ID.invalidValue );
        }

        // The id reaches the fragment as an argument; on recreation the restored fragment keeps
        // its arguments, so it is not added again.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment fragment = AchievementsNewRecordsFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putLong( "session_id", sessionId );
            fragment.setArguments( bundle );
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }

        // return the session id if the activity was finished
        Intent intentRes = new Intent();
        intentRes.putExtra( "session_id", sessionId );
        setResult(RESULT_OK, intentRes);
    }
}
