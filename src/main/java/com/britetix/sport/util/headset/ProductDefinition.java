/*
 * Loads one headset product's description from three XML streams (resources, capabilities and
 * policies) into an object keyed by product id and version. Each load method builds an anonymous
 * XmlParseTask. Its onStartTag collects values into the task's own staging fields whenever the
 * element path matches a known one. Its onEndDocument copies them into this object only if
 * getParsed() is true at that point; otherwise this object keeps its earlier values. Each root
 * element must carry this object's pid and version, or IncompatibleProductFileException is thrown
 * from the callback. The three loaders write separate groups of fields, so they can run in any
 * order, and a repeated call replaces what the previous call of the same loader set.
 */
package com.britetix.sport.util.headset;

import android.support.v4.util.ArrayMap;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateNotificationContent;
import com.britetix.sport.core.model.versioncheck.OtaUpdateGuideScreen;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.StringUtils;
import com.britetix.sport.util.XmlParseTask;
import com.britetix.sport.util.XmlPathTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;

/**
 * Before any load succeeds, the collections are empty, the text resource ids hold
 * R.string.empty_string, and the numeric values are 0.
 */
public class ProductDefinition {

    /**
     * Static, so one set is shared by every instance; the loaders fill only the per-instance
     * policyPermissions, never this one.
     */
    public final static Set<PolicyPermission> ALL_POLICY_PERMISSIONS = new HashSet<>();

    /**
     * productId and version are fixed at construction, and each loaded file's root must carry
     * these exact values in its pid and version attributes.
     */
    public final int productId;
    public final String version;
    /**
     * Written by loadResources from the headset match attribute and compiled case-insensitively;
     * it can be null until getMatchPattern replaces it.
     */
    private Pattern matchPattern;
    private int icon;
    private int battery;
    /**
     * Stays R.string.empty_string until a resources file with a headset element loads
     * successfully.
     */
    private int displayNameRes = R.string.empty_string;
    private String displayName = "";
    public final Set<SettingType> settingTypes = new HashSet<>();
    /**
     * Only settings whose element carried a codes attribute get an entry here, so a SettingType
     * can be in settingTypes yet missing from this map.
     */
    public final Map<SettingType, Set<Integer>> settingCodes = new ArrayMap<>();
    public final Set<PropertyTypes> propertyTypes = new HashSet<>();
    public final Set<BodyConfigType> bodyConfigTypes = new HashSet<>();
    /**
     * A metric from the body_data section lands here only when it lists no activitycodes;
     * properties whose name is also a ValueType are added here too.
     */
    public final Set<ValueType> valueTypes = new HashSet<>();
    /**
     * Metrics that declared activitycodes, each mapped to its parsed code set; the metric branch
     * does not also add these to valueTypes.
     */
    public final Map<ValueType, Set<Integer>> valueActivityCodes = new ArrayMap<>();
    /**
     * Maps an exercise id from the capabilities file to its delay (0 when the delay attribute is
     * absent); getExerciseDelay and hasExercise read it.
     */
    public final Map<Integer, Integer> exerciseDelays = new ArrayMap<>();
    /**
     * The guide and support fields are final and are refilled in place by loadResources (cleared
     * lists, reset or copyFrom objects), so references held by other code stay current.
     */
    public final List<SectionEntry> tourPages = new ArrayList<>();
    public final WelcomeSection welcome = new WelcomeSection();
    public final OtaUpdateGuideScreen otaGuide = new OtaUpdateGuideScreen();
    public final ConnectionStatusPanel connectionStatusPanel = new ConnectionStatusPanel();
    public final FindMyHeadsetMapAssets findMyHeadsetMapAssets = new FindMyHeadsetMapAssets();
    public final FirmwareUpdateNotificationContent firmwareUpdateNotification = new FirmwareUpdateNotificationContent();
    public final PairingGuide pairingGuide = new PairingGuide();
    public final List<WearGuideSection> wearGuideSections = new ArrayList<>();
    public final List<FitCheckSection> fitCheckSections = new ArrayList<>();
    public final List<FitEvaluateSection> fitEvaluateSections = new ArrayList<>();
    public final List<SupportSection> supportSections = new ArrayList<>();
    /**
     * Pedometer calibration texts, taken from the description-walking and description-running
     * elements.
     */
    private int walkingDescriptionRes = R.string.empty_string;
    private int runningDescriptionRes = R.string.empty_string;
    public final Set<PolicyPermission> policyPermissions = new HashSet<>();

    public int getRunningDescriptionRes() {
        return runningDescriptionRes;
    }

    public int getWalkingDescriptionRes() {
        return walkingDescriptionRes;
    }

    /**
     * Only sets the identity; all other content comes from the load methods.
     */
    public ProductDefinition(final int productId, final String version) {
        this.productId = productId;
        this.version = version;
    }

    /**
     * Swaps a null pattern for one compiled from an empty string, so callers never get null. The
     * pattern is null before loadResources succeeds, or after it succeeds with no match attribute.
     * This fallback is compiled without CASE_INSENSITIVE.
     */
    public Pattern getMatchPattern() {
        if (this.matchPattern == null) {
            this.matchPattern = Pattern.compile("");
        }
        return this.matchPattern;
    }

    /**
     * Comes from the capabilities root's battery attribute; it is 0 when that attribute is absent
     * or before loadCapabilities succeeds.
     */
    public int getBattery() {
        return this.battery;
    }

    /**
     * Already resolved to text through the application context at parse time, so later resource
     * changes do not affect it.
     */
    public String getDisplayName() {
        return this.displayName;
    }

    public int getDisplayNameRes() {
        return this.displayNameRes;
    }

    private static class IncompatibleProductFileException extends IOException {
        public IncompatibleProductFileException(final int myProductId, final String myVersion, final int matchProductId, final String matchVersion) {
            super("ID or version does not match. Expected:" + myProductId + "_" + myVersion + ", got " + matchProductId + "_" + matchVersion);
        }
    }

    /**
     * Returns whatever getParsed() reports after run(); the headset identity, guides, panels and
     * calibration texts change only if that was true at document end.
     */
    public boolean loadResources(final InputStream resADStream) {
        final XmlParseTask p = new XmlParseTask(resADStream) {
            // Staging copies of every resource field; nothing here reaches the product unless
            // onEndDocument sees a successful parse.
            final List<SectionEntry> pages = new ArrayList<>();
            final WelcomeSection welcomePages = new WelcomeSection();
            final PairingGuide pairing = new PairingGuide();
            final OtaUpdateGuideScreen ota = new OtaUpdateGuideScreen();
            final FirmwareUpdateNotificationContent fwUpdate = new FirmwareUpdateNotificationContent();
            final ConnectionStatusPanel connectionStatusPanel = new ConnectionStatusPanel();
            final FindMyHeadsetMapAssets findMyHeadsetMapAssets = new FindMyHeadsetMapAssets();
            final List<WearGuideSection> wearGuides = new ArrayList<>();
            final List<FitCheckSection> fitChecks = new ArrayList<>();
            final List<FitEvaluateSection> fitEvals = new ArrayList<>();
            final List<SupportSection> supportSections = new ArrayList<>();
            int calRunningRes = R.string.empty_string;
            int calWalkingRes = R.string.empty_string;
            int displayNameRes = R.string.empty_string;
            String displayName = "";
            // Used when no headset element appears: match stays an empty string and icon stays 0.
            String match = "";
            int icon = 0;

            @Override
            @SneakyThrows
            protected void onStartTag(XmlPullParser parser, XmlPathTracker xmlPathTracker) {
                // The depth given to isAtPath equals the number of segments in its path. A missing
                // pid becomes the default 0 from parseIntOrDefault, and a missing version never
                // equals this version, so either mismatch throws before any other element is read.
                if (xmlPathTracker.isAtPath(1, "/resources")) {
                    final int pid = StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "pid"), 0);
                    final String version = parser.getAttributeValue(null, "version");
                    if (ProductDefinition.this.productId != pid || !ProductDefinition.this.version.equals(version)) {
                        throw new IncompatibleProductFileException(ProductDefinition.this.productId, ProductDefinition.this.version, pid, version);
                    }
                } else if (xmlPathTracker.isAtPath(2, "/resources/headset")) {
                    // The headset name's resource id also becomes the connection panel's message
                    // and the find-my-headset title, and is resolved to a string immediately.
                    displayNameRes = AppUtils.parseResourceId(parser.getAttributeValue(null, "name"));
                    connectionStatusPanel.setMessageResId(displayNameRes);
                    findMyHeadsetMapAssets.setTitleResId(displayNameRes);
                    displayName = App.getAppContext().getString(displayNameRes);
                    // getAttributeValue returns null for an absent match attribute, which
                    // onEndDocument turns into a null pattern.
                    match = parser.getAttributeValue(null, "match");
                    icon = AppUtils.parseResourceId(parser.getAttributeValue(null, "icon"));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/tour-guide/page")) {
                    // Each tour page appends one entry, so tourPages keeps the page order of the
                    // file.
                    SectionEntry circuitEntry = new SectionEntry();
                    circuitEntry.titleResId = AppUtils.parseResourceId(parser.getAttributeValue(null, "title"));
                    circuitEntry.section.imageId = AppUtils.parseResourceId(parser.getAttributeValue(null, "image"));
                    circuitEntry.section.captionId = AppUtils.parseResourceId(parser.getAttributeValue(null, "caption"));
                    pages.add(circuitEntry);
                } else if (xmlPathTracker.isAtPath(3, "/resources/guides/welcome")) {
                    // A repeated welcome element overwrites these three ids, so only the last one
                    // counts.
                    welcomePages.titleId = AppUtils.parseResourceId(parser.getAttributeValue(null, "title"));
                    welcomePages.introductionId = AppUtils.parseResourceId(parser.getAttributeValue(null, "introduction"));
                    welcomePages.nextId = AppUtils.parseResourceId(parser.getAttributeValue(null, "continue"));
                } else if (xmlPathTracker.isAtPath(3, "/resources/guides/pairing-guide")) {
                    // familyPid becomes pairing.status, 0 when absent; a non-numeric value throws
                    // NumberFormatException, and this method does not catch it.
                    final String fam = parser.getAttributeValue(null, "familyPid");
                    pairing.status = fam != null ? Integer.parseInt(fam) : 0;
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/pairing-guide/startPage")) {
                    pairing.header.titleId = AppUtils.parseResourceId(parser.getAttributeValue(null, "title"));
                } else if (xmlPathTracker.isAtPath(5, "/resources/guides/pairing-guide/startPage/paragraph")) {
                    pairing.header.items.add(
                            new BaseSection(
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "caption")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "image"))));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/pairing-guide/pairingPage")) {
                    // Each pairingPage appends an INSTRUCTION entry and then a STATE entry while
                    // overwriting the title. Two pairingPage elements therefore give four entries
                    // under the second title.
                    pairing.instructions.titleId = AppUtils.parseResourceId(parser.getAttributeValue(null, "title"));
                    pairing.instructions.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.INSTRUCTION,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "instruction"))));
                    pairing.instructions.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.STATE,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "state"))));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/pairing-guide/connectingPage")) {
                    // Appends HEADER, INSTRUCTION, STATE and NOTE entries in that fixed order,
                    // adding each one even when its attribute is absent.
                    pairing.evaluation.titleId = AppUtils.parseResourceId(parser.getAttributeValue(null, "title"));
                    pairing.evaluation.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.HEADER,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "header"))));
                    pairing.evaluation.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.INSTRUCTION,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "instruction"))));
                    pairing.evaluation.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.STATE,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "state"))));
                    pairing.evaluation.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.NOTE,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "note"))));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/pairing-guide/evalPage")) {
                    // Appends SUCCEEDED then FAILED entries to the completion part, in the same
                    // appending way as the pages above.
                    pairing.completion.titleId = AppUtils.parseResourceId(parser.getAttributeValue(null, "title"));
                    pairing.completion.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.SUCCEEDED,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "succeeded"))));
                    pairing.completion.entries.add(
                            new PairingGuide.TaggedSection(
                                    PairingGuide.SectionTag.FAILED,
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "failed"))));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/wear-guide/page")) {
                    // Each page opens a new WearGuideSection; its paragraph children are attached
                    // by the next branch.
                    wearGuides.add(new WearGuideSection(AppUtils.parseResourceId(parser.getAttributeValue(null, "title"))));
                } else if (xmlPathTracker.isAtPath(5, "/resources/guides/wear-guide/page/paragraph")) {
                    // A paragraph joins the most recently added page; the isEmpty check keeps
                    // get(size - 1) from being called with index -1.
                    if (!wearGuides.isEmpty()) {
                        final WearGuideSection wearGuideSection = wearGuides.get(wearGuides.size() - 1);
                        wearGuideSection.items.add(
                                new BaseSection(
                                        AppUtils.parseResourceId(parser.getAttributeValue(null, "caption")),
                                        AppUtils.parseResourceId(parser.getAttributeValue(null, "image"))));
                    }
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/fitcheck-guide/page")) {
                    // The req_connect, req_fitok and req_quality values fall back to 0 through
                    // parseIntOrDefault when the attribute is missing.
                    fitChecks.add(
                            new FitCheckSection(
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "title")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "instruction")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "evaluation")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "fail_title")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "fail_remedy")),
                                    StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "req_connect"), 0),
                                    StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "req_fitok"), 0),
                                    StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "req_quality"), 0)));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/fitevaluate-guide/passedPage")) {
                    // Both passedPage and failedPage append to fitEvals, marked by the leading
                    // true or false. A failed page carries no footer or value, so those are passed
                    // as 0.
                    fitEvals.add(
                            new FitEvaluateSection(
                                    true, AppUtils.parseResourceId(parser.getAttributeValue(null, "title")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "header")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "footer")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "value"))));
                } else if (xmlPathTracker.isAtPath(4, "/resources/guides/fitevaluate-guide/failedPage")) {
                    fitEvals.add(
                            new FitEvaluateSection(
                                    false, AppUtils.parseResourceId(parser.getAttributeValue(null, "title")),
                                    AppUtils.parseResourceId(parser.getAttributeValue(null, "header")),
                                    0,
                                    0));
                } else if (xmlPathTracker.isAtPath(6, "/resources/guides/fitevaluate-guide/failedPage/fitchecks/fitcheck")) {
                    // The section most recently appended to fitEvals is the failedPage that
                    // encloses this fitcheck, so each fitcheck title is added to that page's
                    // actionTextIds.
                    if (!fitEvals.isEmpty()) {
                        FitEvaluateSection fitEvaluateSection = fitEvals.get(fitEvals.size() - 1);
                        fitEvaluateSection.actionTextIds.add(AppUtils.parseResourceId(parser.getAttributeValue(null, "title")));
                    }
                } else if (xmlPathTracker.isAtPath(3, "/resources/support/online-help")) {
                    try {
                        // The id attribute is upper-cased and matched to a SUPPORTITEM constant;
                        // an id with no matching constant makes valueOf throw
                        // IllegalArgumentException, and the entry is skipped with a warning.
                        final SupportSection.SUPPORTITEM id = SupportSection.SUPPORTITEM.valueOf(StringUtils.toUpperEnglish(parser.getAttributeValue(null, "id")));
                        supportSections.add(
                                new SupportSection(
                                        id,
                                        AppUtils.parseResourceId(parser.getAttributeValue(null, "title")),
                                        AppUtils.parseResourceId(parser.getAttributeValue(null, "url"))));
                    } catch (IllegalArgumentException e) {
                        Logger.warn("parsing permissions, unknown: ", parser.getAttributeValue(null, "name"));
                    }
                } else if (xmlPathTracker.isAtPath(3, "/resources/pedometer-calibration/description-running")) {
                    // A repeated element overwrites the earlier text id; the same holds for the
                    // walking description below.
                    calRunningRes = AppUtils.parseResourceId(parser.getAttributeValue(null, "text"));
                } else if (xmlPathTracker.isAtPath(3, "/resources/pedometer-calibration/description-walking")) {
                    calWalkingRes = AppUtils.parseResourceId(parser.getAttributeValue(null, "text"));
                } else if (xmlPathTracker.isAtPath(3, "/resources/connection-panel/assets")) {
                    // Only the icon and color ids come from here; the panel's message id is set in
                    // the headset branch.
                    connectionStatusPanel.setIconResId(AppUtils.parseResourceId(parser.getAttributeValue(null, "earbud-left-image")));
                    connectionStatusPanel.setColorResId(AppUtils.parseResourceId(parser.getAttributeValue(null, "earbud-right-image")));
                } else if (xmlPathTracker.isAtPath(3, "/resources/find-my-headset/map-assets")) {
                    // Four attributes fill the map assets here, while the title id comes from the
                    // headset branch.
                    findMyHeadsetMapAssets.setIconResId(AppUtils.parseResourceId(parser.getAttributeValue(null, "earbud-secondary-image")));
                    findMyHeadsetMapAssets.setSubtitleResId(AppUtils.parseResourceId(parser.getAttributeValue(null, "earbud-secondary-text-postfix")));
                    findMyHeadsetMapAssets.setColorResId(AppUtils.parseResourceId(parser.getAttributeValue(null, "earbud-primary-image")));
                    findMyHeadsetMapAssets.setExtraResId(AppUtils.parseResourceId(parser.getAttributeValue(null, "earbud-primary-text-postfix")));
                } else if (xmlPathTracker.isAtPath(3, "/resources/firmware-update/notification")) {
                    // The notification's title id is stored as its content code and its text id as
                    // the content extra.
                    fwUpdate.setContentCode(AppUtils.parseResourceId(parser.getAttributeValue(null, "title")));
                    fwUpdate.setContentExtra(AppUtils.parseResourceId(parser.getAttributeValue(null, "text")));
                } else if (xmlPathTracker.isAtPath(4, "/resources/firmware-update/ota-guide/page")) {
                    // Each ota page writes the same four fields, so with several pages only the
                    // last page's ids remain.
                    ota.setX(AppUtils.parseResourceId(parser.getAttributeValue(null, "title")));
                    ota.setY(AppUtils.parseResourceId(parser.getAttributeValue(null, "instructions_html")));
                    ota.setHeight(AppUtils.parseResourceId(parser.getAttributeValue(null, "instructions_image")));
                    ota.setWidth(AppUtils.parseResourceId(parser.getAttributeValue(null, "successdialogtext")));
                }
            }

            @Override
            protected void onEndDocument() {
                // Runs the swap only after a successful parse. Lists are cleared and the welcome
                // and pairing objects reset first, so a second load replaces content instead of
                // appending to it.
                if (getParsed()) {
                    ProductDefinition.this.tourPages.clear();
                    ProductDefinition.this.welcome.reset();
                    ProductDefinition.this.pairingGuide.reset();
                    ProductDefinition.this.wearGuideSections.clear();
                    ProductDefinition.this.fitCheckSections.clear();
                    ProductDefinition.this.fitEvaluateSections.clear();
                    ProductDefinition.this.supportSections.clear();

                    // A null match stores a null pattern, which getMatchPattern later replaces;
                    // any other value matches without regard to case.
                    ProductDefinition.this.matchPattern = match != null ? Pattern.compile(match, Pattern.CASE_INSENSITIVE) : null;
                    ProductDefinition.this.icon = icon;
                    ProductDefinition.this.displayName = displayName;
                    ProductDefinition.this.displayNameRes = displayNameRes;
                    ProductDefinition.this.tourPages.addAll(pages);
                    // These objects are final fields, so their contents are copied over instead of
                    // the objects being replaced.
                    ProductDefinition.this.welcome.copyFrom(welcomePages);
                    ProductDefinition.this.pairingGuide.copyFrom(pairing);
                    ProductDefinition.this.wearGuideSections.addAll(wearGuides);
                    ProductDefinition.this.fitCheckSections.addAll(fitChecks);
                    ProductDefinition.this.fitEvaluateSections.addAll(fitEvals);
                    ProductDefinition.this.supportSections.addAll(supportSections);
                    ProductDefinition.this.connectionStatusPanel.copyFrom(connectionStatusPanel);
                    ProductDefinition.this.findMyHeadsetMapAssets.copyFrom(findMyHeadsetMapAssets);
                    ProductDefinition.this.firmwareUpdateNotification.copyFrom(fwUpdate);
                    ProductDefinition.this.otaGuide.copyFrom(ota);
                    ProductDefinition.this.walkingDescriptionRes = calWalkingRes;
                    ProductDefinition.this.runningDescriptionRes = calRunningRes;
                }
            }
        };
        // run() is called directly, so the parse completes on the caller's thread before
        // getParsed() is read.
        p.run();
        return p.getParsed();
    }

    public int getIcon() {
        return this.icon;
    }

    /**
     * Translates the exercise to its arc id before the lookup. For example, with exerciseDelays
     * {7=300}, an exercise mapped to 7 gives 300 and any other gives 0. The containsKey check
     * avoids unboxing a null.
     */
    public int getExerciseDelay(final ExerciseCatalogue.ID id) {
        int arcId = ExerciseCatalogue.getArcIdForExercise(id);
        return this.exerciseDelays.containsKey(arcId) ? this.exerciseDelays.get(arcId) : 0;
    }

    /**
     * An arc id of 0 counts as absent even if 0 is a key. Otherwise, being a key in exerciseDelays
     * is enough, whatever the delay is.
     */
    public boolean hasExercise(final ExerciseCatalogue.ID id) {
        int arcId = ExerciseCatalogue.getArcIdForExercise(id);
        return arcId != 0 && this.exerciseDelays.keySet().contains(arcId);
    }

    /**
     * Returns getParsed() after run(); the property, setting, body, value, exercise and battery
     * fields change only if that was true at document end.
     */
    public boolean loadCapabilities(final InputStream capADStream) {

        final XmlParseTask p = new XmlParseTask(capADStream) {
            final Set<BodyConfigType> bodyConfigs = new HashSet<>();
            final Set<SettingType> settings = new HashSet<>();
            final Map<SettingType, Set<Integer>> settingCodes = new ArrayMap<>();
            final Set<PropertyTypes> props = new HashSet<>();
            final Set<ValueType> values = new HashSet<>();
            final Map<ValueType, Set<Integer>> valueActivityCodes = new ArrayMap<>();
            final Map<Integer, Integer> beepDelays = new ArrayMap<>();
            // Stays 0 unless the root element passes the identity check and carries a battery
            // attribute.
            int headsetBattery = 0;

            @Override
            @SneakyThrows
            protected void onStartTag(XmlPullParser parser, XmlPathTracker xmlPathTracker) {

                if (xmlPathTracker.isAtPath(1, "/headset")) {
                    final int pid = StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "pid"), 0);
                    final String version = parser.getAttributeValue(null, "version");
                    if (ProductDefinition.this.productId != pid || !ProductDefinition.this.version.equals(version)) {
                        throw new IncompatibleProductFileException(ProductDefinition.this.productId, ProductDefinition.this.version, pid, version);
                    }
                    // Read only after the identity check has passed.
                    headsetBattery = StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "battery"), 0);
                } else if (xmlPathTracker.isAtPath(3, "/headset/body_configuration/config")) {
                    try {
                        // An unknown config name is logged and skipped instead of failing the
                        // whole file; duplicates collapse in the set.
                        final BodyConfigType type = BodyConfigType.valueOf(StringUtils.toUpperEnglish(parser.getAttributeValue(null, "name")));
                        bodyConfigs.add(type);
                    } catch (IllegalArgumentException e) {
                        Logger.warn("parsing capabilities, unknown body_configuration/config: ", parser.getAttributeValue(null, "name"));
                    }
                } else if (xmlPathTracker.isAtPath(3, "/headset/body_data/metric")) {
                    try {
                        final ValueType type = ValueType.valueOf(StringUtils.toUpperEnglish(parser.getAttributeValue(null, "name")));
                        // A metric with activitycodes goes only to valueActivityCodes, and one
                        // without goes only to values. If a metric name repeats with codes, the
                        // later code set replaces the earlier one.
                        final Set<Integer> ids = StringUtils.parseIntegerSet(parser.getAttributeValue(null, "activitycodes"));
                        if (null != ids) {
                            valueActivityCodes.put(type, ids);
                        } else {
                            values.add(type);
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.warn("parsing capabilities, unknown body_data/metric: ", parser.getAttributeValue(null, "name"));
                    }
                } else if (xmlPathTracker.isAtPath(5, "/headset/body_data/metric/exerciselist/exercise")) {
                    try {
                        // Exercises under every metric go into one shared map keyed by id, so an
                        // id repeated under two metrics keeps the later delay. A missing or
                        // non-numeric id, or a non-numeric delay, throws NumberFormatException,
                        // and that exercise is skipped with a warning.
                        final Integer id = Integer.parseInt(parser.getAttributeValue(null, "id"));

                        /* A missing delay attribute means a delay of 0. */
                        final String delayStr = parser.getAttributeValue(null, "delay");
                        final Integer delay = delayStr != null ? Integer.parseInt(delayStr) : 0;
                        beepDelays.put(id, delay);
                    } catch (NumberFormatException e) {
                        Logger.warn("parsing capabilities, bad beepdelay : ", parser.getAttributeValue(null, "exercise") + "/" + parser.getAttributeValue(null, "delay"));
                    }
                } else if (xmlPathTracker.isAtPath(3, "/headset/properties/prop")) {
                    try {
                        // The same upper-cased name is used for both enum lookups, so one property
                        // can register as a PropertyTypes and as a ValueType.
                        String name = StringUtils.toUpperEnglish(parser.getAttributeValue(null, "name"));
                        final PropertyTypes type = PropertyTypes.valueOf(name);
                        props.add(type);

                        /* Also add the ValueType of the same name, if there is one */
                        try {
                            // A property that names no ValueType is expected, so this inner
                            // failure is logged only at verbose level and the PropertyTypes entry
                            // stays added.
                            final ValueType valueType = ValueType.valueOf(name);
                            values.add(valueType);
                        } catch (IllegalArgumentException e) {
                            Logger.verbose("parsing capabilities, property is not a valueType: ", parser.getAttributeValue(null, "name"));
                        }
                    } catch (IllegalArgumentException e) {
                        // An unknown property name adds nothing, because PropertyTypes.valueOf
                        // throws before either add.
                        Logger.warn("parsing capabilities, unknown properties/prop: ", parser.getAttributeValue(null, "name"));
                    }
                } else if (xmlPathTracker.isAtPath(3, "/headset/settings/setting")) {
                    try {
                        // The setting is recorded even without codes; a code set is stored only
                        // when parseIntegerSet returns non-null.
                        final SettingType type = SettingType.valueOf(StringUtils.toUpperEnglish(parser.getAttributeValue(null, "name")));
                        settings.add(type);
                        Set<Integer> codes = StringUtils.parseIntegerSet(parser.getAttributeValue(null, "codes"));
                        if (codes != null) {
                            settingCodes.put(type, codes);
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.warn("parsing capabilities, unknown settings/setting: ", parser.getAttributeValue(null, "name"));
                    }
                }
            }

            @Override
            protected void onEndDocument() {
                // Same swap as in loadResources: each collection is cleared and refilled only on
                // success, and the battery is assigned along with them.
                if (getParsed()) {
                    ProductDefinition.this.propertyTypes.clear();
                    ProductDefinition.this.settingTypes.clear();
                    ProductDefinition.this.settingCodes.clear();
                    ProductDefinition.this.bodyConfigTypes.clear();
                    ProductDefinition.this.valueTypes.clear();
                    ProductDefinition.this.valueActivityCodes.clear();
                    ProductDefinition.this.exerciseDelays.clear();
                    ProductDefinition.this.propertyTypes.addAll(props);
                    ProductDefinition.this.settingTypes.addAll(settings);
                    ProductDefinition.this.settingCodes.putAll(settingCodes);
                    ProductDefinition.this.bodyConfigTypes.addAll(bodyConfigs);
                    ProductDefinition.this.valueTypes.addAll(values);
                    ProductDefinition.this.valueActivityCodes.putAll(valueActivityCodes);
                    ProductDefinition.this.battery = headsetBattery;
                    ProductDefinition.this.exerciseDelays.putAll(beepDelays);
                }
            }
        };
        p.run();
        return p.getParsed();
    }

    /**
     * Load and parse the policy file listing the headset's permissions
     *
     * @param policyADStream - stream of the policy file
     * @return true if load succeeded
     */
    public boolean loadPolicies(final InputStream policyADStream) {

        // Follows the same staged pattern with a single set: the root identity check, one enum
        // lookup per permission, and a swap at document end.
        final XmlParseTask p = new XmlParseTask(policyADStream) {
            final Set<PolicyPermission> perms = new HashSet<>();

            @Override
            @SneakyThrows
            protected void onStartTag(XmlPullParser parser, XmlPathTracker xmlPathTracker) {

                if (xmlPathTracker.isAtPath(1, "/policies")) {
                    final int pid = StringUtils.parseIntOrDefault(parser.getAttributeValue(null, "pid"), 0);
                    final String version = parser.getAttributeValue(null, "version");
                    if (ProductDefinition.this.productId != pid || !ProductDefinition.this.version.equals(version)) {
                        throw new IncompatibleProductFileException(ProductDefinition.this.productId, ProductDefinition.this.version, pid, version);
                    }
                } else if (xmlPathTracker.isAtPath(3, "/policies/permissions/permission")) {
                    try {
                        // Unknown permission names are logged and dropped; repeated names collapse
                        // in the set.
                        final PolicyPermission type = PolicyPermission.valueOf(StringUtils.toUpperEnglish(parser.getAttributeValue(null, "name")));
                        perms.add(type);
                    } catch (IllegalArgumentException e) {
                        Logger.warn("parsing permissions, unknown: ", parser.getAttributeValue(null, "name"));
                    }
                }
            }

            @Override
            protected void onEndDocument() {
                if (getParsed()) {
                    // Replaces, rather than merges with, the permissions of an earlier successful
                    // load.
                    ProductDefinition.this.policyPermissions.clear();
                    ProductDefinition.this.policyPermissions.addAll(perms);
                }
            }
        };
        p.run();
        return p.getParsed();
    }
}
