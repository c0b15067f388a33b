package com.calladex.health.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that frees its bitmap once no view shows it and no cache holds it. Views report
 * showing it through setIsDisplayed (RecyclingImageView does), caches through setIsCached.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int displayCount = 0;
    private boolean hasBeenDisplayed = false;
    private boolean isCached = false;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Each true must later be matched by a false from the same view.
     */
    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else {
            displayCount--;
        }
        recycleIfUnused();
    }

    public synchronized void setIsCached(boolean isCached) {
        this.isCached = isCached;
        recycleIfUnused();
    }

    /**
     * A drawable never shown yet is kept, so one just taken out of a cache can still be shown.
     */
    private void recycleIfUnused() {
        Bitmap bitmap = getBitmap();
        if (displayCount <= 0 && !isCached && hasBeenDisplayed
                && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
