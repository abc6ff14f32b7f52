/*
 * A NumberPicker restyled after construction: the selection divider is tinted with the theme's
 * colorAccent and the input filters on its text field are removed, both by reaching private
 * NumberPicker fields through reflection. The Field objects are looked up once and cached in
 * static fields shared by all instances. Any EditText added as a child gets the
 * NumberPickerStyle_Medium text appearance. Reflection failures are printed and otherwise ignored,
 * leaving the default look.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.britetix.sport.R;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker {

    /**
     * Reflective handles shared by all instances; null until first use.
     */
    private static Field dividerField;
    private static Field inputTextField;

    public CustomNumberPicker(Context context) {
        super(context);
        applyStyle(context, null, 0, 0);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Runs after the superclass constructor, once the picker's internal divider and text field
        // exist.
        setDividerColor(resolveThemeColor(R.attr.colorAccent));
        removeInputFilters();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Each child is checked as it is added, so an EditText gets the text appearance whenever
        // it joins the picker.
        styleEditText(child);
    }

    public void setDividerColor(int color) {
        try {
            if (dividerField == null) {
                dividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
            }

            Drawable div = (Drawable) dividerField.get(this);
            // SRC_ATOP keeps the divider's shape and alpha while replacing its color.
            div.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            div.invalidateSelf();
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context, attrs, 0, 0);
    }

    private void styleEditText(View child) {
        if (child instanceof EditText)
        {
            // The setTextAppearance(int) overload exists from API 23; older versions need the
            // Context form.
            if (Build.VERSION.SDK_INT >= 23) {
                ((EditText) child).setTextAppearance(R.style.NumberPickerStyle_Medium);
            } else {
                ((EditText) child).setTextAppearance(getContext(), R.style.NumberPickerStyle_Medium);
            }

        }
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private int resolveThemeColor(int attributeColor) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                new int[]{attributeColor});
        try {
            // Gives 0 when the theme does not define the attribute; the finally block recycles the
            // array after the color is read.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    private void removeInputFilters() {
        try {
            if (inputTextField == null) {
                inputTextField = NumberPicker.class.getDeclaredField("mInputText");
                inputTextField.setAccessible(true);
            }

            EditText input = (EditText) inputTextField.get(this);
            // An empty filter array drops every filter on the text field, so typed input is no
            // longer restricted by them.
            input.setFilters(new InputFilter[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
