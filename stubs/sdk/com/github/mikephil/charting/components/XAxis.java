/*
 * Stand-in for MPAndroidChart's XAxis (v2 API), which no registry serves: the x axis of LineChart,
 * one label per x value under the plot.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Only BOTTOM exists here, while the library's XAxisPosition has more positions and TOP as its
     * default.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private boolean adjustXLabels = true;

    /** The labels go under the plot, the one position there is. */
    public void setPosition(XAxisPosition position) {
    }

    /** On: labels that would overlap the one before are left out. Off: every label is drawn. */
    public void setAdjustXLabels(boolean enabled) {
        adjustXLabels = enabled;
    }

    public boolean isAdjustXLabelsEnabled() {
        return adjustXLabels;
    }
}
