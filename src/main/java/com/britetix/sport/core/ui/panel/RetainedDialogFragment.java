package com.britetix.sport.core.ui.panel;

import android.app.Dialog;
import android.os.Bundle;

import com.britetix.sport.core.ui.BaseDialogFragment;

/**
 * Dialog fragment that keeps a supplied Dialog across configuration changes by retaining the
 * fragment instance.
 */
public class RetainedDialogFragment extends BaseDialogFragment {
    /**
     * This is set by setDialog before showing; it is returned as is by onCreateDialog(), so if it is unset a
     * null dialog is returned.
     */
    Dialog dialog;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // this instance's dialog is automatically dismissed (when disappearing), but we
        // want to keep the dialog around when the app is paused, so we'll override the
        // message runned to dismiss the thing with null, which makes it ignore it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setDialog(final Dialog dialog) {
        this.dialog = dialog;
        // Retaining the instance keeps this field alive across recreation of the activity.
        setRetainInstance(true);
    }

}
