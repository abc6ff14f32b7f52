/*
 * Builds an OK/Cancel dialog around a view from createView. On OK, store reads the subclass's
 * pickers, saves the value and hands it to the supplier; Cancel stores nothing.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Dialog editing one profile value. On OK the value is stored in the profile settings and handed
 * to the supplier.
 */
abstract class ProfilePicker<T> {

    private final int titleRes;
    private final ValueSupplier<T> supplier;

    ProfilePicker(int titleRes, ValueSupplier<T> supplier) {
        this.titleRes = titleRes;
        this.supplier = supplier;
    }

    /**
     * Called on each show; subclasses keep the pickers they create here, and store reads them
     * later.
     */
    protected abstract View createView(Context context);

    /**
     * Reads the pickers, stores the value and returns it.
     */
    protected abstract T store();

    /**
     * Shared helper for single-picker dialogs; focus is blocked so values change only by
     * scrolling, without the keyboard.
     */
    static NumberPicker createPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    public void show(Context context, FragmentManager fragmentManager) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(createView(context))
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // store runs only after createView has built the pickers in this same
                        // show, so its picker fields are set.
                        supplier.supply(store());
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .create();
        DialogUtils.showAndAttach(dialog);
    }
}
