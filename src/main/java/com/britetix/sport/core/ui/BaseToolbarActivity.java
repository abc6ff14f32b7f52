/*
 * Base activity that, in onCreate, applies the layout from getLayoutResId and installs the toolbar
 * as the action bar, with the up arrow mapped to back. While resumed it connects the shared
 * permission handler to the system dialog: it registers in onResume, unregisters in onPause, and
 * passes results back in onRequestPermissionsResult.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * Activity base with a toolbar: sets the content from getLayoutResId() and the toolbar before the
 * subclass's onCreate code runs.
 */
public class BaseToolbarActivity extends AppCompatActivity {

    /**
     * While the screen is in front, the permissions the permission handler reports missing are
     * asked of the system; its answer goes back to the handler's waiting requests.
     */
    private final Observer permissionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object missing) {
            // Only a non-empty String array leads to a request; any other notification argument is
            // ignored. Request code 1 is never read back, because every result is forwarded
            // whatever its code.
            if (missing instanceof String[] && ((String[]) missing).length > 0) {
                ActivityCompat.requestPermissions(BaseToolbarActivity.this, (String[]) missing, 1);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        PermissionHandlerFactory.getInstance().registerObserver(permissionObserver);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so a paused screen never receives a request to show
        // the dialog.
        PermissionHandlerFactory.getInstance().unregisterObserver(permissionObserver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandlerFactory.getInstance().onPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must exist before setupToolbar, which looks up the toolbar inside it.
        setContentView(getLayoutResId());
        setupToolbar();
    }

    /**
     * The default layout holds a toolbar and a fragment container.
     */
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar;
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // A subclass layout without R.id.toolbar skips this step; the up arrow is then set only if
        // the theme supplies an action bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
