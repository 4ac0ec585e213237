/*
 * Stand-in for MPAndroidChart's YAxis (v2 API), which no registry serves: a value axis of
 * LineChart with evenly spaced labels and grid lines.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private int labelCount = 6;

    public void setLabelCount(int count) {
        // The library clamps count to 2–25, while here any value is kept.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
