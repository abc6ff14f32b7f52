/*
 * Shows a crash report passed in through the starting intent, with the "MSG" extra as the summary
 * and the "TRACE" extra as the details.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.britetix.sport.R;

public class CrashActivity extends AppCompatActivity {

    /**
     * Exception message
     */
    private String message;

    /**
     * Stack trace
     */
    private String trace;


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_crash );

        message  = getIntent().getStringExtra( "MSG"   );
        trace    = getIntent().getStringExtra( "TRACE" );

        TextView crashSummary = (TextView) findViewById( R.id.crash_summary );
        crashSummary.setText( message );

        TextView crashDetails = (TextView) findViewById( R.id.crash_details );
        // When the "TRACE" extra is missing, string concatenation turns the null into the text
        // "null" ahead of the separator.
        crashDetails.setText( trace + "\n- - - - - - - - - -\n\n" );
    }

}
