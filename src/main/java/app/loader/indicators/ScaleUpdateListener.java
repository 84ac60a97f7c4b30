/*
 * Writes one animated scale value into the drawable's shared scales array and then asks the
 * drawable to redraw.
 */
package app.loader.indicators;

import android.animation.ValueAnimator;

/**
 * Stores one dot's animated scale and redraws the drawable.
 */
public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PulsingDotsDrawable drawable;
    public final int index;

    public ScaleUpdateListener(PulsingDotsDrawable drawable, int index) {
        this.drawable = drawable;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values. The index picks this dot's slot in scales, so
        // with three dots it runs from 0 to 2.
        drawable.scales[index] = (float) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
