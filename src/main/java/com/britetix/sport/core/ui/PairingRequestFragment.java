/*
 * Shows a pairing prompt with a title and a description that follows the headset connection state,
 * and waits for a headset with the product id given in its arguments. While started it subscribes
 * to headset identity and connection updates, and each update refreshes the state and then checks
 * the identity. When the headset is connected, its identity is valid and its pid matches,
 * releaseListeners calls onCancel on the hosting activity's PairingListener and drops the
 * subscription.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.view.AnimatedDotsView;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;

public class PairingRequestFragment extends BaseFragment {

    private TextView descriptionText;

    /**
     * Product id the connected headset must report; read from the arguments in onCreateView.
     */
    private int pid;

    private PairingListener pairingListener;
    /**
     * Starts as null, so the first updateState call always writes a description.
     */
    private IHeadsetData.STATE headsetState;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; values
     * reach the fragment through the arguments set in newInstance.
     */
    public PairingRequestFragment() {
    }

    private void releaseListeners() {
        if (pairingListener != null) {
            // cancel
            pairingListener.onCancel();
        }

        ModelRegistry.dataManager.unsubscribe(updateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pairing_request, container, false);

        final Bundle bundle = getArguments();
        final CharSequence title = bundle.getCharSequence("ARG_TITLE");

        TextView textView = (TextView) v.findViewById(R.id.pairing_text_upper);
        textView.setText(title);

        descriptionText = (TextView) v.findViewById(R.id.pairing_text_lower);
        descriptionText.setText(bundle.getCharSequence("ARG_DESC"));

        AnimatedDotsView animatedDots = (AnimatedDotsView) v.findViewById(R.id.pairing_view_anim);

        // updateState writes to descriptionText, so it runs only after that view has been found.
        pid = bundle.getInt("ARGS_PID");
        updateState(Headset.getInstance().getState());

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so a later match does not call onCancel on an activity that is gone.
        pairingListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ModelRegistry.dataManager.subscribeWithValueTypes(updateListener, new HashSet<>(Arrays.asList(ValueType.HEADSET_IDENTITY, ValueType.HEADSET_CONNECTION_STATUS)));
        // A matching headset may already be connected, in which case no further update arrives.
        // The state is read again, since updates missed while stopped left it stale.
        updateState(Headset.getInstance().getState());
        // This has to follow updateState, since the identity check reads headsetState.
        onHeadsetIdentity(Headset.getInstance().getIdentity());
    }

    @Override
    public void onStop() {
        super.onStop();
        ModelRegistry.dataManager.unsubscribe(updateListener);
    }

    public static PairingRequestFragment newInstance(int pid, CharSequence title, CharSequence description) {
        final Bundle bundle = new Bundle();
        final PairingRequestFragment fragment = new PairingRequestFragment();

        bundle.putInt("ARGS_PID", pid);
        bundle.putCharSequence("ARG_TITLE", title);
        bundle.putCharSequence("ARG_DESC", description);

        fragment.setArguments(bundle);

        return fragment;
    }

    private final ValueUpdateListener updateListener = new ValueUpdateListener() {

        @Override
        public void onUpdate(SessionMetrics snapshot) {

            if (snapshot.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
                // The connection state is read only from snapshots that carry it, but the identity
                // is read from the headset on every update.
                updateState(snapshot.getHeadsetConnectionState());
            }

            onHeadsetIdentity(Headset.getInstance().getIdentity());
        }

        @Override
        public boolean callBackOnMainThread() {
            // The callbacks change views, so they are requested on the main thread.
            return true;
        }
    };

    private void onHeadsetIdentity(final HeadsetIdentity identity)
    {
        // identity must not be null here.
        if (headsetState == IHeadsetData.STATE.CONNECTED && identity.valid && identity.pid == pid) {
            releaseListeners();
        }
    }

    private void updateState(IHeadsetData.STATE newState) {
        // Repeated states are ignored, so the text changes only on a real transition. Any state
        // other than connected or connecting shows the not-connected text.
        if (headsetState == newState) {
            return;
        }

        headsetState = newState;

        switch (headsetState) {
            case CONNECTED:
                setDescription(R.string.headset_connected);
                break;
            case CONNECTING:
                setDescription(R.string.headset_connecting);
                break;
            default:
                setDescription(R.string.headset_not_connected);
                break;
        }
    }

    private void setDescription(int stringId) {
        descriptionText.setText(stringId);
    }

    public void setPairingListener(PairingListener pairingListener) {
        this.pairingListener = pairingListener;
    }

    @Override
    protected void attachListener(Context context)
    {
        super.attachListener(context);
        // The hosting activity must implement PairingListener; otherwise this cast throws
        // ClassCastException.
        setPairingListener((PairingListener) getActivity());
    }

    public interface PairingListener {
        void onCancel();
    }
}
