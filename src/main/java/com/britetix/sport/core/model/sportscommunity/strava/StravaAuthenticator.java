/*
 * Gets Strava OAuth tokens for one client id and client secret, either by trading an authorization
 * code or by refreshing with a refresh token, and builds the address of the authorization page.
 * Both token entry points wrap their input in an authentication type and hand it to requestToken.
 * requestToken posts a form body, reads the JSON reply whatever the HTTP status, and turns it into
 * an AuthResponse with Gson. The client secret must be set before any token request, and failed
 * requests come back as null rather than as exceptions.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import com.google.gson.Gson;
import com.britetix.sport.core.model.sportscommunity.strava.StravaApiResponses.AuthResponse;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;

class StravaAuthenticator {
    private int clientId;
    private String clientSecret;

    public StravaAuthenticator(int clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public int getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public AuthResponse authenticateWithRefreshToken(String refreshToken) {
        return requestToken(new RefreshTokenAuthenticationType(refreshToken));
    }

    /**
     * approvalPrompt must be exactly "force" or "auto", case included. Any other value throws
     * IllegalArgumentException once the URL has been assembled, and a null one throws
     * NullPointerException from equals. redirectUri is appended as the state parameter.
     */
    public String buildAuthorizationUrl(String approvalPrompt, boolean insecureUri, boolean appendQuery, String redirectUri) {
        String url = AppUtils.serverUrl("https://www.strava.com/oauth/authorize?client_id=" + this.clientId + "&response_type=code&redirect_uri=http://localhost");
        StringBuilder builder = new StringBuilder(url);
        builder.append("&scope=activity:write");
        builder.append("&state=" + redirectUri);
        if (approvalPrompt.equals("force") || approvalPrompt.equals("auto")) {
            builder.append("&approval_prompt=" + approvalPrompt);
            return builder.toString();
        }
        throw new IllegalArgumentException("approvalPrompt should be 'force' or 'auto'");
    }

    public AuthResponse authenticateWithCode(String token) {
        return requestToken(new AuthorizationCodeAuthenticationType(token));
    }

    /**
     * Returns the parsed AuthResponse, or null when the reply is not usable for this request type
     * or when any step throws.
     */
    private AuthResponse requestToken(AuthenticationType argument) {
        // This check runs before any network work, so a missing secret raises an exception instead
        // of quietly returning null like the other failures.
        if (this.clientSecret == null) {
            throw new IllegalStateException("Application secret is not set");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URI(AppUtils.serverUrl("https://www.strava.com/oauth/token")).toURL().openConnection();
            try {
                // The form body is built by hand: client_id and client_secret come first, then
                // each string from argument.headers() with a leading '&'. Each entry must
                // therefore already be in name=value form.
                StringBuilder joiner = new StringBuilder();
                joiner.append("client_id=" + this.clientId);
                joiner.append("&client_secret=" + this.clientSecret);
                appendParameters(joiner, argument.headers());
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);
                connection.getOutputStream().write(joiner.toString().getBytes("UTF-8"));
                // For status 400 and above getInputStream throws, so the error stream is read
                // instead and an error JSON body still reaches the parser.
                BufferedReader streamReader = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? new BufferedReader(new InputStreamReader(connection.getInputStream())) : new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined without separators, which JSON does not need.
                while (true) {
                    String responseLine = streamReader.readLine();
                    if (responseLine == null) {
                        break;
                    }
                    stringBuilder.append(responseLine);
                }
                // the response carries access tokens, so only its size is logged
                Logger.debug("StravaAuthenticator", "response json received, length: " + stringBuilder.length());
                Gson gson = new Gson();
                String inputJson = stringBuilder.toString();
                AuthResponse response = gson.fromJson(inputJson, AuthResponse.class);
                // A code exchange succeeds only if the reply names an athlete, while a refresh
                // only needs a parsed object. For example, a body that parses to an AuthResponse
                // without an athlete gives null for a code but is returned for a refresh. Any
                // other authentication type gives null.
                if (argument instanceof AuthorizationCodeAuthenticationType) {
                    if (response != null && response.getAthlete() != null) {
                        return response;
                    }
                    return null;
                } else if (argument instanceof RefreshTokenAuthenticationType && response != null) {
                    return response;
                } else {
                    return null;
                }
            } finally {
                // Runs on every path out of the inner try, including the early returns.
                connection.disconnect();
            }
        } catch (Exception e) {
            // The log names the request type only, not its parameters or the client secret.
            Logger.error("StravaAuthenticator", "authenticate: failed for:" + argument.getClass().getSimpleName(), e);
            return null;
        }
    }

    /**
     * Adds each entry with a leading '&'; an empty list adds nothing.
     */
    private void appendParameters(StringBuilder buffer, List<String> scope) {
        for (String s : scope) {
            buffer.append("&");
            buffer.append(s);
        }
    }

    private String joinScopes(List<String> scope) {
        StringBuilder buffer = new StringBuilder();
        for (String s : scope) {
            buffer.append(s);
            buffer.append(" ");
        }
        return buffer.toString();
    }
}
