// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * No CENTER value here, unlike the library's vertical alignment.
     */
    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    /**
     * No VERTICAL value here, unlike the library's orientation.
     */
    public enum LegendOrientation { HORIZONTAL }

    private LegendEntry[] custom;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    /** Custom entries replace the entries taken from the data sets. */
    public void setCustom(LegendEntry[] entries) {
        custom = entries;
    }

    public LegendEntry[] getCustom() {
        return custom;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }
}
