/*
 * Loads headset product definitions from the app assets and answers queries about each product's
 * features, settings, permissions and content. The private constructor reads every definition into
 * `definitions`, then keeps the highest version of each product in `latestDefinitions`. Most
 * lookups take a product id and firmware version and go through `findDefinition`. That method
 * picks the newest definition not newer than the firmware and stores the result in a static cache.
 * The "selected" variants first read the last connected or last selected headset's id and version
 * from the settings store, then run the same lookup. Callers reach the one shared instance through
 * `getInstance`.
 */
package com.britetix.sport.util.headset;

import android.content.res.AssetManager;
import android.support.v4.util.ArrayMap;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateNotificationContent;
import com.britetix.sport.core.model.versioncheck.FirmwareVersion;
import com.britetix.sport.core.model.versioncheck.OtaUpdateGuideScreen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CapabilityManager {

    /**
     * Created lazily by `getInstance` and never replaced once set.
     */
    private static CapabilityManager instance;

    public static CapabilityManager getInstance() {
        if (instance == null) {
            synchronized (CapabilityManager.class) {
                instance = new CapabilityManager();
            }
        }

        return instance;
    }

    /**
     * Every definition that loaded, in the order the asset folder listing returned them; several
     * versions of one product may appear.
     */
    private final List<ProductDefinition> definitions;

    /**
     * Static, so it outlives the instance; keyed by the product id's digits followed by the
     * version string, e.g. 9327 and "1.2.0" give "93271.2.0".
     */
    private static final Map<String, ProductDefinition> productCache = new ArrayMap<>();

    /**
     * Ids of products with at least one loaded definition; a listed supported id with no valid
     * asset folder is not in here.
     */
    private final Set<Integer> productIds = new HashSet<>();

    /**
     * One definition per product id, the highest version, ordered by the constructor's product
     * order list.
     */
    private final List<ProductDefinition> latestDefinitions;

    /**
     * Only asset folders whose product id is in this array get loaded; it must be sorted before
     * `loadDefinitions` runs, since that uses a binary search.
     */
    private final int supportedIds[] = { 2401, 2415, 9305, 9327, 9336, 9337 };

    public enum PRODUCT_SELECTION_TYPE {
        LAST_CONNECTED,
        LAST_SELECTED
    }

    /**
     * Builds both definition lists and the id set; the loading step needs the sort on supportedIds
     * to have happened first.
     */
    private CapabilityManager() {
        // Order in which the latest definitions are listed
        final List<Integer> productOrder = Arrays.asList(9327,9336,9337,2401,2415,9305);

        Arrays.sort(supportedIds); // so we can use binarySearch

        definitions = loadDefinitions();
        latestDefinitions = new ArrayList<>();

        // For each definition, an existing entry with the same id is replaced only when the new
        // version is strictly higher, so of two equal versions the first one loaded stays. For
        // example, 9327_1.0.0 followed by 9327_1.1.0 leaves only 1.1.0.
        for(ProductDefinition pd : definitions) {
            boolean addPd = true;

            for(int pdlIndex= 0; pdlIndex < latestDefinitions.size(); pdlIndex++) {
                ProductDefinition pdl = latestDefinitions.get(pdlIndex);

                if (pdl.productId == pd.productId) {
                    FirmwareVersion fv = new FirmwareVersion(pd.version);
                    if (fv.compareTo(new FirmwareVersion(pdl.version)) > 0) {
                        latestDefinitions.set(pdlIndex, pd);
                    }
                    addPd = false;
                }
            }

            if (addPd) {
                latestDefinitions.add(pd);
            }
        }

        // Sorts by position in productOrder; every id in supportedIds appears there, so 9327
        // always comes first and 9305 last.
        Collections.sort(latestDefinitions, new Comparator<ProductDefinition>() {
            @Override
            public int compare(ProductDefinition pd1, ProductDefinition pd2) {
                return productOrder.indexOf(pd1.productId) - productOrder.indexOf(pd2.productId);
            }
        });

        for (ProductDefinition pd : definitions) {
            productIds.add(pd.productId);
        }
    }

    /**
     * Looks only at the latest definition of each product, and keeps those whose pairing guide
     * status is 0.
     */
    public List<ProductDefinition> getPairableDefinitions() {
        List<ProductDefinition> retval = new ArrayList<>();
        for(ProductDefinition pd : latestDefinitions) {
            if (pd.pairingGuide.status == 0) {
                retval.add(pd);
            }
        }
        return retval;
    }

    public List<ProductDefinition> getDefinitions() {
        return definitions;
    }

    public List<ProductDefinition> getLatestDefinitions() {
        return latestDefinitions;
    }

    /**
     * Scans assets/product_defs for folders named "<id>_<a>.<b>.<c>", e.g. "9327_1.2.3" gives id
     * 9327 and version "1.2.3". A definition is kept only if both capability.xml and resources.xml
     * open and load. The non-short-circuit `&` still runs the resources load after a capabilities
     * failure. A missing policy.xml is tolerated. Only a failure to list the folder itself
     * escapes, wrapped in a RuntimeException.
     */
    protected List<ProductDefinition> loadDefinitions() {
        final List<ProductDefinition> result = new ArrayList<>();

        try {
            final AssetManager assets = App.getAppContext().getAssets();

            String path = "product_defs";
            String[] productDefs = assets.list(path);
            String matchPattern = "\\d+_(\\d+\\.){2}\\d+";
            Pattern p = Pattern.compile(matchPattern);

            for (String d : productDefs) {
                Matcher m = p.matcher(d);
                if (m.matches()) {
                    ProductDefinition pd;
                    int productId;

                    int n = d.indexOf("_");
                    productId = Integer.parseInt(d.substring(0, n));

                    // Ids not in supportedIds are skipped without opening any of their files.
                    if (Arrays.binarySearch(supportedIds, productId) >= 0) {
                        n++; // advance past "_"
                        String version = d.substring(n);
                        pd = new ProductDefinition(productId, version);
                        path = "product_defs/" + d;
                        boolean rc = true;

                        try {
                            InputStream in = assets.open(path + "/capability.xml", AssetManager.ACCESS_BUFFER);
                            rc = rc & pd.loadCapabilities(in);
                            in.close();

                            in = assets.open(path + "/resources.xml", AssetManager.ACCESS_BUFFER);
                            rc = rc & pd.loadResources(in);
                            in.close();
                        } catch (IOException e1) {
                            rc = false;
                        }

                        try {
                            InputStream in = assets.open(path + "/policy.xml", AssetManager.ACCESS_BUFFER);
                            pd.loadPolicies(in);
                            in.close();
                            // Don't set rc=false if we can't open policy.xml;
                            // if necessary, policy could just be left 'unset'
                        } catch (IOException e) {
                        }

                        if (rc) {
                            result.add(pd);
                        }
                    }
                }
            }
        } catch (final IOException e) {
            throw new RuntimeException("Loading product definitions in the assets/product_defs folder ", e);
        }

        return result;
    }

    /**
     * With no definition at or below the version, it falls back to the oldest definition of the
     * product and wraps its message in a new panel. If the product has no definitions at all,
     * status 0 becomes the "unknown" message.
     */
    public ConnectionStatusPanel getConnectionStatusPanel(int productId, String version) {
        ProductDefinition pd = findDefinition(productId, version);
        if (null == pd) {
            // If the productId is in the build, select the best
            // representative from available definitions
            pd = selectDefinition(productId, false);
            int status = pd != null ? pd.connectionStatusPanel.getMessageResId() : 0;
            return ConnectionStatusPanel.createForStatus(status);
        }

        // This is the definition's own panel object, so any change a caller makes shows in every
        // later lookup of the same definition.
        return pd.connectionStatusPanel;
    }

    /**
     * These getters, from here to `getWelcomeSection`, return null when no definition matches.
     * `getNameResId` and `getDescriptionResId` return the empty string resource instead, and
     * `getRevision` returns 0.
     */
    public List<FitCheckSection> getFitCheckSections(int productId, String version) {
        ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.fitCheckSections;
    }

    public List<FitEvaluateSection> getFitEvaluateSections(int productId, String version) {
        ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.fitEvaluateSections;
    }

    public OtaUpdateGuideScreen getOtaUpdateGuideScreen(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.otaGuide;
    }

    public PairingGuide getPairingGuide(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.pairingGuide;
    }

    public int getNameResId(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? R.string.empty_string : pd.getRunningDescriptionRes();
    }

    public int getDescriptionResId(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? R.string.empty_string : pd.getWalkingDescriptionRes();
    }

    public Set<PropertyTypes> getPropertyTypes(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.propertyTypes;
    }

    public List<SupportSection> getSupportSections(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.supportSections;
    }

    public List<SectionEntry> getExtraSections(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.tourPages;
    }

    public List<WearGuideSection> getWearGuideSections(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.wearGuideSections;
    }

    public WelcomeSection getWelcomeSection(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.welcome;
    }

    public int getRevision(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? 0 : pd.getBattery();
    }


    /**
     * Worked case: definitions 1.0.0, 1.2.0 and 2.0.0 for a product, with "1.5.0" requested. The
     * loop skips 2.0.0 as newer than the request, then picks 1.2.0 over 1.0.0. A null or empty
     * version, or an id of 0 or below, returns null without touching the cache.
     */
    public ProductDefinition findDefinition(final int productId, final String version) {
        if ( null == version ||
                version.isEmpty() ||
                productId <= 0) {
            return null;
        }

        final String key = String.valueOf(productId) + version;
        ProductDefinition pd = productCache.get(key);

        if (pd != null) {
            return pd;
        }

        // Among the definitions for this productId that are not newer than the
        // requested version, pick the newest one.
        // The result (also when null) is cached.

        FirmwareVersion closestFw = null;
        ProductDefinition closest  = null;

        for (final ProductDefinition candidate : getDefinitions()) {
            if (candidate.productId != productId) {
                continue;
            }

            FirmwareVersion fw  = new FirmwareVersion(version);
            FirmwareVersion candidateFw = new FirmwareVersion(candidate.version);

            int compareResult = fw.compareTo(candidateFw);

            // A negative result means the candidate is newer than the requested firmware, so it
            // cannot serve that firmware.
            if (compareResult < 0) {
                continue;
            }

            if (closestFw == null || candidateFw.compareTo(closestFw) > 0) {
                closestFw = candidateFw;
                closest = candidate;

                if (compareResult == 0) {
                    // We can't do any better than an exact match, so
                    // stop looking.
                    break;
                }
            }
        }

        productCache.put(key, closest);
        return closest;
    }

    /**
     * Takes the highest loaded version of the product, not one matched against any firmware.
     */
    public ProductIdAndVersion getProductIdAndVersion(int productId) {
        final ProductDefinition pd = selectDefinition(productId, true);
        return null == pd ? null : new ProductIdAndVersion(pd.productId, pd.version);
    }

    /**
     * The first matching candidate seeds the result; later ones replace it only when strictly
     * newer (selectNewest) or strictly older (otherwise), so ties keep the earlier one in load
     * order.
     */
    private ProductDefinition selectDefinition(final int productId,
                                               final boolean selectNewest) {
        ProductDefinition result = null;
        FirmwareVersion cmpDef = null;

        for(ProductDefinition candidate : getDefinitions()) {
            if (candidate.productId != productId) {
                continue;
            }

            FirmwareVersion compareToDef = new FirmwareVersion(candidate.version);
            if (null == cmpDef) {
                result = candidate;
                cmpDef = compareToDef;
                continue;
            }

            if ((selectNewest && cmpDef.compareTo(new FirmwareVersion(candidate.version)) < 0) ||
                    (!selectNewest && cmpDef.compareTo(new FirmwareVersion(candidate.version)) > 0)) {
                result = candidate;
                cmpDef = compareToDef;
            }
        }

        return result;
    }

    /**
     * With no activity type, the result holds every plain value type and every activity-bound one.
     */
    public Set<ValueType> getValueTypes(ProductIdAndVersion ref) {
        return getActivityValueTypes(ref.productId, ref.version, (IActivityType) null);
    }

    public Set<ValueType> getSupportedValueTypes(int productId, String version) {
        return getActivityValueTypes(productId, version, (IActivityType) null);
    }

    public ConnectionStatusPanel getSelectedConnectionStatusPanel(PRODUCT_SELECTION_TYPE selectionType) {
        ProductIdAndVersion ref = getSelectedProductIdAndVersion(selectionType);
        return getConnectionStatusPanel(ref.productId, ref.version);
    }

    /**
     * Reads the id and version stored in headset settings for the requested kind of selection.
     */
    public ProductIdAndVersion getSelectedProductIdAndVersion(PRODUCT_SELECTION_TYPE selectionType) {
        switch(selectionType) {
            case LAST_CONNECTED:
                return new ProductIdAndVersion(
                        ModelRegistry.settingsStore.getHeadsetSettings().getConnectedPid(),
                        ModelRegistry.settingsStore.getHeadsetSettings().getConnectedVersion());
            case LAST_SELECTED:
                return new ProductIdAndVersion(
                        ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid(),
                        ModelRegistry.settingsStore.getHeadsetSettings().getVersion());

            default:
                return new ProductIdAndVersion();
        }
    }

    public ProductDefinition getDefinitionFor(ProductIdAndVersion ref) {
        return findDefinition(ref.productId, ref.version);
    }

    /**
     * An empty property list returns true without reading settings.
     */
    public boolean hasSelectedProperties(PRODUCT_SELECTION_TYPE selectionType, PropertyTypes ... propertyTypes) {
        if (0 == propertyTypes.length) {
            return true;
        }

        ProductIdAndVersion ref = getSelectedProductIdAndVersion(selectionType);
        return hasProperties(ref.productId, ref.version, propertyTypes);
    }

    /**
     * True when the given product is not compatible with the last connected headset, or not
     * compatible with the last selected one.
     */
    public boolean isChangedFromLastKnown(ProductIdAndVersion ref) {
        boolean retval = false;
        retval |= !CapabilityManager.getInstance().isCompatibleWithSelection(ref, CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED);
        retval |= !CapabilityManager.getInstance().isCompatibleWithSelection(ref, CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED);
        return retval;
    }

    /**
     * Needs a definition at or below the version that has every listed property; an empty list is
     * true even for an unknown product.
     */
    public boolean hasProperties(int productId, String version, PropertyTypes ... propertyTypes) {
        if (0 == propertyTypes.length) {
            return true;
        }

        final ProductDefinition pd = findDefinition(productId, version);

        final List<PropertyTypes> list = Arrays.asList(propertyTypes);
        return pd != null && pd.propertyTypes.containsAll(list);
    }

    /**
     * Returns the display name of the first definition with this id in load order, or "" when the
     * product has no definition.
     */
    public String getProductName(int productId) {
        Iterator<ProductDefinition> iterator = definitions.iterator();
        while (iterator.hasNext()) {
            final ProductDefinition pd = iterator.next();

            if (pd.productId == productId) {
                return pd.getDisplayName();
            }
        }

        return "";
    }

    public Collection<Integer> getSelectedSettingValues(PRODUCT_SELECTION_TYPE selectionType, SettingType type) {
        ProductIdAndVersion ref = getSelectedProductIdAndVersion(selectionType);
        return getSettingValues(ref.productId, ref.version, type);
    }

    /**
     * Returns an empty list when the definition is missing or has no codes for this setting.
     */
    public Collection<Integer> getSettingValues(int productId, String version, SettingType type) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd != null && pd.settingCodes.containsKey(type) ?  pd.settingCodes.get(type) : Collections.<Integer>emptyList();
    }

    public boolean hasSelectedSettings(PRODUCT_SELECTION_TYPE selectionType, SettingType... settingTypes) {
        ProductIdAndVersion ref = getSelectedProductIdAndVersion(selectionType);
        return hasSettings(ref.productId, ref.version, settingTypes);
    }

    /**
     * Based on loaded definitions, so a product counts only if at least one of its asset folders
     * loaded.
     */
    public boolean isSupportedProduct(int productId) {
        return productIds.contains(productId);
    }

    public boolean hasSettings(int productId, String version, SettingType... settingTypes) {
        if (0 == settingTypes.length) {
            return true;
        }

        final ProductDefinition pd = findDefinition(productId, version);

        final List<SettingType> list = Arrays.asList(settingTypes);
        return pd != null && pd.settingTypes.containsAll(list);
    }

    public Set<BodyConfigType> getBodyConfigTypes(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);
        return pd == null ? null : pd.bodyConfigTypes;
    }

    public boolean hasSelectedPermissions(PRODUCT_SELECTION_TYPE selectionType, Set<PolicyPermission> permissions) {
        ProductIdAndVersion ref = getSelectedProductIdAndVersion(selectionType);
        return hasPermissions(ref.productId, ref.version, permissions);
    }

    /**
     * Collects the varargs into a set, so duplicates collapse before the check.
     */
    public boolean hasSelectedPermissionArray(PRODUCT_SELECTION_TYPE selectionType, PolicyPermission ... policyPermissions) {
        Set<PolicyPermission> permissions = new HashSet<>();
        for (PolicyPermission permission : policyPermissions) {
            permissions.add(permission);
        }
        return hasSelectedPermissions(selectionType, permissions);
    }

    /**
     * An empty permission set is true even with no matching definition.
     */
    public boolean hasPermissions(int productId, String version, Set<PolicyPermission> permissions) {
        final ProductDefinition pd = findDefinition(productId, version);
        return permissions.isEmpty() || (pd != null && pd.policyPermissions.containsAll(permissions));
    }

    /**
     * Equal references and two references that resolve to the same definition count as compatible.
     * The latter includes two that both resolve to none. Otherwise both need definitions with
     * equal policy permissions and equal full value type sets. Their exercise delay maps must also
     * have the same keys; the delay values are not compared.
     */
    public boolean isCompatible(ProductIdAndVersion ref, ProductIdAndVersion cmp) {
        if (ref.equals(cmp)) {
            return true;
        }

        ProductDefinition refpd = getDefinitionFor(ref);
        ProductDefinition cmppd = getDefinitionFor(cmp);

        if (refpd == cmppd) {
            return true;
        }

        if (refpd == null || cmppd == null) {
            return false;
        }

        boolean policiesMatch = refpd.policyPermissions.equals(cmppd.policyPermissions);
        boolean valueTypesMatch = getValueTypes(ref).equals(getValueTypes(cmp));
        boolean exerciseDelaysMatch = refpd.exerciseDelays.keySet().equals(cmppd.exerciseDelays.keySet());

        return policiesMatch && valueTypesMatch && exerciseDelaysMatch;
    }

    public boolean isCompatibleWithSelection(ProductIdAndVersion ref, PRODUCT_SELECTION_TYPE selectionType) {
        return isCompatible(ref, getSelectedProductIdAndVersion(selectionType));
    }

    /**
     * Checks only the latest definition of each product; an empty permission set matches all of
     * them.
     */
    public Set<ProductDefinition> getDefinitionsWithPermissions(Set<PolicyPermission> permissions) {
        Set<ProductDefinition> retVal = new HashSet<>();

        for(ProductDefinition pd : latestDefinitions) {
            if (pd.policyPermissions.containsAll(permissions)) {
                retVal.add(pd);
            }
        }

        return retVal;
    }

    /**
     * Starts from the definition's plain value types, then adds each activity-bound type whose
     * workout id set is null or holds the activity's workout id. For example, with X mapped to
     * {3,5} and Y mapped to null, workout 4 adds Y but not X. An unknown product yields an empty
     * set.
     */
    public Set<ValueType> getActivityValueTypes(int productId, String version, IActivityType activityType) {
        Set<ValueType> retVal = new HashSet<>();

        final ProductDefinition pd = findDefinition(productId, version);
        if (pd != null) {
            retVal.addAll(pd.valueTypes);

            if (null != activityType) {
                int workoutId = activityType.getBodyMonitorWorkoutId();
                Set<Integer> workoutIds;

                for(ValueType valueType : pd.valueActivityCodes.keySet()) {
                    workoutIds = pd.valueActivityCodes.get(valueType);
                    if (null != workoutIds && !workoutIds.contains(workoutId)) {
                        continue;
                    }

                    retVal.add(valueType);
                }
            } else {
                retVal.addAll(pd.valueActivityCodes.keySet());
            }
        }

        // Whenever automatic repetition counting is present, plain repetition count is added as
        // well.
        if(retVal.contains(ValueType.AUTO_REPETITION_COUNT)) {
            retVal.add(ValueType.REPETITION_COUNT);
        }

        return retVal;
    }

    public List<ExerciseCatalogue.ID> getSelectedExercises(PRODUCT_SELECTION_TYPE selectionType) {
        final ProductIdAndVersion ref = getSelectedProductIdAndVersion(selectionType);
        return getExercises(ref.productId, ref.version);
    }

    /**
     * Keeps the catalogue's order and lists only exercises the definition reports.
     */
    public List<ExerciseCatalogue.ID> getExercises(int productId, String version) {
        final ProductDefinition pd = findDefinition(productId, version);

        if (pd == null) {
            return Collections.emptyList();
        }

        List<ExerciseCatalogue.ID> retVal = new ArrayList<>();
        for(ExerciseCatalogue.ID id : ExerciseCatalogue.getArcExercises()) {
            if (pd.hasExercise(id)) {
                retVal.add(id);
            }
        }

        return retVal;
    }

    /**
     * Uses the oldest definition of the product; with none, it builds default assets whose title
     * falls back to the "unknown" message.
     */
    public FindMyHeadsetMapAssets getFindMyHeadsetMapAssets(int productId) {
        ProductDefinition pd = selectDefinition(productId, false);
        return null == pd ? FindMyHeadsetMapAssets.create(0) : pd.findMyHeadsetMapAssets;
    }

    /**
     * Uses the definition found for filterVersion, and returns its notification only when that
     * definition is newer than selectedVersion. Example: with definitions 1.0.0 and 2.0.0, filter
     * "2.5.0" and selected "1.5.0", it picks 2.0.0, which is newer, so the notification is
     * returned. With selected "2.0.0", a new default content object is returned instead.
     */
    public FirmwareUpdateNotificationContent getFirmwareUpdateNotification(int productId, String filterVersion, String selectedVersion) {

        ProductDefinition pd = findDefinition(productId, filterVersion);
        if (null != pd) {
            FirmwareVersion productVersion = new FirmwareVersion(pd.version);
            FirmwareVersion filterFw = new FirmwareVersion(filterVersion);
            FirmwareVersion selectedFw = new FirmwareVersion(selectedVersion);

            if (productVersion.compareTo(selectedFw) > 0 &&
                    filterFw.compareTo(productVersion) >= 0) {
                return pd.firmwareUpdateNotification;
            }
        }

        return new FirmwareUpdateNotificationContent();
    }

}
