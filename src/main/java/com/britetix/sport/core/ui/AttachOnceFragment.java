/*
 * Guards onAttachContext with the attached flag. Both onAttach overloads are final and can both
 * run for one attach, since the support Fragment's Context overload calls the Activity overload.
 * Whichever runs first sets the flag, and onDetach clears it, so each new attach fires the hook
 * exactly once.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment that calls onAttachContext once per attach, whichever onAttach overload the
 * framework invokes.
 */
public abstract class AttachOnceFragment extends DialogFragment {

    private boolean attached;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!attached) {
            attached = true;
            onAttachContext(context);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!attached) {
            attached = true;
            onAttachContext(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    protected void onAttachContext(Context context) {
    }
}
