/*
 * Shows one URL in a WebView with JavaScript and zoom on, keeps a dots dialog up until the page
 * finishes, and turns page alerts into native dialogs. newInstance stores the title and url in the
 * arguments, onCreateView reads them back, sets up the WebView and starts the load, and onResume
 * sets the activity title. Links that the page follows go to an external app. A main page that
 * fails to load is tried again without its '#' part.
 */
package com.britetix.sport.core.ui.support;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.format.DialogUtils;

/**
 * Fragment that shows a web page, optionally with a title.
 */
public class WebViewFragment extends Fragment {
    
    /**
     * A title of 0 means no title, and onResume then leaves the activity title as it is.
     */
    public static WebViewFragment newInstanceWithUrl(String url) {
        return newInstance(0, url);
    }
    /**
     * The values are kept in the arguments bundle under "title" and "url", so they outlive
     * fragment recreation and onCreateView reads them from there.
     */
    public static WebViewFragment newInstance(int title, String url) {
        
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        bundle.putString("url", url);
        
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        
        return webViewFragment;
        
    }
    
    private WebView webView;
    /**
     * Resource id of the title string, or 0 for none; set in onCreateView and read in onResume.
     */
    private int title;
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown just before loadUrl. onPageFinished, openExternal or a retry that cannot strip
        // anything hides it, whichever runs first.
        final AnimatedDotsDialog dotsDialog = new AnimatedDotsDialog(getActivity());
        // Expects the arguments set by newInstance; a fragment created any other way has none to
        // read.
        url = getArguments().getString("url");
        title = getArguments().getInt("title");
                
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
        
            @Override 
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setTitle("");
                builder.setMessage(message);
                // A JsResult must be confirmed or cancelled before the page's script goes on, so
                // both OK and cancel settle it.
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.confirm();
                    }
                });
                builder.setCancelable(true);
                // Back or an outside tap closes the dialog by cancelling, and that path also has
                // to release the script.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                    }
                });
                DialogUtils.showBuilderDialog(builder);
                // Returning true tells the WebView the alert is handled here and the result will
                // be confirmed or cancelled.
                return true;
            }
            
        });
        webView.setWebViewClient(new WebViewClient() {
            
            // Retries the URL without the part from '#' on
            private void reloadWithoutFragment(String url) {
                try {
                    // Example: "page.html#top" becomes "page.html". Without a '#', indexOf gives
                    // -1 and substring throws, so the catch hides the dialog; this also ends the
                    // retries once the stripped URL fails too. With '#' first, newUrl is empty and
                    // nothing is loaded.
                    String newUrl = url.substring(0, url.indexOf("#"));
                    
                    if (!newUrl.isEmpty()) {
                        webView.loadUrl(newUrl);
                    }
                } catch (Exception e) {
                    dotsDialog.hide();
                }
            }

            // Links are opened outside of this WebView
            private boolean openExternal(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // With no app to handle the link, the exception is swallowed and the page
                    // stays as it is.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link
                }
                dotsDialog.hide();
                
                // Returning true stops the WebView from loading the URL itself, so no navigation
                // the page starts stays in this view, even when no app takes it.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Zooms the fragment's own WebView out after each finished load, together with
                // setLoadWithOverviewMode.
                WebViewFragment.this.webView.zoomOut();

                dotsDialog.hide();
            }

            @SuppressWarnings({ "deprecation" })
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Older callback, used before API 23, where the failing URL is given directly.
                reloadWithoutFragment(failingUrl);
            }
            
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // Also fires for failed subresources; only a failed page is retried.
                if (request.isForMainFrame()) {
                    reloadWithoutFragment(request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return openExternal(url);
            }
        
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return openExternal(request.getUrl().toString());
            }
            
        });
        // Gives the page's script a LicenseJsInterface object under the name "JslaAndroid".
        webView.addJavascriptInterface(new LicenseJsInterface(), "JslaAndroid");
        
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        
        DialogUtils.showAndAttach(dotsDialog);
        // The load starts only after the WebView and its clients are fully set up, so the first
        // callbacks reach them.
        webView.loadUrl(url);

        webView.requestFocus(View.FOCUS_DOWN);

        return view;
        
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the title comes back after another screen has changed it.
        if (title != 0) {
            getActivity().setTitle(title);
        }
        
    }

}
