/*
 * Shows an email and password form, and a tap on login sends both through EndomondoAuthenticator.
 * The reply string is parsed into a LoginResponse and handled. Errors go to the host activity as
 * messages, while a good reply stores the token and account details in the Endomondo connection
 * preferences before the host is told. The host must implement EndomondoFragmentListener, and its
 * listener is cleared on detach, which silences any reply that arrives later.
 */
package com.britetix.sport.core.ui.sportscommunity.endomondo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.britetix.sport.R;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionPreferenceEndomondo;
import com.britetix.sport.core.model.sportscommunity.endomondo.EndomondoApiResponseCodes;
import com.britetix.sport.core.model.sportscommunity.endomondo.EndomondoAuthenticator;
import com.britetix.sport.core.model.sportscommunity.endomondo.EndomondoParser;
import com.britetix.sport.core.model.sportscommunity.endomondo.LoginResponse;
import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;
import com.britetix.sport.core.model.sportscommunity.strava.CommunityUser;
import com.britetix.sport.core.model.sportscommunity.strava.ForeverToken;
import com.britetix.sport.core.ui.BaseFragment;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Endomondo login form: email and password are sent through EndomondoAuthenticator and the token
 * from the reply is stored in the Endomondo preferences.
 */
public class EndomondoFragment extends BaseFragment {

    private EndomondoFragmentListener listener;
    private EditText emailView;
    private EditText passwordView;

    public static EndomondoFragment newInstance() {
        return new EndomondoFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_endomondo, container, false);
        emailView = (EditText) view.findViewById(R.id.email);
        passwordView = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The fields are read at tap time, so the latest text is sent.
                login(emailView.getText().toString(), passwordView.getText().toString());
            }
        });
        return view;
    }

    void login(final String email, final String password) {
        // The result comes through this callback rather than as a return value.
        new EndomondoAuthenticator().login(email, password, new ValueSupplier<String>() {
            @Override
            public void supply(final String response) {
                handleResponse(new EndomondoParser().parse(response));
            }
        });
    }

    void handleResponse(final LoginResponse response) {
        // After onDetach the listener is null and the reply is dropped, which also keeps getString
        // from running on a detached fragment.
        if (listener == null) {
            return;
        }
        // An empty reply (failed request) parses to null.
        if (response == null) {
            listener.showErrorMessage(getString(EndomondoApiResponseCodes.UNKNOWN.getDisplayNameResId()));
        } else if (response.getResponseCode() != EndomondoApiResponseCodes.OK) {
            // Any code other than OK shows that code's own message.
            listener.showErrorMessage(getString(response.getResponseCode().getDisplayNameResId()));
        } else {
            final String userId = response.userId;
            final String accountName = response.displayName;
            // The token is wrapped as a ForeverToken, and the anonymous CommunityUser returns the
            // captured id and name. All of this is stored before onAccessTokenSaved runs.
            new SportsCommunityConnectionPreferenceEndomondo(getContext()).storeTokenAuth(new AuthResponse(new ForeverToken(response.authToken), new CommunityUser() {
                @Override
                public String getUserId() {
                    return userId;
                }

                @Override
                public String getAccountName() {
                    return accountName;
                }
            }));
            listener.onAccessTokenSaved(response.authToken);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing here is what the null check in handleResponse relies on.
        listener = null;
    }

    @Override
    protected void attachListener(final Context context) {
        super.attachListener(context);
        // A host that does not implement the interface fails at attach with a RuntimeException.
        if (context instanceof EndomondoFragmentListener) {
            listener = (EndomondoFragmentListener) context;
        } else {
            throw new RuntimeException("Fragment have to be inside an Activity that implements EndomondoFragmentListener");
        }
    }

    public interface EndomondoFragmentListener {
        void showErrorMessage(String message);

        void showMessage(String message);

        void onAccessTokenSaved(String endomondoAccessToken);
    }
}
