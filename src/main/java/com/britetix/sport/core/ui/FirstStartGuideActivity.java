/*
 * Runs a paged first-start setup guide where the user picks a product, pairs and connects a device
 * and passes fit checks, then records the outcome and moves on to the next screen. Fragments
 * report back through the implemented callbacks, which update shared flags and the fitCheckResults
 * array. The page change listener reads those flags to rebuild or trim the pages when the user
 * moves past the pairing-result page. Fit-check results persist as a per-product bitmask in
 * session settings and as a byte array across activity recreation. finishSetup saves the mask,
 * updates the first-start flags and starts the following activity.
 */
package com.britetix.sport.core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.ui.ext.ExtendedViewPager;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.ProductDefinition;

/**
 * Implements each GuidePagerAdapter fragment callback interface so the fragments can report
 * product picks, pairing state, connection changes and fit-check results to this activity.
 */
public class FirstStartGuideActivity extends BaseActivity implements GuidePagerAdapter.PickHeadsetFragment.ProductPickListener,
        GuidePagerAdapter.PairingSearchFragment.OnPairingListener, GuidePagerAdapter.PairingConnectFragment.ConnectListener,
        GuidePagerAdapter.FitCheckFragment.OnFitCheckResultListener {
    private GuidePagerAdapter pagerAdapter;
    private ExtendedViewPager viewPager;
    /**
     * Page count the indicators were built for; after each page selection it is compared with the
     * adapter count to detect that pages were added or removed.
     */
    private int pageCount;
    private ImageView[] pageIndicators;
    private int productId;
    private String productName;
    /**
     * Set by onPairingState; together with deviceReady it decides needsUpdate in onConnectChanged.
     */
    private boolean capabilityKnown = false;
    private boolean deviceReady = false;
    private boolean needsUpdate = false;
    /**
     * Set when a paired device reports ready; the next move past the pairing-result page then
     * resets fit checks and removes the headset pages.
     */
    private boolean pendingReconnect = false;
    /**
     * Set when the picked or connected product differs from the current one, so the pages are
     * reloaded for the new product on the next relevant page selection.
     */
    private boolean productChanged = false;
    private boolean fromSupport = false;
    /**
     * True when the activity is recreated from saved state, so the first-start skip prompt is not
     * evaluated again.
     */
    private boolean restoredState = false;
    /**
     * One pass flag per fit check, indexed by page; its length of two fixes how many bits the
     * saved mask and how many bytes the saved array hold.
     */
    private boolean[] fitCheckResults = new boolean[]{false, false}; // default values
    private FitCheckListener fitCheckListener = null;

    public boolean isFromSupport() {
        return fromSupport;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_first_start_guide;
    }

    @Override
    public void onBackPressed() {
        // Outside the support flow, back leaves directly only when every fit check passed and
        // otherwise asks for confirmation; from support it always leaves. Both direct exits pass
        // true, which ends first start for good.
        if (!fromSupport) {
            if (allFitChecksPassed()) {
                finishSetup(true);
            } else {
                showSkipConfirmDialog();
            }
        } else {
            finishSetup(true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Product fields are filled before super.onCreate so that the saved fit-check mask lookup
        // below can use productId.
        loadSavedProduct();
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Missing extras mean the guide was opened as first start rather than from support.
        fromSupport = extras != null ? extras.getBoolean("FROM_SUPPORT") : false;

        if (savedInstanceState != null) {
            restoredState = true;
            // After recreation the results come from the saved byte array, where a byte of 1 means
            // passed, instead of from settings.
            final byte[] byteArray = savedInstanceState.getByteArray("fitCheckOK");

            for (int i = 0; i < byteArray.length; i++) {
                fitCheckResults[i] = byteArray[i] == 1;
            }
        } else if (productId != 0) {
            // On a fresh start the per-product bitmask from settings seeds the results; with no
            // product id every check stays false.
            int fitcheckMask = ModelRegistry.settingsStore.getSessionSettings().getFittingChecks(productId);
            setFitCheckMask(fitcheckMask);
        }
        initViewPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Encodes each result as one byte, so {true, false} becomes {1, 0}, which onCreate
        // decodes.
        final byte[] byteArray = new byte[fitCheckResults.length];

        for (int i = 0; i < fitCheckResults.length; i++) {
            byteArray[i] = (byte) (fitCheckResults[i] ? 1 : 0);
        }

        outState.putByteArray("fitCheckOK", byteArray);
    }

    private void initViewPager() {
        // Reads the stored product again; when none is stored or it is unsupported, a fixed
        // default id and the version reported for it are used.
        productId = ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid();
        productName = ModelRegistry.settingsStore.getHeadsetSettings().getVersion();
        if (productId == 0 || !CapabilityManager.getInstance().isSupportedProduct(productId)) {
            // fall back to the default product
            productId = 2401;
            productName = CapabilityManager.getInstance().getProductIdAndVersion(productId).version;
        }
        // A supported id whose version has no definition is kept, but its version is replaced by
        // the one the capability manager reports for that id.
        if (CapabilityManager.getInstance().findDefinition(productId, productName) == null) {
            productName = CapabilityManager.getInstance().getProductIdAndVersion(productId).version;
        }

        // The skip offer appears at most once on first start. If it was already shown before this
        // launch, the guide closes at once and the pager is never built. A recreated activity skips this.
        if (!fromSupport && !restoredState && ModelRegistry.settingsStore.getSessionSettings().isFirstStart()
                && ModelRegistry.settingsStore.getSessionSettings().isPromptForFirstStart()) {
            if (ModelRegistry.settingsStore.getSessionSettings().isPromptedForFirstStart()) {
                finishSetup(false);
                return;
            } else {
                ModelRegistry.settingsStore.getSessionSettings().setPromptedForFirstStart(true);
                showSkipFirstStartDialog();
            }
        }

        viewPager = (ExtendedViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new GuidePagerAdapter(this, getSupportFragmentManager(), productId, productName);
        viewPager.setAdapter(pagerAdapter);
        // Only the pages next to the current one are kept alive off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The last page shows whether all fit checks passed, seeded from the results restored or
        // loaded in onCreate.
        pagerAdapter.setLastPageResult(allFitChecksPassed());
        setupPageIndicators();
    }

    /**
     * Keeps the indicators and title in step while scrolling and reshapes the pages once the user
     * moves just past the pairing-result page.
     */
    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        public int lastPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Once a drag passes halfway, the next page counts as current, so position 2 with
            // offset 0.6 highlights page 3.
            if (positionOffset > 0.5f) {
                position++;
            }

            if (lastPosition != position) {
                updateIndicators(position);
                setTitle(pagerAdapter.getPageTitle(position));
            }
        }

        @Override
        public void onPageSelected(final int pageIndex) {
            Logger.debug("", String.valueOf(pageIndex));

            // Reaching the page right after the pairing-result page with a reconnect or a product
            // change pending clears every fit check. A product change takes priority and reloads
            // all pages for the new product, while a reconnect alone drops the headset pages and
            // marks the last page failed. Either way the pager then jumps to the wear-guide page.
            if (getFitCheckPageIndex() + 1 == pageIndex && (pendingReconnect || productChanged)) {
                setFitCheckMask(0);

                if (productChanged) {
                    pendingReconnect = false;
                    productChanged = false;
                    pagerAdapter.loadPages(productId, productName);
                } else {
                    pendingReconnect = false;
                    pagerAdapter.removeHeadsetPages();
                    pagerAdapter.setLastPageResult(false);
                }
                viewPager.setCurrentItem(getEndPageIndex(), true);
            } else if (getDonePageIndex() == pageIndex && productChanged) {
                productChanged = false;
                pagerAdapter.loadPages(productId, productName);
            }

            // Pages were added or removed, so the indicators are rebuilt and the selected page is
            // highlighted again.
            if (pageCount != pagerAdapter.getCount()) {
                setupPageIndicators();
                updateIndicators(pageIndex);
            }
        }
    };

    /**
     * Rebuilds one indicator per adapter page; each view's id is set to its page index, which
     * updateIndicators compares with the current position.
     */
    private void setupPageIndicators() {
        final LinearLayout indicatorGroup = (LinearLayout) findViewById(R.id.pageIndicatorBar);
        final LayoutInflater inflater = LayoutInflater.from(this);
        indicatorGroup.removeAllViews();
        pageCount = pagerAdapter.getCount();
        pageIndicators = new ImageView[pageCount];

        for (int i = 0; i < pageIndicators.length; i++) {
            final ImageView view = (ImageView) inflater.inflate(
                    R.layout.layout_page_indicator_bar, indicatorGroup, false);
            indicatorGroup.addView(view);
            view.setId(i);
            pageIndicators[i] = view;
        }
    }

    /**
     * Only the first fitCheckCount entries count, and a count of zero yields true.
     */
    public boolean allFitChecksPassed() {
        boolean result = true;
        for (int i = 0; i < pagerAdapter.fitCheckCount(); i++) {
            result &= fitCheckResults[i];
        }
        return result;
    }

    public int getStartPageIndex() {
        return pagerAdapter.indexOfFitCheck();
    }

    public int getEndPageIndex() {
        return pagerAdapter.indexOfWearGuide();
    }

    /**
     * onPageSelected treats the page after this index as the point where fit checks are reset.
     */
    public int getFitCheckPageIndex() {
        return pagerAdapter.indexOfPairingResult();
    }

    public int getDonePageIndex() {
        return pagerAdapter.indexOfPairingSetup();
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Highlights the indicator whose id equals position and unhighlights the rest, so a position
     * past the last page highlights none.
     */
    private void updateIndicators(int position) {
        for (final ImageView view : pageIndicators) {
            // selected and unselected indicator drawables
            view.setImageResource(view.getId() == position ? 2131230998 : 2131230999);
        }
    }

    /**
     * Clears all results, then marks result i as passed for each set bit i, so 3 (binary 11)
     * passes both checks and 2 passes only the second. Each bit is cleared once handled, so the
     * loop stops after the highest set bit.
     */
    private void setFitCheckMask(int value) {
        for (int i = 0; i < fitCheckResults.length; i++) {
            fitCheckResults[i] = false;
        }

        int index = 0;
        while (value != 0) {
            int mask = (1 << index);
            if ((value & mask) != 0) {
                fitCheckResults[index] = true;
                value &= ~mask;
            }
            index++;
        }
    }

    /**
     * Inverse of setFitCheckMask: {true, false} gives 1 and {true, true} gives 3.
     */
    private int buildFitCheckMask() {
        int value = 0;
        for (int i = 0; i < fitCheckResults.length; i++) {
            if (fitCheckResults[i]) {
                value |= (1 << i);
            }
        }

        return value;
    }

    /**
     * Opens the support URL from the headset's firmware update info when that info is valid and
     * the URL is non-empty, otherwise the URL from the app's string resource.
     */
    private void openFirmwareUpdate(int pid) {
        FirmwareUpdateInfo info = Headset.getInstance().getFirmwareUpdateInfo();
        if (info.isValid() && !TextUtils.isEmpty(info.supportUrl)) {
            startActivity(AppUtils.createViewIntentFromUrl(info.supportUrl));
        } else {
            startActivity(AppUtils.createViewIntentFromUrl(getString(R.string.url_britetix)));
        }
    }

    /**
     * Indexes outside the results array count as passed, so a query for a page without a fit check
     * returns true.
     */
    public boolean isFitCheckPassed(int index) {
        return index < 0 || index >= fitCheckResults.length || fitCheckResults[index];
    }

    /**
     * Saves the mask for a known product, then, on first start outside support, sets the
     * first-start flags and starts either the tour guide or the start pager before closing. True
     * ends first start; false leaves it set and turns on the prompt flag checked in initViewPager
     * on the next launch.
     */
    public void finishSetup(final boolean wasCancelled) {
        if (productId != 0) {
            ModelRegistry.settingsStore.getSessionSettings().setFittingChecks(productId, buildFitCheckMask());
        }

        if (!fromSupport && ModelRegistry.settingsStore.getSessionSettings().isFirstStart()) {
            if (wasCancelled) {
                ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
            } else {
                ModelRegistry.settingsStore.getSessionSettings().setPromptForFirstStart(true);
            }

            Intent intent = null;
            if (ModelRegistry.settingsStore.getSessionSettings().isShowTourGuide()) {
                intent = new Intent(FirstStartGuideActivity.this, TourGuideActivity.class);
            } else {
                intent = new Intent(FirstStartGuideActivity.this, StartPagerActivity.class);
            }
            startActivity(intent);
        }

        finish();
    }

    private void loadSavedProduct() {
        productId = ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid();
        productName = ModelRegistry.settingsStore.getHeadsetSettings().getVersion();
    }

    /**
     * Updates both the fields and the stored headset settings, then asks the data manager to
     * update source definitions and resets the panel value types.
     */
    private void saveProduct(final int pid, String version) {
        productId = pid;
        productName = version;
        ModelRegistry.settingsStore.getHeadsetSettings().setHeadsetPid(productId);
        ModelRegistry.settingsStore.getHeadsetSettings().setVersion(productName);
        ModelRegistry.dataManager.updateSourceDefinitions();

        PanelSelection.resetPanelValueTypes(this);
    }

    /**
     * Only one listener is held; a new one replaces the previous one and receives each in-range
     * fit-check result.
     */
    public void setFitCheckListener(FitCheckListener listener) {
        fitCheckListener = listener;
    }

    /**
     * Shown on back when some fit check has not passed: yes finishes setup with false, and no only
     * dismisses the dialog.
     */
    private void showSkipConfirmDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setTitle(R.string.support_first_start_up);
        alertDialogBuilder
                .setMessage(R.string.dialog_confirm_skip_first_startup).setCancelable(true)
                .setPositiveButton(R.string.dialog_button_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finishSetup(false);
                            }
                        })
                .setNegativeButton(R.string.dialog_button_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // cancel the alert dialog
                            }
                        });

        DialogUtils.showBuilderDialog(alertDialogBuilder);
    }

    /**
     * Offered once on first start: view dismisses and keeps the guide open, and do not view
     * finishes setup with false.
     */
    private void showSkipFirstStartDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.support_first_start_up);
        dialogBuilder.setMessage(R.string.dialog_skip_first_startup)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_button_view,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setNegativeButton(R.string.dialog_button_do_not_view,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finishSetup(false);
                            }
                        });

        DialogUtils.showBuilderDialog(dialogBuilder);
    }

    @Override
    public void onConnectChanged(boolean ready) {
        // needsUpdate requires both a known pairing capability and a ready connection. When it is
        // set, a reconnect is marked pending and the connected device's id and version are
        // compared with the current product. Any difference adopts the device's values and marks a
        // product change, and a pair without a definition shows the outdated dialog.
        deviceReady = ready;
        needsUpdate = capabilityKnown && deviceReady;
        if (needsUpdate) {
            pendingReconnect = true;
            Headset headset = Headset.getInstance();
            final int pid = headset.getIdentity().pid;
            final String version = headset.getIdentity().version;
            Logger.debug("pid=" + String.valueOf(pid), "version=" + version);

            if (pid != productId || version.compareTo(productName) != 0) {
                productId = pid;
                productName = version;
                productChanged = true;

                if (CapabilityManager.getInstance().findDefinition(productId, productName) == null) {
                    showOutdatedDialog(pid, version);
                }
            }
        }
    }

    @Override
    public void onProductPicked(final ProductDefinition productDefinition) {
        // Compares only the id, so picking another version of the same product does not count as a
        // change, though the new version is still saved.
        productChanged = productDefinition.productId != productId;
        saveProduct(productDefinition.productId, productDefinition.version);
    }

    @Override
    public void onPairingState(boolean known) {
        capabilityKnown = known;
    }

    /**
     * Returns the last state passed to onPairingState, which is false until one arrives.
     */
    public boolean isPairingSucceeded() {
        return capabilityKnown;
    }

    @Override
    public void onFitCheckResult(final int page, final boolean ok) {
        Logger.debug("onFitCheckComplete", "(" + String.valueOf(page) + ", " + String.valueOf(ok) + ")");
        // Out-of-range pages are ignored entirely; for a valid page the result is stored,
        // forwarded to the listener, and the last page's pass state is recomputed.
        if (page >= 0 && page < fitCheckResults.length) {
            fitCheckResults[page] = ok;
            if (fitCheckListener != null) {
                fitCheckListener.onFitCheckResult(page, ok);
            }
            pagerAdapter.setLastPageResult(allFitChecksPassed());
        }
    }

    /**
     * The dialog cannot be cancelled; OK opens the firmware page and closes the guide without
     * calling finishSetup, so no fit-check mask or first-start flag is saved.
     */
    private void showOutdatedDialog(final int pid, final String version) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(FirstStartGuideActivity.this);
        final String headsetName = CapabilityManager.getInstance().getProductName(pid);

        builder.setTitle(R.string.outdated_headset_title);
        String outOfDateWarning = String.format(AppLocale.getLocale(),
                getString(R.string.outdated_headset_message), headsetName, version);
        builder.setMessage(outOfDateWarning);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openFirmwareUpdate(pid);
                finish();
            }
        });

        DialogUtils.showBuilderDialog(builder);
    }

    /**
     * Lets a page observe the fit-check results that onFitCheckResult forwards.
     */
    public interface FitCheckListener {
        public void onFitCheckResult(final int page, final boolean ok);
    }
}
