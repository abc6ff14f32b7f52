/*
 * Shows a firmware-update guide in a WebView and offers later and install buttons. The page comes
 * from a string-resource template filled with the headset description, a drawable image URL and a
 * help URL. Install only starts the update when the headset is connected. On the next UI message
 * it then marks the guide done, which dismisses the update notification, may show an alert and
 * hides the buttons. The done flag survives recreation under "ARG_DONE". The screen and selection
 * parcelables must be in the arguments, as newInstance puts them.
 */
package com.britetix.sport.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;
import com.britetix.sport.core.model.versioncheck.OtaUpdateGuideScreen;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.SupportSection;

import java.util.List;

public class OtaGuideFragment extends BaseFragment {


    private OtaUpdateGuideScreen screen;
    private FirmwareUpdateSelection selection;
    private View buttonPanel;
    private View laterButton;
    private View installButton;
    /**
     * True once an install has been started; it drives whether the button panel is shown.
     */
    private boolean done;


    private void showError() {
        Toast.makeText(getContext(), R.string.fw_update_ota_guide_dialog_generic_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * The screen's getWidth() value is used as a text resource id; a value of zero or less means
     * no alert is shown.
     */
    private void markDone() {
        done = true;
        if (screen.getWidth() > 0) {
            DialogUtils.showAlert(getContext(), null, getText(screen.getWidth()));
        }
        NotificationController.getInstance().dismissUpdateNotification(getContext(), true);
        updateVisibility();
    }

    private void install() {
        // With any other headset state the update is not started and a generic failure toast is
        // shown instead.
        if (Headset.getInstance().getState() == IHeadsetData.STATE.CONNECTED) {
            Headset.getInstance().executeFirmwareUpdate(selection);
            // markDone is posted to the panel's queue, so it runs after the current click has been
            // handled rather than inside it.
            buttonPanel.post(new Runnable() {
                @Override
                public void run() {
                    markDone();
                }
            });
        } else {
            showError();
        }
    }

    private void updateVisibility() {
        if (done) {
            buttonPanel.setVisibility(View.GONE);
        } else {
            buttonPanel.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the done flag, so a recreated fragment keeps its buttons hidden after an
        // install.
        if (savedInstanceState != null) {
            done = savedInstanceState.getBoolean("ARG_DONE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firmware_update, container, false);
        Bundle arguments = getArguments();
        // Reads the arguments with no null checks, so a fragment built without newInstance fails
        // here.
        screen = (OtaUpdateGuideScreen) arguments.getParcelable("ARG_SCREEN");
        selection = (FirmwareUpdateSelection) arguments.getParcelable("ARG_FW_SELECTION");
        loadGuide(view, screen);

        buttonPanel = view.findViewById(R.id.buttonPanel);

        laterButton = view.findViewById(R.id.laterBtn);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationController.getInstance().dismissUpdateNotification(getContext(), true);

                // Declining only dismisses the notification and closes the activity; nothing is
                // installed.
                getActivity().finish();
            }
        });

        installButton = view.findViewById(R.id.installBtn);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });

        // Applied after inflation so that a restored done flag takes effect at once.
        updateVisibility();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ARG_DONE", done);
    }

    public static BaseFragment newInstance(OtaUpdateGuideScreen update, FirmwareUpdateSelection selection) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_SCREEN", update);
        args.putParcelable("ARG_FW_SELECTION", selection);

        OtaGuideFragment fragment = new OtaGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Picks the first non-empty URL in this order: release notes, support URL, the first
     * ONLINE_HELP support section for the headset pid and version, and finally the app's fixed URL
     * string. For example, with both info URLs empty and no ONLINE_HELP section, the fixed string
     * is returned.
     */
    private String resolveUrl(FirmwareUpdateInfo selection) {
        String url = selection.releaseNotesUrl;
        if (TextUtils.isEmpty(url)) {
            url = selection.supportUrl;
        }
        if (TextUtils.isEmpty(url)) {
            CapabilityManager capabilityManager = CapabilityManager.getInstance();
            List<SupportSection> supportSections = capabilityManager
                    .getSupportSections(
                            selection.pid,
                            selection.version.getVersionString()
                    );
            for (SupportSection supportSection : supportSections) {
                if (supportSection.item == SupportSection.SUPPORTITEM.ONLINE_HELP) {
                    url = getString(supportSection.urlResId);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.url_britetix);
        }
        return url;
    }

    private void loadGuide(View v, OtaUpdateGuideScreen screen) {
        WebView webView = (WebView) v.findViewById(R.id.webview);

        String prefix = getString(R.string.wg_caption_style);
        String headset = FirmwareUpdateSelection.describeSelection(selection);
        // The screen's getHeight() value is used as a drawable id; its entry name becomes a file
        // under android_res/drawable with a .png suffix.
        String imageFileName = getResources().getResourceEntryName(screen.getHeight());


        String image = "";
        if (null != imageFileName) {
            image = "file:///android_res/drawable/" + imageFileName + ".png";
        }

        String url = resolveUrl(selection.getInfo());

        // getY() names the template string; its format arguments are filled in the order headset
        // description, image URL, help URL.
        String content = getString(screen.getY(), headset, image, url);
        // Links starting with "http" (so https too) are handed to an ACTION_VIEW intent and opened
        // outside the WebView; any other URL loads in place.
        webView.setWebViewClient(new WebViewClient() {
            // The request-based callback converts the request to a string and reuses the string
            // overload, so both callbacks follow the same rule.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });


        // The caption style string is prepended to the content, and the android_asset base URL
        // makes relative references in the HTML resolve against app assets.
        webView.loadDataWithBaseURL("file:///android_asset", prefix + content, "text/html", "utf-8", null);
    }
}
