/*
 * Preference that lets the caller customise the view in its widget frame. A WidgetViewBinder is
 * applied once all three hold: a binder is set, onBindViewHolder has found a widget view, and the
 * preference is attached. Whichever of setWidgetViewBinder, onBindViewHolder or onAttached makes
 * the last of these true triggers the binding.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomWidgetPreference extends Preference {

    private boolean attached;
    private View widgetView;
    private WidgetViewBinder listener;

    public CustomWidgetPreference(Context context) {
        this(context, null);
    }

    public CustomWidgetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWidgetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomWidgetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setWidgetViewBinder(WidgetViewBinder listener) {
        this.listener = listener;

        if (this.listener != null) {
            updateWidget();
        }
    }

    private void updateWidget() {
        if (widgetView != null && attached && listener != null) {
            listener.bindView(getContext(), widgetView);
            // Dropping the binder after use means later rebinds do not reapply it, so a binder
            // must be set again to bind again.
            listener = null;
        }
    }

    @Override
    public void onDetached() {
        attached = false;
        super.onDetached();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup widgetFrame = (ViewGroup) holder.itemView.findViewById(android.R.id.widget_frame);
        // An empty widget frame leaves widgetView unchanged, so no binding happens if none was
        // ever found.
        if (widgetFrame.getChildCount() > 0) {
            widgetView = widgetFrame.getChildAt(0);
        }
        updateWidget();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        attached = true;
        updateWidget();
    }

    public interface WidgetViewBinder {
        void bindView(Context context, View widget);
    }
}
