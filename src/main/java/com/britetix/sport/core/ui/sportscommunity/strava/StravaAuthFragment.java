/*
 * Runs the Strava authorization page in a WebView and turns its outcome into a StravaAuthCallback
 * call on the host. onCreate builds the Strava API client and the credential store, and
 * onViewCreated then loads the authorization URL from that client, so the view step relies on the
 * create step having run. A redirect to a localhost URL is intercepted: an error parameter means
 * access was denied, and otherwise the code parameter is exchanged for a token that is stored
 * before the listener is told. Page load failures are split into network errors and internal
 * errors.
 */
package com.britetix.sport.core.ui.sportscommunity.strava;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britetix.sport.R;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionFactory;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;
import com.britetix.sport.core.model.sportscommunity.strava.SportsCommunityApiStrava;
import com.britetix.sport.core.model.sportscommunity.strava.StravaApi;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.Logger;

import java.util.Set;

public class StravaAuthFragment extends TrackedFragment {

    private WebView webView;
    private StravaApi stravaApi;
    /**
     * Set by attachListener and cleared in onDetach. Every handle method checks it, so results
     * that arrive after detach are dropped.
     */
    private StravaAuthCallback listener;
    private SportsCommunityCredentials credentials;

    /**
     * From API 21 the asynchronous removeSessionCookies is used and flush persists the change.
     * Older levels fall back to the synchronous removeSessionCookie.
     */
    private void clearSessionCookies() {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.removeSessionCookies(null);
            manager.flush();
        } else {
            manager.removeSessionCookie();
        }
    }

    public static StravaAuthFragment newInstance() {
        return new StravaAuthFragment();
    }

    /**
     * The token is handed to the credential store before the listener is notified.
     */
    void handleAuthResponse(AuthResponse authResponse) {
        credentials.storeTokenAuth(authResponse);
        if (listener != null) {
            listener.onAccessTokenSaved2(authResponse);
        }
    }

    void exchangeCodeForToken(String code) {
        // The exchange completes through the API client's callback. A null response counts as
        // failed authentication and reaches the host as an internal error with the text
        // API_AUTHENTICATION_FAILED.
        stravaApi.authenticate(code, new ValueSupplier<AuthResponse>() {
            @Override
            public void supply(AuthResponse stravaAuthResponse) {
                if (stravaAuthResponse != null) {
                    handleAuthResponse(stravaAuthResponse);
                } else {
                    handleAuthError("API_AUTHENTICATION_FAILED");
                }
            }
        });
    }

    void handleAuthError(String error) {
        if (listener != null) {
            listener.onInternalError(error);
        }
    }

    void handleNetworkError(String error) {
        if (listener != null) {
            listener.onNetworkError(error);
        }
    }

    void handleAuthDenied() {
        if (listener != null) {
            listener.onAuthDenied();
        }
    }

    void setupWebView() {
        // Built from the client created in onCreate, so this must not run before onCreate.
        String url = stravaApi.getRequestAccessWebUrl();
        webView.setWebViewClient(new WebViewClient() {
            public String TAG = "WEBVIEW";

            @Override
            @TargetApi(23)
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                // The newer overload forwards main page errors to the legacy one so that every API
                // level shares the same error handling.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }


            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.debug(TAG, "onReceivedHttpError() called with: " +
                        "request = [" + request.getUrl() + "], errorResponse = [" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase() + "]");
                // This fires for an HTTP error status on any loaded resource, not only the main
                // page; only a main page error ends the flow as an internal error.
                if (request.isForMainFrame()) {
                    handleAuthError(errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // The default WebViewClient handling cancels the load on an SSL error, and this
                // override only adds a debug log.
                super.onReceivedSslError(view, handler, error);
                Logger.debug(TAG, "onReceivedSslError() called with: " +
                        "vhandler = [" + handler + "], error = [" + error + "]");
            }

            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // Delegates to the string overload so both entry points apply the same localhost
                // check.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                Logger.debug(TAG, "onReceivedError() called with: " +
                        "errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                // Only a failed host lookup, such as having no connection, counts as a network
                // problem. Every other error code is reported as an internal error carrying the
                // WebView's description.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    handleNetworkError(description);
                } else {
                    handleAuthError(description);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                if ("localhost".equals(uri.getHost())) {
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    if (queryParameterNames.contains("error")) {
                        handleAuthDenied();
                    } else {
                        exchangeCodeForToken(uri.getQueryParameter("code"));
                    }
                    return true;
                }
                // Any other host loads in the WebView as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Overview mode with a wide viewport fits the page to the screen width. JavaScript is
        // enabled for the authorization page, and a fixed mobile browser user agent string is
        // sent.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportsCommunityApiStrava sportsCommunityApi = (SportsCommunityApiStrava) SportsCommunityConnectionFactory.createSportsCommunityApi(getContext(),
                SportsCommunity.STRAVA);
        stravaApi = sportsCommunityApi.getStravaApi();
        credentials = SportsCommunityConnectionFactory.createSportsCommunityConnectionManager(getContext(), SportsCommunity.STRAVA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_strava_auth, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview);
        setupWebView();

        // Cookies are cleared only on first creation, so a new flow starts without a prior login
        // session, while a recreated fragment keeps the session of the page in progress.
        if (savedInstanceState == null) {
            clearSessionCookies();
        }
    }

    /**
     * Reports whether the back press was used for WebView history, which lets the host decide
     * whether to handle back itself.
     */
    public boolean goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void attachListener(final Context context) {
        super.attachListener(context);
        // The host context must implement StravaAuthCallback, and any other host fails at once
        // with a RuntimeException.
        if (context instanceof StravaAuthCallback) {
            listener = (StravaAuthCallback) context;
        } else {
            throw new RuntimeException("Fragment have to be inside an Activity that implements StravaAuthFragment");
        }
    }

    /**
     * Each method reports one final outcome of the flow. The network and internal error methods
     * receive the WebView or API error text.
     */
    interface StravaAuthCallback {
        void onAccessTokenSaved2(AuthResponse stravaAuthCallback);

        void onAuthDenied();

        void onNetworkError(String error);

        void onInternalError(String error);
    }

}
