package com.brarinor.fwapp.view.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * The texts and icon of a pull-to-refresh header or footer.
 */
public interface ILoadingLayout {
    /** The "last updated" line under the label. */
    void setLastUpdatedLabel(CharSequence label);

    /** The icon shown while pulling. */
    void setLoadingDrawable(Drawable drawable);

    /** The label while pulled less than far enough. */
    void setPullLabel(CharSequence pullLabel);

    /** The label while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** The label once pulled far enough that letting go refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);
}
