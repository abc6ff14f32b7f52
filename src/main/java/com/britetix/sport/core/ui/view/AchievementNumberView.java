/*
 * Shows a titled panel: the constructor inflates a layout into this frame and writes the given
 * title into the text view inside the layout's header.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.sport.R;

/**
 * View to display a single value achievement summary
 */
public class AchievementNumberView extends FrameLayout {

    public AchievementNumberView(Context context, String title) {
        super(context);
        setTitle(title);
    }

    private void setTitle(String title) {
        // Inflation has to come first, so the header and title views exist for the lookup below.
        inflate(getContext(), R.layout.layout_achievement_number_view, this);
        TextView titleText = findViewById(R.id.panelHeaderLayout)
                .findViewById(R.id.titleTextView);
        titleText.setText(title);
    }

}
