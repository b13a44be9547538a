/*
 * Stand-in for part of MPAndroidChart, which no reachable registry serves: only the members the
 * app calls, keeping what is set; LineChart draws each data set as a line scaled to its axes.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    protected XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
