/*
 * Stand-in for part of MPAndroidChart, which no reachable registry serves: only the members the
 * app calls, keeping what is set; LineChart draws each data set as a line scaled to its axes.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    protected final AxisDependency mAxisDependency;
    protected float mMinWidth;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }
}
