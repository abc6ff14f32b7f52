// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class YAxisRenderer {
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(float textSize) {
        paintAxisLabels.setTextSize(textSize);
    }

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }
}
