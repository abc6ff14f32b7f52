/*
 * Resolves and caches the app's locale from a string resource, preferring the device default when
 * it already matches that resource, so later getLocale calls reuse one static value.
 */
package com.britetix.sport.util;

import android.content.Context;
import android.content.res.Configuration;

import com.britetix.sport.App;
import com.britetix.sport.R;

import java.util.Locale;

public class AppLocale {

    private static Locale cachedLocale;

    public static Locale loadLocale(Context context, Configuration configuration) {
        String stringResourceLocale = context.getString(R.string.string_file_locale);
        String[] localeParts = stringResourceLocale.split("_", 3);
        // A prefix match keeps the device locale's extra detail: with resource "en" and default
        // "en_GB", en_GB is kept, while a default of "fr_FR" yields new Locale("en", "", "").
        if(Locale.getDefault().toString().startsWith(stringResourceLocale)) {
            cachedLocale = Locale.getDefault();
        } else {
            String language = localeParts[0];
            String country = localeParts.length > 1 ? localeParts[1] : "";
            String variant = localeParts.length > 2 ? localeParts[2] : "";
            cachedLocale = new Locale(language, country, variant);
        }
        return cachedLocale;
    }

    public static Locale getLocale() {
        // Loads lazily with the application context on first use.
        if(cachedLocale == null) {
            Context appContext = App.getAppContext();
            loadLocale(appContext, appContext.getResources().getConfiguration());
        }
        return cachedLocale;
    }
}
