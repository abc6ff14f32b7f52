/*
 * Static helpers used across the app. They decide whether Google Play Services may be used, pick a
 * country code and check connectivity. They also resolve resource ids from "type/name" strings,
 * build view, share, video and settings intents, and build app and product URIs with app and
 * device query parameters. Others compute UTC month, year and week boundaries and convert
 * drawables and colors. The Play Services check runs a fixed chain: build flags, then the
 * installer package, then the GoogleApiAvailability result code together with whether the Play
 * store is installed. Resource lookup reads constant fields of per-type classes by reflection
 * first and only then falls back to the platform's name lookup.
 */
package com.britetix.sport.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.britetix.sport.App;
import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.StringIds;
import com.britetix.sport.StyleResourceIds;
import com.britetix.sport.StyleableIds;
import com.britetix.sport.XmlResources;
import com.britetix.sport.RawResources;
import com.britetix.sport.AnimRes;
import com.britetix.sport.ArrayResources;
import com.britetix.sport.AttrRes;
import com.britetix.sport.BoolResources;
import com.britetix.sport.ColorResources;
import com.britetix.sport.DimenRes;
import com.britetix.sport.ViewIds;
import com.britetix.sport.IntegerResources;
import com.britetix.sport.LayoutRes;
import com.britetix.sport.MenuResources;
import com.britetix.sport.MipmapResources;
import com.britetix.sport.StringResources;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.core.ui.productreg.ProductRegistration;
import com.britetix.sport.util.headset.CapabilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    /**
     * Installer package names that isSideloaded accepts as store installs; any other installer, or
     * none at all, counts as sideloaded.
     */
    private static List<String> trustedInstallers;
    /**
     * When true, isGoogleServicesAvailable and isGoogleServicesUsable return false without
     * consulting Play Services at all.
     */
    private static boolean nonGoogleOverride;

    static {
        AppUtils.trustedInstallers = Arrays.asList("com.android.vending", "com.google.android.feedback");
        AppUtils.nonGoogleOverride = false;
    }

    /**
     * The override is checked first, so the Play Services check, which can post an error
     * notification, is skipped entirely when it is set.
     */
    public static boolean isGoogleServicesAvailable(final Context context) {
        return !AppUtils.nonGoogleOverride && isGooglePlayServicesReady(context);
    }

    /**
     * Same expression as isGoogleServicesAvailable, so the two always return the same result.
     */
    public static boolean isGoogleServicesUsable(final Context context) {
        return !AppUtils.nonGoogleOverride && isGooglePlayServicesReady(context);
    }

    /**
     * The FORCE_NON_GOOGLE build flag applies unless isOverrideFlagSet reports that debug flags
     * are to be ignored.
     */
    private static boolean isForcedNonGoogle(final Context context) {
        return !isOverrideFlagSet(context) && BuildConfig.FORCE_NON_GOOGLE;
    }

    /**
     * Location wins over phone data. Whichever source answers, the code is lowercased with
     * Locale.US, so "US" becomes "us" regardless of device locale, and null is returned only when
     * both sources give nothing.
     */
    public static String getCountryCode(final Context context) {
        String countryCode = getCountryFromLocation(context);
        if (countryCode == null) {
            countryCode = getCountryFromPhone(context);
        }
        if (countryCode != null) {
            countryCode = countryCode.toLowerCase(Locale.US);
        }
        return countryCode;
    }

    /**
     * Needs location permission and an already cached fix; it never requests a fresh location. GPS
     * is tried before the network provider, the geocoder is asked for at most one address, and any
     * geocoder exception is logged and turned into null.
     */
    private static String getCountryFromLocation(final Context context) {
        if (PermissionHandlerFactory.getInstance().hasLocationPermission()) {
            final LocationManager locationManager = (LocationManager)context.getSystemService("location");
            if (locationManager != null) {
                Location location = locationManager.getLastKnownLocation("gps");
                if (location == null) {
                    location = locationManager.getLastKnownLocation("network");
                }
                if (location != null) {
                    final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    try {
                        final List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            return addresses.get(0).getCountryCode();
                        }
                    }
                    catch (Exception ex) {
                        Logger.error("Utils", "Could not get country based on location", ex);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The SIM country is preferred, and the network country is consulted only when the phone type
     * is not 2 (CDMA). A value must be exactly two characters long, and any exception, including
     * one from a null TelephonyManager, yields null.
     */
    private static String getCountryFromPhone(final Context context) {
        try {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            final String countryCodeSim = telephonyManager.getSimCountryIso();
            if (countryCodeSim != null && countryCodeSim.length() == 2) {
                return countryCodeSim.toLowerCase(Locale.US);
            }
            if (telephonyManager.getPhoneType() != 2) {
                final String countryCodeNetwork = telephonyManager.getNetworkCountryIso();
                if (countryCodeNetwork != null && countryCodeNetwork.length() == 2) {
                    return countryCodeNetwork.toLowerCase(Locale.US);
                }
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Ignores the context and returns the IGNORE_DEBUG_FLAGS build constant; when it is true,
     * FORCE_NON_GOOGLE and FORCE_WIFI have no effect.
     */
    public static boolean isOverrideFlagSet(final Context context) {
        return BuildConfig.IGNORE_DEBUG_FLAGS;
    }

    /**
     * Unlike isGoogleServicesAvailable, this does not look at nonGoogleOverride.
     */
    public static boolean isGoogleEnabled(final Context context) {
        return isGooglePlayServicesReady(context);
    }

    /**
     * Checks both the current and the older Play store package names, and logs only the negative
     * result.
     */
    public static boolean isGooglePlayInstalled(final Context context) {
        final boolean inst = isPackageInstalled("com.android.vending", context) || isPackageInstalled("com.google.market", context);
        if (!inst) {
            Logger.verbose("Util", "Google Play is not installed");
        }
        return inst;
    }

    /**
     * Order matters: build-forced non-Google and sideloaded installs return false before
     * GoogleApiAvailability is asked. Codes accepted by isRecoverableErrorCode still need the Play
     * store installed, and for such a code other than 0 (success) the library's error notification
     * is posted, so a call can have a visible side effect.
     */
    public static boolean isGooglePlayServicesReady(final Context context) {
        if (isForcedNonGoogle(context)) {
            Logger.verbose("", "Forcing phone to be non-Google");
            return false;
        }
        if (isSideloaded(context)) {
            return false;
        }
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        final int code = availability.isGooglePlayServicesAvailable(context);
        if (isRecoverableErrorCode(code)) {
            Logger.verbose("", "Phone is Google Play Services enabled, code:" + code);
            boolean installed = isGooglePlayInstalled(context);
            if (installed && code != 0) {
                availability.showErrorNotification(context.getApplicationContext(), code);
            }
            return installed;
        }
        Logger.verbose("", "Google Play is not available, code:" + code);
        return false;
    }

    /**
     * Reports only whether the active network is connected, not its type; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // True when the app was not installed through one of the trusted store installers
    private static boolean isSideloaded(final Context context) {
        // A null installer, an installer outside trustedInstallers, or any Throwable from the
        // package manager all count as sideloaded, so doubt leads to treating Play Services as
        // unavailable.
        try {
            final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installerPackageName == null || !AppUtils.trustedInstallers.contains(installerPackageName);
        }
        catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * With FORCE_WIFI set and not overridden by isOverrideFlagSet, it reports Wi-Fi without
     * checking. Otherwise the active network must be connected and of type 1 (TYPE_WIFI).
     */
    public static boolean isOnWifi(final Context context) {
        if (isOverrideFlagSet(context) || !BuildConfig.FORCE_WIFI) {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivityManager != null) {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1;
            }
            return false;
        }
        return true;
    }

    /**
     * A pure existence test where NameNotFoundException means not installed; flag 1 asks the
     * package manager to include activities in the PackageInfo.
     */
    public static boolean isPackageInstalled(final String packagename, final Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(packagename, 1);
            return info != null;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Maps a resource type name to a class whose public static int fields hold the ids, then reads
     * the field by reflection. A type not listed, such as "font", returns 0 so that
     * parseResourceId falls back to getIdentifier. "plurals" is looked up in StringResources.
     */
    private static int findResourceId(final String cls, final String field) {
        Class<?> clsz = null;
        if (isSameString(cls, "drawable")) {
            clsz = R.drawable.class;
        }
        else if (isSameString(cls, "string")) {
            clsz = StringIds.class;
        }
        else if (isSameString(cls, "raw")) {
            clsz = RawResources.class;
        }
        else if (isSameString(cls, "anim")) {
            clsz = AnimRes.class;
        }
        else if (isSameString(cls, "array")) {
            clsz = ArrayResources.class;
        }
        else if (isSameString(cls, "attr")) {
            clsz = AttrRes.class;
        }
        else if (isSameString(cls, "bool")) {
            clsz = BoolResources.class;
        }
        else if (isSameString(cls, "color")) {
            clsz = ColorResources.class;
        }
        else if (isSameString(cls, "dimen")) {
            clsz = DimenRes.class;
        }
        else if (isSameString(cls, "id")) {
            clsz = ViewIds.class;
        }
        else if (isSameString(cls, "integer")) {
            clsz = IntegerResources.class;
        }
        else if (isSameString(cls, "layout")) {
            clsz = LayoutRes.class;
        }
        else if (isSameString(cls, "menu")) {
            clsz = MenuResources.class;
        }
        else if (isSameString(cls, "mipmap")) {
            clsz = MipmapResources.class;
        }
        else if (isSameString(cls, "plurals")) {
            clsz = StringResources.class;
        }
        else if (isSameString(cls, "style")) {
            clsz = StyleResourceIds.class;
        }
        else if (isSameString(cls, "styleable")) {
            clsz = StyleableIds.class;
        }
        else if (isSameString(cls, "xml")) {
            clsz = XmlResources.class;
        }
        return (clsz != null) ? getResourceIdFromClass(field, clsz) : 0;
    }

    // Replaces scheme and host of url by the system property britetix.server when it is set.
    public static String serverUrl(final String url) {
        final String server = System.getProperty("britetix.server");
        return server == null ? url : url.replaceFirst("^\\w+://[^/?#]*", server);
    }

    /**
     * Appends the same app name and version parameters that buildProductUri starts with, keeping
     * any parameters already in baseUrl.
     */
    public static Uri buildAppUri(final String baseUrl) {
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("appname", "jabrasportlife_android").appendQueryParameter("appver", "3.6.2").build();
    }

    /**
     * Targets the YouTube app's standalone player when that activity resolves, passing the key,
     * video, start time, autoplay and lightbox choices as extras. Otherwise it falls back to
     * viewing the embed page, where only the autoplay choice carries over, as autoplay=1 or 0.
     */
    public static Intent createYouTubeIntent(final Activity activity, final String apiKey, final String videoId, final int startTimeMillis, final boolean autoplay, final boolean lightboxMode) {
        final Intent intent = new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START").setPackage("com.google.android.youtube");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // window_has_status_bar is true unless the activity window has flag 0x400
            // (FLAG_FULLSCREEN) set.
            return intent.putExtra("app_package", "com.britetix.sport").putExtra("app_version", "3.6.2").putExtra("client_library_version", "1.2.2").putExtra("developer_key", apiKey).putExtra("video_id", videoId).putExtra("start_time_millis", startTimeMillis).putExtra("autoplay", autoplay).putExtra("lightbox_mode", lightboxMode).putExtra("window_has_status_bar", (activity.getWindow().getAttributes().flags & 0x400) == 0x0);
        }
        return new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/embed/" + videoId + "?rel=0&autoplay=" + (autoplay ? "1" : "0")));
    }

    public static int parseResourceId(final String resource) {
        if (resource == null) {
            Logger.warn("parsing", "resource ID not found because string was null");
            return 0;
        }
        try {
            // 47 is the character code of '/'.
            int slash = resource.indexOf(47);
            final String resType = (resource.charAt(0) == '@') ? resource.substring(1, slash) : resource.substring(0, slash);
            final String resName = resource.substring(slash + 1);
            int id = findResourceId(resType, resName);
            if (id <= 0) {
                final Context context = App.getAppContext();
                id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
                if (id <= 0) {
                    Logger.warn("parsing", "resource ID not found:" + resource);
                }
            }
            return id;
        }
        catch (Exception e) {
            Logger.verbose("parsing", "resource ID malformed:" + resource, e);
            return 0;
        }
    }

    public static Intent createYoukuIntent(final Activity activity, final String videoId) {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("youku://play?vid=" + videoId + "&ua=other&source=mplaypage2"));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            return intent;
        }
        return new Intent("android.intent.action.VIEW", Uri.parse("http://player.youku.com/embed/" + videoId + "?autoplay=1&show_related=0"));
    }

    /**
     * pid is the product id as four uppercase hex digits, so 42 becomes "002A", and prodName comes
     * from CapabilityManager. skipProdReg and esn are added only for a non-empty ESN, and SKU and
     * variantType only when present and non-empty, so absent values leave their parameters out.
     */
    public static Uri buildProductUri(final String baseUrl, final int productId, final String firmwareRelease, final String ESN, final Optional<String> SKU, final Optional<String> variant) {
        final Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon().appendQueryParameter("appname", "jabrasportlife_android").appendQueryParameter("appver", "3.6.2").appendQueryParameter("vid", "0b0e").appendQueryParameter("pid", String.format(Locale.US, "%04X", productId)).appendQueryParameter("firmware", firmwareRelease).appendQueryParameter("prodName", CapabilityManager.getInstance().getProductName(productId));
        if (!TextUtils.isEmpty(ESN)) {
            uriBuilder.appendQueryParameter("skipProdReg", String.valueOf(ProductRegistration.getInstance().isProductRegistered(ESN))).appendQueryParameter("esn", ESN);
        }
        if (SKU.isPresent() && !TextUtils.isEmpty(SKU.get())) {
            uriBuilder.appendQueryParameter("SKU", SKU.get());
        }
        if (variant.isPresent() && !TextUtils.isEmpty(variant.get())) {
            uriBuilder.appendQueryParameter("variantType", variant.get());
        }
        return uriBuilder.build();
    }

    /**
     * Flag 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context such as the
     * application context start it.
     */
    public static Intent createViewIntent(final Uri uri) {
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(268435456);
        return intent;
    }

    public static Intent createViewIntentFromUrl(final String url) {
        return createViewIntent(Uri.parse(url));
    }

    /**
     * Leaves out the listed packages and adds flag 1 (FLAG_GRANT_READ_URI_PERMISSION) so the
     * chosen target can read content URIs carried by shareIntent.
     */
    public static Intent createShareIntent(final Context context, final Intent shareIntent, final String title) {
        final String[] excluded = { "com.paypal.android", "com.estrongs.android.pop", "com.estrongs.android.pop.app.ESFileSharingActivity", "com.estrongs.android.pop", "com.estrongs.android.pop.app.SaveToESActivity" };
        final Intent chooser = createChooserExcluding(context, shareIntent, title, excluded);
        chooser.addFlags(1);
        return chooser;
    }

    /**
     * Opens the system app details screen for packageName through a package: URI, in a new task so
     * that any context can start it.
     */
    public static Intent createAppSettingsIntent(final String packageName) {
        final Intent appDetailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        appDetailsIntent.addCategory("android.intent.category.DEFAULT");
        appDetailsIntent.addFlags(268435456);
        try {
            appDetailsIntent.setData(Uri.parse("package:" + packageName));
        }
        catch (ActivityNotFoundException ex) {}
        return appDetailsIntent;
    }

    /**
     * Drops entries without activityInfo or from excluded packages, sorts the rest by label with
     * case-sensitive compareTo, and gives each target its own explicit copy of sendIntent. The
     * last sorted target becomes the chooser's main intent and the others go into
     * EXTRA_INITIAL_INTENTS, so labels A, B, C give C as main. With no target left, a plain
     * chooser over sendIntent is returned.
     */
    private static Intent createChooserExcluding(final Context context, final Intent sendIntent, final String title, final String[] excluded) {
        final List<Intent> intentList = new ArrayList<Intent>();
        final List<HashMap<String, String>> resolvedList = new ArrayList<HashMap<String, String>>();
        // The query intent carries only action and type, so the extras and data of sendIntent do
        // not affect which activities match.
        final Intent clone = new Intent(sendIntent.getAction());
        clone.setType(sendIntent.getType());
        final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(clone, 0);
        if (!resInfo.isEmpty()) {
            for (final ResolveInfo resInfoItem : resInfo) {
                if (resInfoItem.activityInfo == null || Arrays.asList(excluded).contains(resInfoItem.activityInfo.packageName)) {
                    continue;
                }
                final HashMap<String, String> item = new HashMap<String, String>();
                item.put("packageName", resInfoItem.activityInfo.packageName);
                item.put("className", resInfoItem.activityInfo.name);
                item.put("simpleName", String.valueOf(resInfoItem.activityInfo.loadLabel(context.getPackageManager())));
                resolvedList.add(item);
            }
            if (!resolvedList.isEmpty()) {
                Collections.sort(resolvedList, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(final HashMap<String, String> a, final HashMap<String, String> b) {
                        return a.get("simpleName").compareTo(b.get("simpleName"));
                    }
                });
                for (final HashMap<String, String> item2 : resolvedList) {
                    // Each copy keeps the extras and data of sendIntent; only the explicit package
                    // and component differ per target.
                    final Intent intent = (Intent)sendIntent.clone();
                    intent.setPackage((String)item2.get("packageName"));
                    intent.setClassName((String)item2.get("packageName"), (String)item2.get("className"));
                    intentList.add(intent);
                }
                final Intent chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), title);
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])intentList.toArray(new Parcelable[0]));
                return chooserIntent;
            }
        }
        return Intent.createChooser(sendIntent, title);
    }

    /**
     * Works in UTC, not the device zone. Fields 5, 11, 12, 13 and 14 are DAY_OF_MONTH,
     * HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so a time on the 15th at 14:30 UTC becomes the
     * 1st of that month at 00:00:00.000 UTC.
     */
    public static long getStartOfMonthMillis(final Date date) {
        final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("utc"));
        calendar.setTime(date);
        calendar.set(5, 1);
        calendar.set(11, 0);
        calendar.clear(12);
        calendar.clear(13);
        calendar.clear(14);
        return calendar.getTimeInMillis();
    }

    /**
     * Equal references short-circuit, which also makes two nulls equal; otherwise compareTo
     * decides.
     */
    public static boolean isSameString(final String A, final String B) {
        return A == B || A.compareTo(B) == 0;
    }

    /**
     * Reads a public static int field. A missing or inaccessible field is logged and returns 0,
     * which parseResourceId treats as not found.
     */
    private static int getResourceIdFromClass(final String name, final Class<?> cls) {
        try {
            return cls.getField(name).getInt(null);
        }
        catch (ReflectiveOperationException e) {
            Logger.verbose("parsing", "resource ID not found in com.britetix.sport.R class", e);
            return 0;
        }
    }

    /**
     * Uses the application's label rather than the activity's, so every activity of one app shows
     * the same name.
     */
    public static String getAppLabel(final ResolveInfo resolveInfo, final PackageManager pm) {
        return resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
    }

    /**
     * Fields 1 and 2 are YEAR and MONTH, with 0 meaning January, so the result is midnight UTC on
     * 1 January of year. The calendar starts at the current time, which is why every smaller field
     * is set or cleared.
     */
    public static long getStartOfYearMillis(final int year) {
        final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("utc"));
        calendar.set(1, year);
        calendar.set(2, 0);
        calendar.set(5, 1);
        calendar.set(11, 0);
        calendar.clear(12);
        calendar.clear(13);
        calendar.clear(14);
        return calendar.getTimeInMillis();
    }

    /**
     * Subtracts seven days in UTC, which has no daylight-saving shifts, so the result is exactly
     * 604800000 ms earlier.
     */
    public static long getOneWeekBeforeMillis(final Date date) {
        final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("utc"));
        calendar.setTime(date);
        calendar.add(5, -7);
        return calendar.getTimeInMillis();
    }

    /**
     * Loads through AppCompatResources so vector drawables also resolve, then rasterizes the
     * result with drawableToBitmap.
     */
    public static Bitmap getDrawableBitmap(final Context context, final int drawableRes) {
        return drawableToBitmap(android.support.v7.content.res.AppCompatResources.getDrawable(context, drawableRes));
    }

    /**
     * A BitmapDrawable holding a bitmap returns that bitmap as is, instead of drawing a new one.
     * Anything else is drawn into a new ARGB_8888 bitmap of its intrinsic size, or a 1x1 bitmap
     * when it reports no positive intrinsic size. setBounds changes the drawable's bounds as a
     * side effect.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Keeps the RGB bits and replaces the top byte with alpha times 255, truncated;
     * withAlpha(0xFF112233, 0.5f) gives 127 = 0x7F and so 0x7F112233. alpha is expected in 0..1.
     */
    public static int withAlpha(final int color, final float alpha) {
        return (color & 0xFFFFFF) | (int)(alpha * 255.0f) << 24;
    }

    // Play Services result codes for which the services are treated as present
    private static boolean isRecoverableErrorCode(final int code) {
        // 0 is success; the other listed codes still count as services present, while any unlisted
        // code makes isGooglePlayServicesReady return false.
        switch (code) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
