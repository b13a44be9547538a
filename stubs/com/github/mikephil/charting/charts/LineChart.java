/*
 * Stand-in for part of MPAndroidChart, which no reachable registry serves: only the members the
 * app calls, keeping what is set; LineChart draws each data set as a line scaled to its axes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private Description mDescription;
    private boolean mDrawGridBackground;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** The sets are read afresh on each draw, so a redraw is all a change needs. */
    public void notifyDataSetChanged() {
        // This stub only redraws, while the library also recomputes the axis ranges from the data
        // here, so in this stub the axes keep their set or default bounds.
        invalidate();
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /**
     * Only stored: this view handles no touches, while the library's chart pans and zooms on them.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(), height = getHeight();
        if (mDrawGridBackground) {
            canvas.drawColor(mGridBackgroundColor);
        }
        if (mData == null || width == 0 || height == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry from = set.getEntryForIndex(i - 1), to = set.getEntryForIndex(i);
                canvas.drawLine(scale(mXAxis, from.getX(), width), height - scale(axis, from.getY(), height),
                        scale(mXAxis, to.getX(), width), height - scale(axis, to.getY(), height), mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize());
            int count = Math.max(mXAxis.getLabelCount(), 2);
            float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
            for (int i = 0; i < count; i++) {
                float value = mXAxis.getAxisMinimum() + range * i / (count - 1);
                canvas.drawText(mXAxis.getFormattedLabel(value), scale(mXAxis, value, width), height, mPaint);
            }
        }
    }

    /** Position of value along an axis of the given pixel length, from its minimum to its maximum. */
    private static float scale(AxisBase axis, float value, float length) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return range <= 0 ? 0 : (value - axis.getAxisMinimum()) / range * length;
    }
}
