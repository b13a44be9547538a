/*
 * Stand-in for part of MPAndroidChart, which no reachable registry serves: only the members the
 * app calls, keeping what is set; LineChart draws each data set as a line scaled to its axes.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendVerticalAlignment { TOP }

    protected LegendForm mShape = LegendForm.SQUARE;
    protected LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.CENTER;
    protected LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.TOP;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }
}
