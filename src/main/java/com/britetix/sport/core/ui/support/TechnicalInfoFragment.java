/*
 * Fills the technical information screen with the app version, build date, Android release,
 * connected headset details and storage figures. Headset details are built as an HTML string from
 * the stored connected-headset settings. This happens only when the capability manager supports
 * that pid and a latest product definition matches it; otherwise the unknown text is shown.
 * Database size is shown at once, while the workout count and total duration start as placeholders
 * until an asynchronous session list load calls back.
 */
package com.britetix.sport.core.ui.support;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.versioncheck.FirmwareLanguage;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.ProductDefinition;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TechnicalInfoFragment extends TrackedFragment {

    /**
     * Returns versionName. The suffix is appended when releaseBuild is false, and the unknown
     * text is used if the package lookup fails.
     */
    private String getAppVersion() {
        String result;

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            result = pInfo.versionName;
            if (!BuildConfig.releaseBuild) {
                result = result + " (developer build)";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = getString(R.string.support_technical_unknown);
        }

        return result;
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment TechnicalInfoFragment.
     */
    public static TechnicalInfoFragment newInstance() {
        TechnicalInfoFragment fragment = new TechnicalInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragment = inflater.inflate(R.layout.fragment_technical, container, false);


        // All headset details come from the settings of the connected headset.
        int pid = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedPid();
        String version = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedVersion();
        String serialNumber = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedSerial();
        String sku = ModelRegistry.settingsStore.getHeadsetSettings().getSku();
        String vt = ModelRegistry.settingsStore.getHeadsetSettings().getVariantType();
        int languageId = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedLanguage();

        // Stays as the unknown text when the pid is unsupported or no latest definition has that
        // productId.
        String headsetStr = getString(R.string.support_technical_unknown);

        CapabilityManager capManager = CapabilityManager.getInstance();

        if (capManager.isSupportedProduct(pid)) {

            List<ProductDefinition> products = capManager.getLatestDefinitions();

            // The first matching definition is used and the loop stops there.
            for (ProductDefinition productDefinition : products) {
                if (productDefinition.productId == pid) {

                    // Builds HTML. The display name and firmware version go through the localized
                    // format, and the product id is printed as at least four lowercase hex digits;
                    // for example, pid 42 becomes 002a.
                    headsetStr = String.format(AppLocale.getLocale(),
                            getString(R.string.support_technical_headset_version),
                            productDefinition.getDisplayName(), version)
                            + "<br>" + getString(R.string.support_technical_product_id) + ": <b>"
                            + String.format(AppLocale.getLocale(), "%04x", pid)
                            + "</b>";

                    // Serial is added when non-null, language when its id is nonzero, and SKU and
                    // V/T when neither null nor empty. The language name comes from the firmware
                    // ISO code and is shown in the device's default locale.
                    if (serialNumber != null) {
                        headsetStr += "<br>" + getString(R.string.support_technical_serial_number) + ": <b>"
                                + serialNumber + "</b>";
                    }
                    if (languageId != 0) {
                        headsetStr += "<br>" + getString(R.string.support_technical_language) + ": <b>"
                                + new Locale(new FirmwareLanguage(languageId).getIsoCode()).getDisplayLanguage() + "</b>";
                    }

                    if (!TextUtils.isEmpty(sku)) {
                        headsetStr += "<br>SKU: <b>"
                                + sku
                                + "</b>";
                    }

                    if (!TextUtils.isEmpty(vt)) {
                        headsetStr += "<br>V/T: <b>"
                                + vt
                                + "</b>";
                    }
                    break;
                }
            }
        }

        ((TextView) fragment.findViewById(R.id.version)).setText(getAppVersion());
        ((TextView) fragment.findViewById(R.id.builddate)).setText(ValueFormatter.formatDateTime(new Date(getBuildTime())));
        ((TextView) fragment.findViewById(R.id.android)).setText(Build.VERSION.RELEASE);
        // The two-argument fromHtml exists from API 24; earlier versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) fragment.findViewById(R.id.headset)).setText(Html.fromHtml(headsetStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) fragment.findViewById(R.id.headset)).setText(Html.fromHtml(headsetStr));
        }

        // Count and duration show a placeholder until the asynchronous session load below answers.
        TextView sessions = ((TextView) fragment.findViewById(R.id.storage_sessions));
        sessions.setText("...");

        TextView duration = ((TextView) fragment.findViewById(R.id.storage_duration));
        duration.setText("...");

        Database database = Database.getInstance(getActivity());
        // Size is converted from bytes to megabytes by dividing by 1048576, so 5242880 bytes gives
        // 5.0 before formatting.
        long size = database.getDatabaseSize();
        ((TextView) fragment.findViewById(R.id.storage_mb)).setText(String.format(AppLocale.getLocale(), getString(R.string.support_technical_storage_mb), (float) size / (1024 * 1024)));

        // The Handler binds to the looper of the thread running onCreateView.
        final PersistenceManager persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
        persistenceManager.loadSessionIdsBetween(-1, -1, new PersistenceManagerListenerAdapter() {

            @Override
            public void onSessionList(List<SessionSummary> sessions) {
                // The manager is reset after one result, on both success and error.
                persistenceManager.reset();
                // Results can arrive after the fragment is detached, so the views are updated only
                // while an activity is attached. Durations of all sessions are summed; for
                // example, sessions of 600 and 900 give 1500.
                if (getActivity() != null) {
                    long duration = 0;
                    for (SessionSummary session : sessions) {
                        duration += session.aggregatedData.getDuration();
                    }
                    ((TextView) fragment.findViewById(R.id.storage_sessions)).setText(String.format(AppLocale.getLocale(), getString(R.string.support_technical_storage_workouts), sessions.size()));
                    ((TextView) fragment.findViewById(R.id.storage_duration)).setText(ValueFormatter.formatDuration(duration));
                }
            }

            @Override
            public void onError(IPersistenceManagerListener.ErrorCode code) {
                // On error the placeholders stay on screen.
                persistenceManager.reset();
            }
        });

        return fragment;
    }

    // Fixed build timestamp shown as the build date
    private long getBuildTime() {
        return 1614247200000L;
    }
}
