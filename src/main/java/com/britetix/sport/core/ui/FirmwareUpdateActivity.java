/*
 * Starting point for a headset firmware update chosen by the user. onCreate reads the
 * FirmwareUpdateSelection and closes with a toast when its info is missing or invalid, or when the
 * firmware's OTA flag disagrees with the capability data for that pid and version. Firmware
 * without OTA opens the info's support URL and this screen closes. For OTA firmware, a pid that
 * differs from the connected headset's shows a pairing request; otherwise the OTA guide is shown.
 * Showing the guide also starts the EULA screen, and any result other than OK there finishes this
 * activity. Cancelling the pairing request falls through to the guide.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;
import com.britetix.sport.core.model.versioncheck.OtaUpdateGuideScreen;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.PropertyTypes;

public class FirmwareUpdateActivity extends BaseToolbarActivity implements PairingRequestFragment.PairingListener {

    /**
     * Kept so it can be passed to the OTA guide and the EULA screen.
     */
    private FirmwareUpdateSelection selection;
    /**
     * Set only after validation in onCreate; onCancel relies on it.
     */
    private FirmwareUpdateInfo info;

    public static Intent createIntent(final Context context, final FirmwareUpdateSelection selection) {
        final Intent intent = new Intent(context, FirmwareUpdateActivity.class);
        intent.putExtra("BUNDLE_FIRMWARE_UPDATE_SELECTION", selection);
        return intent;
    }

    private void showOtaGuide(final FirmwareUpdateInfo info) {
        // The guide content is looked up by the firmware's pid and version string.
        final OtaUpdateGuideScreen otaGuideScreen = CapabilityManager.getInstance().getOtaUpdateGuideScreen(info.pid, info.version.getVersionString());

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.container,
                OtaGuideFragment.newInstance(otaGuideScreen, selection));
        fragmentTransaction.commit();
        getSupportActionBar().setTitle(otaGuideScreen.getX());
        // The EULA is launched right after the guide is committed, so it appears on top and must
        // be accepted before the guide can be used.
        startEulaAccept();
    }

    private void launchUpdateInstaller(final FirmwareUpdateInfo info) {
        final Intent updateIntent = AppUtils.createViewIntentFromUrl(info.supportUrl);
        // Clears the update notification and closes this screen before handing the support URL to
        // a viewer.
        NotificationController.getInstance().dismissUpdateNotification(this, true);
        finish();
        startActivity(updateIntent);
    }

    @Override
    public void onCancel() {
        // Cancelling the pairing request continues to the OTA guide for the same firmware info.
        showOtaGuide(info);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by startEulaAccept; declining or backing out both end the
        // update flow.
        if (requestCode == 101) {
            if (resultCode != RESULT_OK) {
                Logger.debug("FirmwareUpdateActivity", "User did not accept EULA and can't proceed with the firmware update");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selection must be present as a Parcelable extra under this key, as written by
        // createIntent.
        selection = (FirmwareUpdateSelection) getIntent().getExtras().getParcelable("BUNDLE_FIRMWARE_UPDATE_SELECTION");
        final FirmwareUpdateInfo fi = selection.getInfo();

        if (fi == null || !fi.isValid()) {
            Toast.makeText(this, R.string.fw_update_ota_guide_dialog_generic_failure, Toast.LENGTH_LONG).show();
            finish();
            Logger.error("FirmwareUpdateActivity", "No firmware update info as intent extras, fi=" + fi);
            return;
        }
        this.info = fi;

        // Capability data for the firmware's pid and version decides whether OTA is supported.
        final boolean capabilityOtaSupported =
                CapabilityManager.getInstance().getPropertyTypes(fi.pid, fi.version.getVersionString()).contains(PropertyTypes.OTA_SUPPORT);

        int pid = Headset.getInstance().getIdentity().pid;
        // A mismatch in either direction aborts before any screen is shown.
        if (capabilityOtaSupported != fi.supportsOta) {
            Toast.makeText(this, R.string.fw_update_ota_guide_dialog_generic_failure, Toast.LENGTH_LONG).show();
            finish();
            Logger.error("FirmwareUpdateActivity", "Firmware says it supports OTA, but not defined at supported in capabilities.xml, fi=" + fi);
            return;
        }

        if (fi.supportsOta) {
            // when activity is re-created during runtime, preserve the existing shown fragment in containers
            if (savedInstanceState == null) {
                // Compares the firmware's pid with the connected headset's pid read above.
                if (fi.pid != pid) {
                    showPidMismatch(fi);
                } else {
                    showOtaGuide(fi);
                }
            }
        } else {
            launchUpdateInstaller(fi);
        }
    }

    public void startEulaAccept() {
        final Intent eula = FirmwareEulaAcceptActivity.createIntent(this, selection);
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(eula, 101);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar_non_scrollable;
    }

    /**
     * Builds the mismatch message from the product name for the firmware's pid and passes it as
     * both text arguments of the pairing request.
     */
    private void showPidMismatch(final FirmwareUpdateInfo fi) {
        String productName = CapabilityManager.getInstance().getProductName(fi.pid);
        String mismatchPlease = getString(R.string.fw_update_ota_guide_dialog_product_pid_mismatch, productName);

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.container,
                PairingRequestFragment.newInstance(fi.pid, mismatchPlease, mismatchPlease));
        fragmentTransaction.commit();

        // The title is set here because the pairing fragment does not use the guide screen's
        // title.
        getSupportActionBar().setTitle(R.string.fw_update_ota_guide_screen_title);
    }
}
