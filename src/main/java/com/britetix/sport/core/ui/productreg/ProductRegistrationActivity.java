/*
 * Hosts product registration and acts on the launching intent's action: "dismiss" closes the
 * screen at once, "register" shows the registration fragment built from the intent's extras, and
 * any other or missing action leaves the screen with no fragment added.
 */
package com.britetix.sport.core.ui.productreg;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.BaseToolbarActivity;

public class ProductRegistrationActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancel any notification we might have shown
        NotificationManagerCompat.from(this).cancel(105);

        String action = getIntent().getAction();
        if (action != null) {
            if (action.equals("dismiss")) {
                finish();
            }
            else if (action.equals("register")) {
                // Only on first creation: after recreation the fragment manager restores the
                // existing fragment, and adding it again would stack a duplicate.
                if (savedInstanceState == null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Put the registration fragment into the container
                    ft.replace(R.id.container, ProductRegistrationFragment.newInstance(getIntent()));
                    ft.commit();
                }
            }
        }
    }
}
