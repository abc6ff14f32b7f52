/*
 * Builds and serves the ordered pages of a first-start setup guide shown in a ViewPager. The order
 * is welcome, an optional location-permission page, a personal profile, a five-step headset
 * pairing block, the wear-guide and fit-check sections, and one final fit-evaluation page.
 * GuidePagerAdapter loads section data from CapabilityManager into a list of PageInfo records,
 * each holding a fragment class and a per-kind index, and getItem and getPageTitle dispatch on
 * that class. The nested fragments are those pages: each reads its section from its arguments,
 * finds the activity's pager by view id, and steers navigation by locking or unlocking swipes and
 * calling setCurrentItem. Hosts that some fragments cast to FirstStartGuideActivity and listener
 * interfaces must provide them, and setPrimaryItem drives each page's onPageSelected hook.
 */
package com.britetix.sport.core.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.audio.ReadoutController;
import com.britetix.sport.core.ui.ext.ExtendedPagerAdapter;
import com.britetix.sport.core.ui.ext.ExtendedViewPager;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.HeadsetStatusView;
import com.britetix.sport.core.ui.panel.PanelViewFactory;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.core.ui.view.FitCheckView;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.FitCheckSection;
import com.britetix.sport.util.headset.FitEvaluateSection;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.HeadsetDataAdapter;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.PairingGuide;
import com.britetix.sport.util.headset.PairingManager;
import com.britetix.sport.util.headset.ProductDefinition;
import com.britetix.sport.util.headset.WearGuideSection;
import com.britetix.sport.util.headset.WelcomeSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages are described by mutable PageInfo records, not by fragment instances. Because
 * getItemPosition reports every fragment as gone, each notifyDataSetChanged makes the pager
 * rebuild its pages through getItem. That is what lets loadPages, removeHeadsetPages and
 * setLastPageResult change the list in place.
 */
public class GuidePagerAdapter extends ExtendedPagerAdapter {
    /**
     * The five pairing classes share one dispatch in getItem and getPageTitle, where
     * PageInfo.index picks the step. removeHeadsetPages also uses this set to find the whole
     * pairing block.
     */
    private static final Set<Class<? extends BaseGuideFragment>> headsetPageClasses =
            new HashSet<>(Arrays.asList(PickHeadsetFragment.class, PairingSetupFragment.class, PairingSearchFragment.class, PairingConnectFragment.class, PairingResultFragment.class));
    /**
     * Used only to resolve title string resources in getPageTitle.
     */
    private final Context context;
    /**
     * Section data is refreshed on every loadPages call; PageInfo.index selects an entry in these
     * lists or a pairing step.
     */
    private WelcomeSection welcomeSection;
    private PairingGuide pairingGuide;
    private List<WearGuideSection> wearSections;
    private List<FitCheckSection> fitCheckSections;
    private List<FitEvaluateSection> evaluateSections;
    /**
     * List order is the adapter position order; getCount, getItem, getPageTitle and getItemTag all
     * index into it directly.
     */
    private List<PageInfo> pages = new ArrayList<>();
    /**
     * lastChangeTime and lastPosition together rate-limit onPageSelected calls in setPrimaryItem.
     */
    private long lastChangeTime = 0;
    private long lastPosition;

    /**
     * Pages are built here, so getCount and getItem are usable as soon as the constructor returns.
     */
    public GuidePagerAdapter(Context context, FragmentManager fm, int productId, String colorVariantId) {
        super(fm);
        this.context = context;
        loadPages(productId, colorVariantId);
    }

    /**
     * pageIndex is ignored because loadPages only ever adds one welcome page, at index 0.
     */
    private Fragment welcomeFragment(int pageIndex) {
        return WelcomeFragment.newInstance(welcomeSection);
    }

    /**
     * Maps a pairing step index to its title. Step 0 uses a fixed string resource, steps 1 to 3
     * use the header, instructions and evaluation sections, and any other value uses completion.
     * This mirrors the dispatch in pairingFragment.
     */
    private int titleResource(int pageIndex) {
        switch (pageIndex) {
            case 0:
                return R.string.pg_hawk_title;
            case 1:
                return pairingGuide.header.titleId;
            case 2:
                return pairingGuide.instructions.titleId;
            case 3:
                return pairingGuide.evaluation.titleId;
            default:
                return pairingGuide.completion.titleId;
        }
    }

    /**
     * pageIndex must lie within wearSections; loadPages creates exactly one page per element, so
     * indexes run from 0 to size minus 1.
     */
    private Fragment wearGuideFragment(int pageIndex) {
        return WearGuideFragment.newInstance(wearSections.get(pageIndex));
    }

    /**
     * The page index is also passed as the check's section index, which FitCheckFragment uses to
     * query and report pass state for that check.
     */
    private Fragment fitCheckFragment(int pageIndex) {
        return FitCheckFragment.newInstance(fitCheckSections.get(pageIndex), pageIndex);
    }

    /**
     * Index 0 yields the failed page and any other index the succeeded page. setLastPageResult
     * uses 1 for success, so evaluateSections needs at least two entries once a success is
     * reported.
     */
    private Fragment evaluateFragment(int pageIndex) {
        return pageIndex == 0 ? FitEvaluateFailedFragment.newInstance(evaluateSections.get(pageIndex)) : FitEvaluateSucceededFragment.newInstance(evaluateSections.get(pageIndex));
    }

    /**
     * Step indexes are 0 for product pick, 1 for setup with the header section, 2 for search with
     * instructions, 3 for connect with evaluation, and anything else for the result with
     * completion. These match the indexes loadPages assigns to the pairing block.
     */
    private Fragment pairingFragment(int pageIndex) {
        return pageIndex == 0 ? PickHeadsetFragment.newInstance() : pageIndex == 1 ? PairingSetupFragment.newInstance(pairingGuide.header) : pageIndex == 2 ? PairingSearchFragment.newInstance(pairingGuide.instructions) : pageIndex == 3 ? PairingConnectFragment.newInstance(pairingGuide.evaluation) : PairingResultFragment.newInstance(pairingGuide.completion);
    }

    /**
     * Rebuilds the whole page list for a product and variant. Example: location permission
     * missing, headset not connected, two wear sections and three fit-check sections gives welcome
     * 0, permission 1, profile 2, pairing 3 to 7, wear 8 and 9, checks 10 to 12, and evaluation
     * 13, for 14 pages. With the permission granted and a headset connected, the same data gives 8
     * pages.
     */
    public void loadPages(int productId, String colorVariantId) {
        Logger.debug("pid=" + productId, "version=" + colorVariantId);
        CapabilityManager cm = CapabilityManager.getInstance();
        welcomeSection = cm.getWelcomeSection(productId, colorVariantId);
        pairingGuide = cm.getPairingGuide(productId, colorVariantId);
        wearSections = cm.getWearGuideSections(productId, colorVariantId);
        fitCheckSections = cm.getFitCheckSections(productId, colorVariantId);
        evaluateSections = cm.getFitEvaluateSections(productId, colorVariantId);
        // Clearing first makes a repeated call replace the pages instead of appending a second
        // copy.
        pages.clear();
        int pageCount = 0;
        pages.add(new PageInfo(WelcomeFragment.class, 0, pageCount++));
        // The permission page is included only when the permission is missing at load time;
        // granting it later does not remove the page until the next loadPages.
        if (!PermissionHandlerFactory.getInstance().hasLocationPermission()) {
            pages.add(new PageInfo(LocationPermissionFragment.class, 0, pageCount++));
        }
        pages.add(new PageInfo(PersonalProfileFragment.class, 0, pageCount++));
        // The pairing block is added only when no headset is connected at load time. Its pages
        // carry the product id as extra, so their tags differ per product.
        if (Headset.getInstance().getState() != IHeadsetData.STATE.CONNECTED) {
            pages.add(new PageInfo(PickHeadsetFragment.class, 0, pageCount++));
            pages.add(new PageInfo(PairingSetupFragment.class, 1, pageCount++, productId));
            pages.add(new PageInfo(PairingSearchFragment.class, 2, pageCount++, productId));
            pages.add(new PageInfo(PairingConnectFragment.class, 3, pageCount++, productId));
            pages.add(new PageInfo(PairingResultFragment.class, 4, pageCount++, productId));
        }
        // One page per wear section, then one per fit-check section, each with its list index, so
        // an empty list adds no pages.
        for (int i = 0; i < wearSections.size(); i++)
            pages.add(new PageInfo(WearGuideFragment.class, i, pageCount++, productId));
        for (int i = 0; i < fitCheckSections.size(); i++)
            pages.add(new PageInfo(FitCheckFragment.class, i, pageCount++, productId));
        // The last page always starts as the failed evaluation page with index 0;
        // setLastPageResult later switches it in place.
        pages.add(new PageInfo(FitEvaluateFailedFragment.class, 0, pageCount++, productId));
        notifyDataSetChanged();
    }

    /**
     * Creates a fresh fragment for a position by checking the page class in a fixed order. The
     * five pairing classes share one branch via headsetPageClasses. Out-of-range positions only
     * log and return null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (0 <= position && position < pages.size()) {
            if (pages.get(position).pageClass.equals(WelcomeFragment.class))
                fragment = welcomeFragment(pages.get(position).index);
            else if (pages.get(position).pageClass.equals(LocationPermissionFragment.class))
                fragment = LocationPermissionFragment.newInstance();
            else if (pages.get(position).pageClass.equals(PersonalProfileFragment.class))
                fragment = PersonalProfileFragment.newInstance();
            else if (headsetPageClasses.contains(pages.get(position).pageClass))
                fragment = pairingFragment(pages.get(position).index);
            else if (pages.get(position).pageClass.equals(WearGuideFragment.class))
                fragment = wearGuideFragment(pages.get(position).index);
            else if (pages.get(position).pageClass.equals(FitCheckFragment.class))
                fragment = fitCheckFragment(pages.get(position).index);
            else if (pages.get(position).pageClass.equals(FitEvaluateFailedFragment.class))
                fragment = evaluateFragment(pages.get(position).index);
            else if (pages.get(position).pageClass.equals(FitEvaluateSucceededFragment.class))
                fragment = evaluateFragment(pages.get(position).index);
            // The tag logged here is the same one getItemTag returns for this position.
            Logger.debug("getItem(" + position + ") -> ", pages.get(position).tag);
        } else Logger.debug("Request for fragment out of bound", String.valueOf(position));
        return fragment;
    }

    /**
     * No bounds check, so an invalid position throws IndexOutOfBoundsException from List.get. Tags
     * have the form class name, optional product id, then index; for example, product id 7 at
     * pairing step 1 gives "PairingSetupFragment-7-1".
     */
    @Override
    public String getItemTag(int position) {
        return pages.get(position).tag;
    }

    /**
     * Uses the same class dispatch as getItem, but returns a title string. It returns null for
     * out-of-range positions and for a class no branch matches.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (0 <= position && position < pages.size()) {
            if (pages.get(position).pageClass.equals(WelcomeFragment.class))
                return context.getString(welcomeSection.titleId);
            else if (pages.get(position).pageClass.equals(LocationPermissionFragment.class))
                return context.getString(R.string.title_location_permission);
            else if (pages.get(position).pageClass.equals(PersonalProfileFragment.class))
                return context.getString(R.string.title_s2);
            else if (headsetPageClasses.contains(pages.get(position).pageClass))
                return context.getString(titleResource(pages.get(position).index));
            else if (pages.get(position).pageClass.equals(WearGuideFragment.class))
                return context.getString(wearSections.get(pages.get(position).index).titleId);
            else if (pages.get(position).pageClass.equals(FitCheckFragment.class))
                return context.getString(fitCheckSections.get(pages.get(position).index).titleId);
            else if (pages.get(position).pageClass.equals(FitEvaluateFailedFragment.class))
                return context.getString(evaluateSections.get(pages.get(position).index).titleId);
            else if (pages.get(position).pageClass.equals(FitEvaluateSucceededFragment.class))
                return context.getString(evaluateSections.get(pages.get(position).index).titleId);
        } else Logger.debug("Request for Title out of bounds", String.valueOf(position));
        return null;
    }

    /**
     * Position of the first fit-check page, or -1 when there are no fit-check sections.
     */
    public int indexOfFitCheck() {
        return indexOfPage(FitCheckFragment.class);
    }

    /**
     * Counts the loaded sections, not pages; after loadPages both numbers are equal.
     */
    public int fitCheckCount() {
        return fitCheckSections.size();
    }

    public int indexOfWearGuide() {
        return indexOfPage(WearGuideFragment.class);
    }

    /**
     * Returns -1 when the pairing block was never added or has been removed by removeHeadsetPages.
     */
    public int indexOfPairingResult() {
        return indexOfPage(PairingResultFragment.class);
    }

    public int indexOfPairingSetup() {
        return indexOfPage(PairingSetupFragment.class);
    }

    /**
     * Linear scan returning the position of the first page whose class equals pageClass, or -1.
     * PairingConnectFragment calls it through the pager's adapter to find its own position.
     */
    private int indexOfPage(Class pageClass) {
        int index = 0;
        for (PageInfo info : pages) {
            if (info.pageClass.equals(pageClass))
                return index;
            index++;
        }
        return -1;
    }

    /**
     * Drops the whole pairing block and renumbers the remaining pages' positions from 0. Matches
     * are collected first and removed afterwards, because removing inside the for-each loop would
     * throw ConcurrentModificationException.
     */
    public void removeHeadsetPages() {
        List<PageInfo> remList = new ArrayList<>();
        for (PageInfo info : pages) {
            if (headsetPageClasses.contains(info.pageClass)) {
                remList.add(info);
            }
        }
        Logger.debug("Nothing to remove", String.valueOf(remList.isEmpty()));
        // With nothing removed, no refresh is triggered, so calling this twice is harmless.
        if (!remList.isEmpty()) {
            pages.removeAll(remList);
            // For example, with welcome, profile, five pairing pages and three further pages, the
            // last three move from positions 7 to 9 down to 2 to 4.
            int index = 0;
            for (PageInfo page : pages) {
                page.position = index++;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Switches the final evaluation page between its failed (index 0) and succeeded (index 1)
     * variants by mutating that PageInfo. It assumes the last page is the evaluation page;
     * loadPages always appends it last, so the list is never empty.
     */
    public void setLastPageResult(boolean succeded) {
        Logger.debug("(" + String.valueOf(succeded) + ")", "");
        PageInfo lastPage = pages.get(pages.size() - 1);
        boolean changed = false;
        if (succeded) {
            // changed is computed before the class is overwritten, so repeating the same result
            // does not trigger a redundant rebuild.
            changed = lastPage.pageClass != FitEvaluateSucceededFragment.class;
            lastPage.pageClass = FitEvaluateSucceededFragment.class;
            lastPage.index = 1;
        } else {
            changed = lastPage.pageClass != FitEvaluateFailedFragment.class;
            lastPage.pageClass = FitEvaluateFailedFragment.class;
            lastPage.index = 0;
        }
        // The tag must be recomputed after the class and index change; otherwise getItemTag would
        // keep reporting the old variant.
        lastPage.position = pages.size() - 1;
        lastPage.updateTag();
        // notifyDataSetChanged makes the pager call getItem again for this position;
        // evaluateFragment then builds the other fragment type from the new index.
        if (changed)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Reporting every object as POSITION_NONE forces the pager to destroy and re-create all pages
     * on each notifyDataSetChanged. This keeps shown fragments in line with the mutated page list.
     */
    @Override
    public int getItemPosition(Object object) {
        Logger.debug("", "NOT FOUND!");
        return POSITION_NONE;
    }

    /**
     * The pager calls setPrimaryItem repeatedly for the same page, so onPageSelected is forwarded
     * only on a position change or when at least 100 ms have passed since the last forwarded call.
     * Example: forwarded at 1000 ms for position 5, a call at 1050 ms is skipped, and a call at
     * 1120 ms is forwarded again. Every page fragment extends BaseGuideFragment, so the cast
     * holds.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        BaseGuideFragment fragment = (BaseGuideFragment) object;
        long time = UptimeClock.uptimeMillis();
        // The timestamp and position are updated only when the call is forwarded, so the 100 ms
        // window is measured from the last call that fired.
        if ((time - lastChangeTime) >= 100 || lastPosition != position) {
            lastChangeTime = time;
            lastPosition = position;
            fragment.onPageSelected();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug("position", String.valueOf(position) + " tag=" + ((Fragment) object).getTag());
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Mutable descriptor for one pager page. setLastPageResult rewrites pageClass and index, and
     * removeHeadsetPages rewrites position.
     */
    private static class PageInfo {
        /**
         * Selects both the fragment type getItem creates and the title branch in getPageTitle.
         */
        public Class<? extends BaseGuideFragment> pageClass;
        public String tag;
        /**
         * Holds the adapter position after renumbering by removeHeadsetPages or setLastPageResult.
         */
        public int position;
        public int index;
        /**
         * Product id for product-specific pages, or null for pages built with the three-argument
         * constructor; a non-null value becomes part of the tag.
         */
        public Integer extra;

        public PageInfo(Class<? extends BaseGuideFragment> pageClass, int index, int position) {
            this.pageClass = pageClass;
            this.index = index;
            this.extra = null;
            updateTag();
        }

        public PageInfo(Class<? extends BaseGuideFragment> pageClass, int index, int position, int extra) {
            this.pageClass = pageClass;
            this.index = index;
            this.extra = extra;
            updateTag();
        }

        /**
         * Must run after any change to pageClass, index or extra. Example: class FitCheckFragment,
         * extra 7, index 2 gives "FitCheckFragment-7-2"; with extra null, WelcomeFragment index 0
         * gives "WelcomeFragment-0".
         */
        public void updateTag() {
            if (extra!=null)
                tag = pageClass.getSimpleName() + "-" + extra + "-" + String.valueOf(index);
            else
                tag = pageClass.getSimpleName() + "-" + String.valueOf(index);
        }
    }

    /**
     * Common base for every page; the adapter calls onPageSelected from setPrimaryItem, possibly
     * several times for the same page. Implementations therefore check their own visibility and
     * keep repeated calls idempotent where needed.
     */
    static abstract class BaseGuideFragment extends TrackedFragment {
        public abstract void onPageSelected();
    }

    /**
     * Shows the introduction and next-step texts of a WelcomeSection passed through the fragment
     * arguments.
     */
    public static class WelcomeFragment extends BaseGuideFragment {
        private WelcomeSection section;

        public static WelcomeFragment newInstance(WelcomeSection section) {
            Bundle args = new Bundle();
            args.putParcelable("welcome_section", section);
            WelcomeFragment fragment = new WelcomeFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_guide, container, false);
            ((TextView) view.findViewById(R.id.introduction)).setText(section.introductionId);
            ((TextView) view.findViewById(R.id.next)).setText(section.nextId);
            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("welcome_section", section);
        }

        /**
         * The section is always read from the arguments Bundle; the copy stored in
         * onSaveInstanceState is not read back here.
         */
        private void loadArguments(Bundle savedInstanceState) {
            section = getArguments().getParcelable("welcome_section");
        }

        @Override
        public void onPageSelected() {
        }
    }

    /**
     * Shows up to three image-and-caption items of a WearGuideSection. Slots without an item are
     * hidden, and items beyond the third are not shown.
     */
    public static class WearGuideFragment extends BaseGuideFragment {
        private WearGuideSection section;

        public static WearGuideFragment newInstance(WearGuideSection section) {
            Bundle args = new Bundle();
            args.putParcelable("wear_section", section);
            WearGuideFragment fragment = new WearGuideFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Logger.debug("savedInstanceState != null", String.valueOf(savedInstanceState != null));
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The three fixed slot ids in the layout; slot i shows items.get(i).
            int[] ids = {R.id.wg_section_1, R.id.wg_section_2, R.id.wg_section_3};
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_wear_guide, container, false);

            for (int i = 0; i < ids.length; i++) {
                ViewGroup sectionView = (ViewGroup) view.findViewById(ids[i]);
                if (i < section.items.size()) {
                    ImageView imageView = (ImageView) sectionView.findViewById(R.id.image);
                    imageView.setImageResource(section.items.get(i).imageId);
                    WebView textView = (WebView) sectionView.findViewById(R.id.caption);
                    // The caption is turned into HTML by prefixing a style string and replacing
                    // newlines with br tags, because HTML rendering in a WebView would otherwise
                    // collapse line breaks. The asset base URL lets relative references in that
                    // HTML resolve against the app's assets.
                    String data = getString(R.string.wg_caption_style) + getString(section.items.get(i).captionId).replaceAll("\n", "<br>");
                    textView.loadDataWithBaseURL("file:///android_asset", data, "text/html", "utf-8", null);
                } else sectionView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("wear_section", section);
        }

        private void loadArguments(Bundle savedInstanceState) {
            section = getArguments().getParcelable("wear_section");
        }

        @Override
        public void onPageSelected() {
        }

    }

    /**
     * Runs one fit check. A tap on the countdown view starts a timed check against the section's
     * thresholds, and its outcome is reported to the host as a per-section pass or fail. Failure
     * or disconnection opens a dialog that offers jumping to the end page or trying again.
     */
    public static class FitCheckFragment extends BaseGuideFragment {
        private HeadsetStatusView statusView;
        private FitCheckView countDownView;
        private ExtendedViewPager pager;
        private FitCheckSection checkSection;
        private int sectionIndex = 0;
        /**
         * True from a started check until its finish or disconnect callback; the callbacks ignore
         * events while it is false, so a late callback after a reset has no effect.
         */
        private boolean counting = false;
        /**
         * Once true, taps no longer start a check. onCreate initialises it from the host's
         * recorded pass state, so an already passed check is shown as done.
         */
        private volatile boolean succeeded = false;
        private OnFitCheckResultListener listener;
        private FirstStartGuideActivity activity;
        /**
         * Starts a check only when none is running and this check has not passed. Swiping is
         * locked for the duration so the user stays on the page. The listener is attached just
         * before start2 so the result reaches this fragment.
         */
        private final View.OnClickListener startClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!counting && !succeeded) {
                    counting = true;
                    countDownView.setCountDownListener(countDownListener);
                    countDownView.setThresholds(checkSection.reqConnect, checkSection.reqFitOk, checkSection.reqQuality);
                    countDownView.start2();
                    pager.setSwipeEnabled(false);
                    ReadoutController.getInstance().onReadoutRequested(ReadoutController.READOUT.MUSIC_IN_17_SECONDS);
                }
            }
        };
        /**
         * Receives the countdown outcome. Success is reported immediately; failure is reported
         * only from the failure dialog's buttons.
         */
        private final FitCheckView.CountDownListener countDownListener = new FitCheckView.CountDownListener() {
            @Override
            public void onFinished(boolean succeded) {
                // The pager is unlocked before acting on the result, so a later page change from a
                // dialog button is not blocked.
                if (counting) {
                    counting = false;
                    pager.setSwipeEnabled(true);
                    succeeded = succeded;
                    if (succeeded) {
                        if (listener != null) {
                            listener.onFitCheckResult(sectionIndex, succeeded);
                        }
                        Logger.debug("fitCheckSucceeded", "(" + String.valueOf(listener != null) + ")");
                    } else {
                        Logger.debug("fitCheckFailed", "(" + String.valueOf(listener != null) + ")");
                        showFailedDialog();
                    }
                }
            }

            // A disconnection during a check cancels it: the view is reset, the readout is
            // stopped, and the no-connection dialog is shown instead of a failure.
            @Override
            public void onDisconnected() {
                if (counting) {
                    Logger.debug("fitCheckDisconnected", "(" + String.valueOf(listener != null) + ")");
                    counting = false;
                    pager.setSwipeEnabled(true);
                    succeeded = false;
                    countDownView.reset();
                    ReadoutController.getInstance().stopCurrentReadout();
                    showNoConnectionDialog();
                }
            }
        };

        /**
         * index is the fit-check section index; it is stored so it survives as an argument and
         * later identifies this check to the host.
         */
        public static FitCheckFragment newInstance(FitCheckSection section, int index) {
            Bundle args = new Bundle();
            args.putParcelable("check_section", section);
            args.putInt("section_index", index);

            FitCheckFragment fragment = new FitCheckFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The host must be both an OnFitCheckResultListener and a FirstStartGuideActivity;
         * otherwise a ClassCastException with a descriptive message is thrown. onCreate
         * dereferences activity on a fresh start, so it depends on this having run first.
         */
        @Override
        protected void attachListener(Context context) {
            Logger.debug("", "");
            super.attachListener(context);
            try {
                listener = (OnFitCheckResultListener) context;
                activity = (FirstStartGuideActivity) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement onFitCheckResultListener");
            }
        }

        /**
         * The pager is found by view id in the host activity's layout, so that layout must contain
         * R.id.viewPager.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Logger.debug("mCheckIndex", String.valueOf(sectionIndex));
            pager = (ExtendedViewPager) activity.findViewById(R.id.viewPager);
        }

        /**
         * On re-creation, section, index and the counting and succeeded flags come from the saved
         * state. On a fresh start they come from the arguments and the host.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                Logger.debug("savedInstanceState", "!=null");
                checkSection = savedInstanceState.getParcelable("check_section");
                sectionIndex = savedInstanceState.getInt("section_index");
                counting = savedInstanceState.getBoolean("counting");
                succeeded = savedInstanceState.getBoolean("succeeded");
            } else {
                Logger.debug("savedInstanceState", "==null");
                checkSection = getArguments().getParcelable("check_section");
                sectionIndex = getArguments().getInt("section_index");
                counting = false;
                // A check counts as already passed only when the host reports it passed and the
                // guide was not opened from support; from support every check starts unpassed.
                succeeded = !activity.isFromSupport() && activity.isFitCheckPassed(sectionIndex);
            }
        }

        /**
         * Builds the view from the current flags. A restored running check gets its countdown
         * listener back, and a passed check is shown in its finished state through resetTimer.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Logger.debug("mCheckIndex", String.valueOf(sectionIndex));
            View view = inflater.inflate(R.layout.fragment_fitcheck_guide, container, false);
            statusView = (HeadsetStatusView) view.findViewById(R.id.connection_status);
            countDownView = (FitCheckView) view.findViewById(R.id.count_down_view);
            countDownView.setOnClickListener(startClickListener);
            if (counting)
                countDownView.setCountDownListener(countDownListener);
            if (succeeded)
                countDownView.resetTimer(succeeded);
            Spanned instruction;
            Spanned evaluation;
            // The flag-taking Html.fromHtml overload exists from API 24; older versions use the
            // single-argument form with the same legacy parsing.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                instruction = Html.fromHtml(getString(checkSection.instructionId), Html.FROM_HTML_MODE_LEGACY);
                evaluation = Html.fromHtml(getString(checkSection.evaluationId), Html.FROM_HTML_MODE_LEGACY);
            } else {
                instruction = Html.fromHtml(getString(checkSection.instructionId));
                evaluation = Html.fromHtml(getString(checkSection.evaluationId));
            }
            ((TextView) view.findViewById(R.id.instruction)).setText(instruction);
            ((TextView) view.findViewById(R.id.evaluation)).setText(evaluation);
            return view;
        }

        /**
         * A running check is stopped here. Its readout is stopped only when the activity itself is
         * finishing, so a fragment destroyed by rebuilding pages leaves the readout alone. Swiping
         * is always re-enabled so a destroyed check cannot leave the pager locked.
         */
        @Override
        public void onDestroy() {
            Logger.debug("mCheckIndex", String.valueOf(sectionIndex));
            if (counting) {
                if (getActivity() != null && getActivity().isFinishing())
                    ReadoutController.getInstance().stopCurrentReadout();
                if (countDownView != null)
                    countDownView.stop();
            }
            if (pager != null)
                pager.setSwipeEnabled(true);
            super.onDestroy();
        }

        /**
         * Clearing the view's listeners keeps countdown or tap events from reaching a detached
         * fragment.
         */
        @Override
        public void onDetach() {
            Logger.debug("mCheckIndex", String.valueOf(sectionIndex));
            if (countDownView != null) {
                countDownView.setOnClickListener(null);
                countDownView.setCountDownListener(null);
            }
            super.onDetach();
        }

        /**
         * The status view is active only between onResume and onPause.
         */
        @Override
        public void onPause() {
            Logger.debug("mCheckIndex", String.valueOf(sectionIndex));
            if (statusView != null) {
                statusView.onDeactivated();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (statusView != null) {
                statusView.onActivated();
            }
        }

        /**
         * Saves both flags so the saved-state branch of onCreate can restore a running or passed
         * check.
         */
        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            Logger.debug("mCheckIndex", String.valueOf(sectionIndex));
            savedInstanceState.putParcelable("check_section", checkSection);
            savedInstanceState.putInt("section_index", sectionIndex);
            savedInstanceState.putBoolean("counting", counting);
            savedInstanceState.putBoolean("succeeded", succeeded);
        }

        /**
         * Both buttons report this check as failed. The positive button also jumps to the host's
         * end page; the negative one only closes the dialog so the user can start again.
         */
        private void showNoConnectionDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.calibration_no_connection_head);
            builder.setMessage(R.string.calibration_no_connection_text);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.show_me_how, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onFitCheckResult(sectionIndex, false);
                    }
                    // The target index comes from the host, not the adapter, so it stays correct
                    // after pages are removed only if the host recomputes it.
                    pager.setCurrentItem(activity.getEndPageIndex(), true);
                }
            });
            builder.setNegativeButton(R.string.dialog_button_try_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onFitCheckResult(sectionIndex, false);
                    }
                    dialog.dismiss();
                }
            });
            DialogUtils.showBuilderDialog(builder);
        }

        /**
         * Same button layout as the no-connection dialog, but each button first resets the
         * countdown view so a new check can start from a clean state.
         */
        private void showFailedDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(checkSection.failedTitleId);
            builder.setMessage(checkSection.failedMessageId);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.show_me_how, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug("Button+", "resetView");
                    countDownView.reset();
                    if (listener != null) {
                        listener.onFitCheckResult(sectionIndex, false);
                    }
                    pager.setCurrentItem(activity.getEndPageIndex(), true);
                }
            });
            builder.setNegativeButton(R.string.dialog_button_try_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug("Button-", "resetView");
                    countDownView.reset();
                    if (listener != null) {
                        listener.onFitCheckResult(sectionIndex, false);
                    }
                    dialog.dismiss();
                }
            });
            DialogUtils.showBuilderDialog(builder);
        }

        @Override
        public void onPageSelected() {
        }

        /**
         * Implemented by the host; index is the fit-check section index and succeded the outcome.
         */
        public interface OnFitCheckResultListener {
            public void onFitCheckResult(int index, boolean succeded);
        }

    }

    /**
     * Final page after failed checks. It lists one action for each check that has not passed yet
     * and updates the list live through the host's FitCheckListener callback.
     */
    public static class FitEvaluateFailedFragment extends BaseGuideFragment implements FirstStartGuideActivity.FitCheckListener {
        /**
         * Two button slots. Action index i belongs to fit check i and to clickListeners[i].
         */
        private static final int[] actionButtonIds = {R.id.fit_check_action_1, R.id.fit_check_action_2};
        private ExtendedViewPager pager;
        private FitEvaluateSection evaluateSection;
        private FirstStartGuideActivity activity;
        /**
         * Pass state per check, indexed like the fit-check sections; attachListener fills it and
         * onFitCheckResult updates it.
         */
        private boolean[] actionResults = new boolean[actionButtonIds.length];
        /**
         * Action 0 jumps to the host's start page index; action 1 moves back one page from the
         * current item.
         */
        private final View.OnClickListener[] clickListeners = {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(activity.getStartPageIndex(), true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    }
                }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            Logger.debug("", "");
            super.onActivityCreated(savedInstanceState);
            pager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Logger.debug("", "");
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Logger.debug("", "");
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_fitcheck_failed, container, false);
            ((TextView) view.findViewById(R.id.header)).setText(evaluateSection.headerId);
            setupButtons(view);
            return view;
        }

        /**
         * Unregistering here means check results arriving while this page is paused do not call
         * setupButtons on it.
         */
        @Override
        public void onPause() {
            Logger.debug("", "");
            activity.setFitCheckListener(null);
            super.onPause();
        }

        /**
         * Registered only while resumed, so getView in onFitCheckResult has a view to update.
         */
        @Override
        public void onResume() {
            Logger.debug("", "");
            super.onResume();
            activity.setFitCheckListener(this);
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("evaluate_section", evaluateSection);
        }

        public static FitEvaluateFailedFragment newInstance(FitEvaluateSection section) {
            Bundle args = new Bundle();
            args.putParcelable("evaluate_section", section);
            FitEvaluateFailedFragment fragment = new FitEvaluateFailedFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadArguments(Bundle savedInstanceState) {
            evaluateSection = getArguments().getParcelable("evaluate_section");
        }

        @Override
        protected void attachListener(Context context) {
            super.attachListener(context);
            activity = (FirstStartGuideActivity) context;
            // The pass state of each check is taken from the activity at attach time.
            // onFitCheckResult keeps it current afterwards.
            for (int i = 0; i < actionResults.length; i++) {
                actionResults[i] = activity.isFitCheckPassed(i);
            }
        }

        /**
         * Fills the button slots in order with the actions of checks that have not passed.
         * Example: results {true, false} with two action texts puts action 1 on the first button
         * and hides the second. {false, false} shows action 0 then action 1, and {true, true}
         * hides both.
         */
        private void setupButtons(View container) {
            int index = 0;
            for (int actionButtonId : actionButtonIds) {
                TextView button = (TextView) container.findViewById(actionButtonId);
                // skip the actions of checks that already passed
                while (index < actionResults.length) {
                    if (actionResults[index])
                        index++;
                    else break;
                }
                // A slot with no remaining unpassed action is hidden.
                if (index < evaluateSection.actionTextIds.size()) {
                    button.setText(evaluateSection.actionTextIds.get(index));
                    button.setOnClickListener(clickListeners[index]);
                } else button.setVisibility(View.GONE);
                // index advances past the action just used, so the next slot continues with the
                // following check.
                index++;
            }
        }

        @Override
        public void onPageSelected() {
        }

        /**
         * Records the new result for check index and rebuilds the buttons from the current view.
         */
        @Override
        public void onFitCheckResult(int index, boolean succeded) {
            actionResults[index] = succeded;
            setupButtons(getView());
        }
    }

    /**
     * Final page after successful checks. It shows header and footer texts, an optional live
     * heart-rate panel and a done button that makes the host finish setup with true.
     */
    public static class FitEvaluateSucceededFragment extends BaseGuideFragment {
        private FitEvaluateSection evaluateSection;
        private FirstStartGuideActivity activity;
        private HeadsetStatusView statusView;
        private final View.OnClickListener doneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishSetup(true);
            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ExtendedViewPager pager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Logger.debug("savedInstanceState != null", String.valueOf(savedInstanceState != null));
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Logger.debug("savedInstanceState != null", String.valueOf(savedInstanceState != null));
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_fitcheck_succeeded, container, false);
            statusView = (HeadsetStatusView) view.findViewById(R.id.connection_status);
            ((TextView) view.findViewById(R.id.header)).setText(evaluateSection.headerId);
            ((TextView) view.findViewById(R.id.footer)).setText(evaluateSection.footerId);
            ((TextView) view.findViewById(R.id.btnDone)).setOnClickListener(doneClickListener);
            // The value container is optional in the layout, and the panel is added only when the
            // section configures a heart-rate panel; otherwise the container is hidden.
            ViewGroup valueSection = (ViewGroup) view.findViewById(R.id.value);
            if (valueSection != null) {
                if (evaluateSection.heartRatePanel != 0) {
                    FrameLayout panel = PanelViewFactory.create(view.getContext(), R.layout.layout_panel_small, ValueType.HR);
                    // The panel's option arrow is hidden when that view exists in the panel
                    // layout.
                    View arrowView = panel.findViewById(R.id.optionArrowImageView);
                    if (arrowView != null)
                        arrowView.setVisibility(View.GONE);
                    valueSection.addView(panel);
                } else
                    valueSection.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Panels under this fragment's root view are active only while resumed, matching the
         * status view's activation.
         */
        @Override
        public void onPause() {
            ValueFormatter.setPanelsActive((ViewGroup) getView(), false);
            if (statusView != null)
                statusView.onDeactivated();
            super.onPause();
        }

        @Override
        public void onResume() {
            ValueFormatter.setPanelsActive((ViewGroup) getView(), true);
            if (statusView != null) {
                statusView.onActivated();
            }
            super.onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("evaluate_section", evaluateSection);
        }

        public static FitEvaluateSucceededFragment newInstance(FitEvaluateSection section) {
            Bundle args = new Bundle();
            args.putParcelable("evaluate_section", section);
            FitEvaluateSucceededFragment fragment = new FitEvaluateSucceededFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadArguments(Bundle savedInstanceState) {
            evaluateSection = getArguments().getParcelable("evaluate_section");
        }

        /**
         * The host is cast without a catch, so a host of another type fails with a plain
         * ClassCastException.
         */
        @Override
        protected void attachListener(Context context) {
            super.attachListener(context);
            activity = (FirstStartGuideActivity) context;
        }

        @Override
        public void onPageSelected() {
        }
    }

    /**
     * First pairing step: lists the pairable products, and tapping one tells the host the choice
     * and advances one page.
     */
    public static class PickHeadsetFragment extends BaseGuideFragment {
        private ExtendedViewPager pager;
        private ProductPickListener listener;

        public static PickHeadsetFragment newInstance() {
            return new PickHeadsetFragment();
        }

        /**
         * While visible, the left swipe stays disabled and only tapping a product moves on. Once
         * another page is primary, the left swipe is re-enabled.
         */
        @Override
        public void onPageSelected() {
            if (pager != null) {
                if (isVisible()) {
                    pager.setLeftSwipeEnabled(false);
                    pager.setSwipeEnabled(true);
                } else {
                    pager.setLeftSwipeEnabled(true);
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            pager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_pick_headset,
                    container, false);
            LinearLayout list = (LinearLayout) view.findViewById(R.id.content);

            // Rows are built from CapabilityManager's pairable definitions; an empty result leaves
            // the list empty.
            for (final ProductDefinition definition : CapabilityManager.getInstance().getPairableDefinitions()) {
                RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.layout_pick_headset_list_item, null);
                TextView title = (TextView) item.findViewById(R.id.titleTextView);
                title.setText(definition.getDisplayName());
                ImageView image = (ImageView) item.findViewById(R.id.iconImageView);
                image.setImageResource(definition.getIcon());

                // The left swipe is re-enabled before advancing, since onPageSelected disabled it
                // while this page was shown.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onProductPicked(definition);
                        pager.setLeftSwipeEnabled(true);
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                });
                // A separator goes before every row except the first, so separators appear only
                // between items.
                if (list.getChildCount() > 0) {
                    View separator = inflater.inflate(R.layout.layout_list_separator, list, false);
                    list.addView(separator);
                }
                list.addView(item);
            }
            return view;
        }

        @Override
        protected void attachListener(Context context) {
            super.attachListener(context);
            try {
                listener = (ProductPickListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnPickProductListener");
            }
        }

        public interface ProductPickListener {
            void onProductPicked(ProductDefinition product);
        }
    }

    /**
     * Second pairing step: shows up to two image-and-caption items and a start button that
     * advances one page.
     */
    public static class PairingSetupFragment extends BaseGuideFragment {
        private PairingGuide.TitledSection section;
        private ExtendedViewPager pager;

        private final View.OnClickListener nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        };

        /**
         * Unlocks every swipe direction, undoing locks set by neighbouring pairing pages.
         */
        @Override
        public void onPageSelected() {
            if (isVisible() && pager != null) {
                pager.setSwipeEnabled(true);
                pager.setLeftSwipeEnabled(true);
                pager.setRightSwipeEnabled(true);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            pager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Two fixed slots; slots without an item are hidden and items beyond the second are
            // not shown.
            int[] ids = {R.id.pair_setup_section_1, R.id.pair_setup_section_2};
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_pairing_setup, container, false);

            for (int i = 0; i < ids.length; i++) {
                ViewGroup sectionView = (ViewGroup) view.findViewById(ids[i]);
                if (i < section.items.size()) {
                    ((ImageView) sectionView.findViewById(R.id.image)).setImageResource(section.items.get(i).imageId);
                    ((WebView) sectionView.findViewById(R.id.caption)).loadDataWithBaseURL(
                            "file:///android_asset",
                            getString(R.string.wg_caption_style) + getString(section.items.get(i).captionId).replaceAll("\n", "<br>")
                            , "text/html", "utf-8", null);
                } else sectionView.setVisibility(View.GONE);
            }

            ((TextView) view.findViewById(R.id.btnStart)).setOnClickListener(nextClickListener);

            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("pair_section", section);
        }

        public static PairingSetupFragment newInstance(PairingGuide.TitledSection section) {
            Bundle args = new Bundle();
            args.putParcelable("pair_section", section);
            PairingSetupFragment fragment = new PairingSetupFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadArguments(Bundle savedInstanceState) {
            section = getArguments().getParcelable("pair_section");
        }
    }

    /**
     * Third pairing step. It makes sure Bluetooth is on, then pairs the host's product through a
     * PairingManager. Callbacks report the outcome to the host and move to the connect page on
     * success or skip to the result page on timeout.
     */
    public static class PairingSearchFragment extends BaseGuideFragment {
        private PairingGuide.ExtendedSection section;
        private OnPairingListener listener = null;
        private ExtendedViewPager pager;
        private PairingManager connector;
        private BluetoothAdapter bluetoothAdapter;
        private FirstStartGuideActivity activity;
        /**
         * Holds the host's product id, compared against each definition's productId in tryConnect.
         */
        private int productIndex;
        /**
         * Given the block order search, connect, result: a timeout moves two pages ahead to the
         * result page, and a connection moves one page ahead to the connect page. The host is told
         * the state first. The page moves only while the fragment is added.
         */
        private final PairingManager.PairingListener connectorCallback = new PairingManager.PairingListener() {
            @Override
            public void onTimeout() {
                listener.onPairingState(false);
                if (isAdded())
                    pager.setCurrentItem(pager.getCurrentItem() + 2, true);

            }

            @Override
            public void onConnected() {
                listener.onPairingState(true);
                if (isAdded())
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        };

        /**
         * Starts pairing with the first of the latest definitions whose productId matches the
         * host's product. If none matches, nothing starts and the swipe state is left unchanged.
         */
        private void tryConnect() {
            CapabilityManager manager = CapabilityManager.getInstance();
            for (ProductDefinition def : manager.getLatestDefinitions()) {
                if (productIndex == def.productId) {
                    // Swiping is locked before pairing starts; leaving the page requires one of
                    // the pairing callbacks or the onActivityResult paths.
                    pager.setSwipeEnabled(false);
                    connector.setListener(connectorCallback);
                    connector.startPairing(def, 240000);
                    break;
                }
            }
        }

        /**
         * Acts only when visible. With Bluetooth off, it asks the system to enable it and
         * continues in onActivityResult under request code 1042; otherwise it starts pairing at
         * once.
         */
        @Override
        public void onPageSelected() {
            if (isVisible()) {
                // Because setPrimaryItem can call this again after 100 ms, repeated selection may
                // request enabling or pairing again.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enable, 1042);   // callback to onActivityResult
                } else {
                    tryConnect();
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            pager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
        }

        /**
         * Handles the Bluetooth enable request. Enabled with a bonded device jumps to the host's
         * fit-check page, enabled without one starts pairing, and declined goes back one page.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1042) {
                if (bluetoothAdapter.isEnabled()) {
                    // A bonded device skips the rest of the pairing block.
                    if (connector.hasBondedDevice()) {
                        pager.setCurrentItem(((FirstStartGuideActivity) getActivity()).getFitCheckPageIndex(), true);
                    } else
                        tryConnect();
                } else
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        }


        /**
         * Each fragment instance owns its own PairingManager; onDestroy stops its pairing.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
            connector = new PairingManager(getActivity());
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_pairing_guide, container, false);
            ((TextView) view.findViewById(R.id.connecting_header)).setText(section.getTextId(PairingGuide.SectionTag.HEADER));
            ((TextView) view.findViewById(R.id.connecting_footer)).setText(section.getTextId(PairingGuide.SectionTag.NOTE));
            ((TextView) view.findViewById(R.id.pairing_text_upper)).setText(section.getTextId(PairingGuide.SectionTag.INSTRUCTION));
            ((TextView) view.findViewById(R.id.pairing_text_lower)).setText(section.getTextId(PairingGuide.SectionTag.STATE));
            View animView = view.findViewById(R.id.pairing_view_anim);
            // The animation view is hidden when the section has no STATE text; retry is never
            // offered on this page.
            if (!section.containsTag(PairingGuide.SectionTag.STATE)) {
                animView.setVisibility(View.GONE);
            }
            TextView retryView = (TextView) view.findViewById(R.id.btnRetry);
            retryView.setVisibility(View.GONE);

            return view;
        }

        /**
         * Stopping here ends a pending pairing when the page is destroyed, including when the
         * adapter rebuilds pages.
         */
        @Override
        public void onDestroy() {
            Logger.debug("", "");
            connector.stopPairing();
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("pair_section", section);
        }

        public static PairingSearchFragment newInstance(PairingGuide.ExtendedSection section) {
            Bundle args = new Bundle();
            args.putParcelable("pair_section", section);
            PairingSearchFragment fragment = new PairingSearchFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadArguments(Bundle savedInstanceState) {
            section = getArguments().getParcelable("pair_section");
        }

        /**
         * The host must be a FirstStartGuideActivity implementing OnPairingListener; the product
         * id is read from it once, at attach time.
         */
        @Override
        protected void attachListener(Context context) {
            super.attachListener(context);
            try {
                activity = (FirstStartGuideActivity) context;
                listener = (OnPairingListener) context;
                productIndex = activity.getProductId();
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement onPairingListener");
            }
        }

        public interface OnPairingListener {
            public void onPairingState(boolean state);
        }
    }

    /**
     * Fourth pairing step: waits until the headset reports CONNECTED, then tells the host and
     * moves to the page right after this one.
     */
    public static class PairingConnectFragment extends BaseGuideFragment {
        private PairingGuide.ExtendedSection section;
        private ExtendedViewPager pager;
        private ConnectListener listener = null;
        /**
         * Headset state listener registered while this fragment is resumed. A resumed page need
         * not be the one on screen, so it acts only when the pager's current item is this page.
         */
        private final IHeadsetData headsetListener = new HeadsetDataAdapter() {
            @Override
            public void onStateChanged2(IHeadsetData.STATE state, HeadsetIdentity identity) {
                if (IHeadsetData.STATE.CONNECTED == state) {
                    if (pager.getCurrentItem() == ((GuidePagerAdapter) pager.getAdapter()).indexOfPage(PairingConnectFragment.class)) {
                        onConnected();
                    }
                }
            }
        };

        /**
         * While visible, swiping is locked until connection. If the headset is already connected,
         * onConnected is posted to run after the current call returns instead of changing pages
         * inside setPrimaryItem.
         */
        @Override
        public void onPageSelected() {
            if (isVisible()) {
                pager.setSwipeEnabled(false);
                if (Headset.getInstance().getState() == IHeadsetData.STATE.CONNECTED) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            onConnected();
                        }
                    });
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            pager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_pairing_guide, container, false);
            ((TextView) view.findViewById(R.id.connecting_header)).setText(section.getTextId(PairingGuide.SectionTag.HEADER));
            ((TextView) view.findViewById(R.id.connecting_footer)).setText(section.getTextId(PairingGuide.SectionTag.NOTE));
            ((TextView) view.findViewById(R.id.pairing_text_upper)).setText(section.getTextId(PairingGuide.SectionTag.INSTRUCTION));
            ((TextView) view.findViewById(R.id.pairing_text_lower)).setText(section.getTextId(PairingGuide.SectionTag.STATE));
            View animView = view.findViewById(R.id.pairing_view_anim);
            if (!section.containsTag(PairingGuide.SectionTag.STATE)) {
                animView.setVisibility(View.GONE);
            }
            TextView retryView = (TextView) view.findViewById(R.id.btnRetry);
            retryView.setVisibility(View.GONE);
            return view;
        }

        /**
         * Removing the listener while paused stops headset events from moving the pager for an
         * inactive page.
         */
        @Override
        public void onPause() {
            Headset.getInstance().removeDataListener(headsetListener);
            super.onPause();
        }

        /**
         * An already connected headset needs no listener, so onConnected is posted directly;
         * otherwise the listener waits for the state change.
         */
        @Override
        public void onResume() {
            if (Headset.getInstance().getState() == IHeadsetData.STATE.CONNECTED) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onConnected();
                    }
                });
            } else {
                Headset.getInstance().addDataListener(headsetListener);
            }
            super.onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("pair_section", section);
        }

        /**
         * Tells the host the headset is connected and moves one past this page's own position; for
         * example, connect at 6 goes to 7, the result page.
         */
        private void onConnected() {
            Logger.debug("CONNECTED", "");
            listener.onConnectChanged(true);
            pager.setCurrentItem(((GuidePagerAdapter) pager.getAdapter()).indexOfPage(PairingConnectFragment.class) + 1, true);
        }

        public static PairingConnectFragment newInstance(PairingGuide.ExtendedSection section) {
            Bundle args = new Bundle();
            args.putParcelable("pair_section", section);
            PairingConnectFragment fragment = new PairingConnectFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadArguments(Bundle savedInstanceState) {
            section = getArguments().getParcelable("pair_section");
        }

        /**
         * The host must be a FirstStartGuideActivity and a ConnectListener. Attaching also reports
         * not connected, so the host's connect state starts false each time this page is attached.
         */
        @Override
        protected void attachListener(Context context) {
            super.attachListener(context);
            try {
                FirstStartGuideActivity activity = (FirstStartGuideActivity) context;
                listener = (ConnectListener) context;
                listener.onConnectChanged(false);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement onConnectListener");
            }
        }

        public interface ConnectListener {
            public void onConnectChanged(boolean state);
        }
    }

    /**
     * Last pairing step: shows success or failure text. After a success it advances automatically
     * after 5000 ms; after a failure it may offer a retry button that jumps to the host's done
     * page.
     */
    public static class PairingResultFragment extends BaseGuideFragment {
        private PairingGuide.ExtendedSection section;
        private ExtendedViewPager pager;
        private FirstStartGuideActivity activity;
        /**
         * Non-null while an automatic advance may be pending; startTimer and cancelTimer replace
         * or clear it.
         */
        private CountDownTimer timer;

        /**
         * Cancelling also re-enables the right swipe that onPageSelected disabled.
         */
        private void cancelTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
                pager.setRightSwipeEnabled(true);
            }
        }

        /**
         * While visible, it refreshes the result text, arms the automatic advance on success, and
         * disables the right swipe. When not visible, any pending advance is cancelled.
         */
        @Override
        public void onPageSelected() {
            if (isVisible() && activity != null && pager != null) {
                if (isAdded() && getView() != null) {
                    setupRetry(getView());
                }
                // startTimer cancels any earlier timer, so a repeated selection restarts the 5000
                // ms delay instead of stacking timers.
                if (activity.isPairingSucceeded())
                    startTimer(5000);
                // Overall swiping is enabled, undoing the lock set by the connect page.
                pager.setRightSwipeEnabled(false);
                pager.setSwipeEnabled(true);
            } else {
                cancelTimer();
            }

        }

        /**
         * activity and pager are also assigned in onCreateView, which runs before this method and
         * needs activity for setupRetry.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            activity = (FirstStartGuideActivity) getActivity();
            pager = (ExtendedViewPager) activity.findViewById(R.id.viewPager);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadArguments(savedInstanceState);
            // the instance is not kept; only its construction is needed
            new PairingManager(getActivity());
        }

        /**
         * activity must be set before setupRetry, which reads the host's pairing result.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_pairing_guide, container, false);
            activity = (FirstStartGuideActivity) getActivity();
            pager = (ExtendedViewPager) activity.findViewById(R.id.viewPager);

            ((TextView) view.findViewById(R.id.connecting_header)).setText(section.getTextId(PairingGuide.SectionTag.HEADER));
            ((TextView) view.findViewById(R.id.connecting_footer)).setText(section.getTextId(PairingGuide.SectionTag.NOTE));
            ((TextView) view.findViewById(R.id.pairing_text_lower)).setText(section.getTextId(PairingGuide.SectionTag.STATE));
            View animView = view.findViewById(R.id.pairing_view_anim);
            if (!section.containsTag(PairingGuide.SectionTag.STATE)) {
                animView.setVisibility(View.GONE);
            }

            // The retry button is configured here for the first view and again in onPageSelected,
            // since the pairing result can change after the view is built.
            setupRetry(view);

            return view;
        }

        /**
         * Cancelling prevents a pending automatic advance from moving the pager after this
         * fragment is gone.
         */
        @Override
        public void onDestroy() {
            Logger.debug("", "");
            cancelTimer();
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("pair_section", section);
        }

        public static PairingResultFragment newInstance(PairingGuide.ExtendedSection section) {
            Bundle args = new Bundle();
            args.putParcelable("pair_section", section);
            PairingResultFragment fragment = new PairingResultFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadArguments(Bundle savedInstanceState) {
            section = getArguments().getParcelable("pair_section");
        }

        /**
         * Sets the upper text to the SUCCEEDED or FAILED section text from the host's pairing
         * result. The retry button is shown only after a failure when the section has FAILED text.
         */
        private void setupRetry(View view) {
            TextView text = (TextView) view.findViewById(R.id.pairing_text_upper);
            if (activity.isPairingSucceeded())
                text.setText(section.getTextId(PairingGuide.SectionTag.SUCCEEDED));
            else
                text.setText(section.getTextId(PairingGuide.SectionTag.FAILED));
            TextView retryView = (TextView) view.findViewById(R.id.btnRetry);
            // On success, or when no FAILED text exists, the button is hidden and no click
            // listener is attached.
            if (activity.isPairingSucceeded() || !section.containsTag(PairingGuide.SectionTag.FAILED)) {
                retryView.setVisibility(View.GONE);
            } else {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pager != null) {
                            pager.setRightSwipeEnabled(true);
                            pager.setCurrentItem(activity.getDonePageIndex(), true);
                        }
                    }
                });
            }
        }

        /**
         * Arms a one-shot automatic advance, cancelling any timer already running.
         */
        private void startTimer(long millisInFuture) {
            if (timer != null)
                timer.cancel();
            // Using the total duration as the tick interval means onTick does no intermediate
            // work; with 5000 ms, onFinish fires once, 5000 ms after start.
            timer = new CountDownTimer(millisInFuture, millisInFuture) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The right swipe is re-enabled before advancing one page, undoing the lock
                    // from onPageSelected.
                    pager.setRightSwipeEnabled(true);
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }.start();
        }
    }
}
