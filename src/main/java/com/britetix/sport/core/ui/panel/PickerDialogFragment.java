package com.britetix.sport.core.ui.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.AttachOnceFragment;
import com.britetix.sport.util.Logger;

/**
 * Dialog for picking a value of a given type with a number picker
 * 
 */
public class PickerDialogFragment extends AttachOnceFragment
{
    private String title;
    /**
     * Static, so at most one picker dialog is shown across all instances. It is set in showPicker
     * and cleared in onDismiss.
     */
    private static boolean isShowing = false;

    private ValueType valueType;
    private NumberPickerFragment numericPicker;

    private View confirmButton;
    private View cancelButton;
    private NumberPickerFragment.PickerCallback callback;
    private float initialValue;
    private boolean showUnitLabel;

    // Holds our picker values temporarily
    private SparseIntArray pendingValues = new SparseIntArray();

    /**
     * @param enabled
     *            Set if the the confirm (set) button should be enabled or not.
     */
    public void setConfirmEnabled(final boolean enabled)
    {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the fields set in showPicker
        // survive view recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_picker_dialog, container);
    }

    @Override
    public void onDestroyView()
    {
        // With a retained instance, the dismiss message is cleared before the view goes away, so
        // tearing down the dialog does not send it.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        // The picker's callback reference is dropped so the old picker stops holding the caller
        // once the view is gone. This fragment keeps its own reference for the recreated view.
        numericPicker.setCallback(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null)
        {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setTitle(title);
        }

        confirmButton = view.findViewById(R.id.btnSet);
        cancelButton = view.findViewById(R.id.btnCancel);

        // This child transaction puts the picker into pickerContainer. It is committed only after
        // the buttons are wired.
        final android.support.v4.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // Add numeric picker
        numericPicker = NumberPickerFragment.newInstance(valueType, showUnitLabel);
        numericPicker.setCallback(callback);
        // The start value passes through setMinimum, which clamps negative values to 0.
        numericPicker.setMinimum(initialValue);

        // Confirm button
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Confirm closes the dialog only when the callback accepts the current value.
                // Without a callback the dialog stays open.
                if (callback != null && callback.validate(numericPicker.getCurrentValue()))
                    PickerDialogFragment.this.dismiss();
            }
        });

        // Cancel button
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                PickerDialogFragment.this.dismiss();
            }
        });

        fragmentTransaction.replace(R.id.pickerContainer, numericPicker);
        fragmentTransaction.commit();
    }

    /**
     * Shows a picker dialog.
     * 
     * @param host
     *            host whose fragment manager shows the dialog
     * @param title
     *            dialog title
     * @param valueType
     *            type of value that is being picked
     * @param minimum
     *            value the picker starts at
     * @param callback
     *            picker callback
     */
    public void showPicker(final android.support.v4.app.FragmentActivity host, final String title, final ValueType valueType,
            final float minimum, final boolean showUnitLabel,
            NumberPickerFragment.PickerCallback callback)
    {
        // The fields are stored before the dialog is shown because onViewCreated reads them.
        if (!isShowing)
        {
            this.title = title;
            this.valueType = valueType;
            this.callback = callback;
            pendingValues.clear();
            initialValue = minimum;
            this.showUnitLabel = showUnitLabel;
            setCancelable(true);
            show(host.getSupportFragmentManager(), "pickerdialog");
            isShowing = true;
        }
        else
            Logger.debug("", "A picker dialog is already shown; not showing a second one.");
    }
}
