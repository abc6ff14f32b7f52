/*
 * A button that flips between checked and unchecked on each click and shows one of two texts for
 * the state: texts[0] when unchecked, texts[1] when checked. The texts come from the first
 * attribute of the CheckedStateButton styleable at construction or from setTexts later, and the
 * checked state also adds state_checked to the drawable state. Saved state wraps the framework
 * state in a Bundle together with the texts and the flag, and restore unpacks that Bundle before
 * handing the inner state to the superclass.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.Button;
import android.widget.Checkable;

import com.britetix.sport.StyleableIds;

import java.util.Arrays;

public class CheckedStateButton extends AppCompatButton implements Checkable {

    /**
     * Holds the unchecked text then the checked text; setTexts fills both slots.
     */
    private CharSequence[] texts = new CharSequence[2];
    private boolean checked;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckedStateButton(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Index 0 of the styleable holds the text array; when the attribute is absent getTextArray
        // gives null, which setTexts turns into two null texts.
        TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableIds.CheckedStateButton, 0, 0);
        setTexts(a.getTextArray(0));
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @ViewDebug.ExportedProperty
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            Button.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Keys must match the ones written in onSaveInstanceState.
            texts = bundle.getCharSequenceArray("button_states");
            // Set after the texts so updateText shows the restored array; if the flag already
            // matches, setChecked does nothing and the text is left as it is.
            setChecked(bundle.getBoolean("instance_state"));
            // Unwraps the framework state so the superclass receives the object it saved.
            state = bundle.getParcelable("super_state");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArray("button_states", texts);
        bundle.putBoolean("instance_state", checked);
        bundle.putParcelable("super_state", superState);
        return bundle;
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick so click listeners already see the new checked state
        // and text.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // The text follows the new state before the drawable state is refreshed and the button
            // redrawn.
            updateText();
            refreshDrawableState();
            invalidate();
        }
    }

    public void setTexts(int textArrayId) {
        CharSequence[] textArray = getResources().getTextArray(textArrayId);
        setTexts(textArray);
    }

    public void setTexts(CharSequence[] textArray) {

        // Null or empty input yields two null texts.
        if (textArray == null || textArray.length == 0) {
            textArray = new CharSequence[2];
        }
        else if (textArray.length == 1) {
            // A single text is copied into both slots, e.g. {"On"} is padded to {"On", null} and
            // then filled to {"On", "On"}.
            textArray = Arrays.copyOf(textArray, 2);
            Arrays.fill(textArray, textArray[0]);
        }

        // Only the first two entries are used; any further entries are ignored.
        texts[0] = textArray[0];
        texts[1] = textArray[1];

        updateText();
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public CheckedStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    private void updateText() {
        setText(checked ? texts[1] : texts[0]);
    }

    public CheckedStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }
}
