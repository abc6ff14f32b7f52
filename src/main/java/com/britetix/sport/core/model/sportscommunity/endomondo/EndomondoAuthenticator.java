/*
 * Pairs the app with an Endomondo account. login sends a GET request to the auth endpoint from an
 * AsyncTask background thread. It then passes the raw response text, or an empty string on any
 * failure, to the callback on the main thread. The request URL carries the URL-encoded
 * credentials, the locale's country, a freshly generated random device id and fixed app and
 * platform details.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import android.os.AsyncTask;
import android.os.Build;

import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

public class EndomondoAuthenticator {

    private static final String osRelease = Build.VERSION.RELEASE;

    /**
     * The callback runs in onPostExecute, on the main thread. Neither network failure nor a
     * non-200 status reaches it as an exception; both arrive as empty text.
     */
    public void login(final String email, final String password, final ValueSupplier<String> result) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... args) {
                StringBuilder response = new StringBuilder();
                try {
                    URL url = new URL(buildLoginUrl(email, password));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // A non-200 status throws inside the try, so it ends in the catch below and
                    // yields empty text.
                    if (conn.getResponseCode() != 200) {
                        throw new RuntimeException("Failed : HTTP error code : "
                                + conn.getResponseCode() + " - " + conn.getResponseMessage());
                    }
                    BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                    int tempInt;
                    char tempChar;
                    // Reads character by character, so line breaks are kept. EndomondoParser needs
                    // them to split status and key=value lines.
                    while ((tempInt = responseBuffer.read()) != -1) {
                        tempChar = (char) tempInt;
                        response.append(tempChar);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Only the message is logged, without the stack trace.
                    Logger.error(EndomondoAuthenticator.class.getSimpleName(), "Login failed: " + e.getMessage());
                    return "";
                }
                return response.toString();
            }

            @Override
            protected void onPostExecute(String s) {
                result.supply(s);
            }
        }.execute();
    }

    private String buildLoginUrl(String email, String password) throws UnsupportedEncodingException {
        // credentials are URL-encoded so that characters like '&' or '+' survive the query string
        String emailQ = "&email=" + URLEncoder.encode(String.valueOf(email), "UTF-8");
        String passwordQ = "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8");
        // Country comes from the default locale and can be empty when the locale has no country.
        String countryQ = "&country=" + Locale.getDefault().getCountry();
        // A new device id is generated on each login, so repeated pairings do not share one.
        String deviceIdQ = "&deviceId=" + generateDeviceId();
        String osVersionQ = "&osVersion=" + osRelease;
        return AppUtils.serverUrl("https://partnerapi.endomondo.com/mobile/auth?action=PAIR") +
                emailQ +
                passwordQ +
                countryQ +
                deviceIdQ +
                "&vendor=Britetix" +
                "&model=BritetixSport" +
                "&os=Android" +
                osVersionQ +
                "&appVersion=3.6.0" +
                "&appVariant=GooglePlay";
    }

    /**
     * Builds four numbers, each nextInt(8000)+1000, so each lies in 1000 to 8999 and always has
     * four digits. For example, draws 234, 7999, 0 and 4000 give "1234899910005000".
     */
    private String generateDeviceId() {
        Random r = new Random();
        String deviceId = "";
        for (int i = 1; i <= 4; i++) {
            deviceId += String.valueOf(r.nextInt(8000) + 1000);
        }
        return deviceId;
    }
}
