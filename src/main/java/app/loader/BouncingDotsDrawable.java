/*
 * Draws three filled white circles in a row, centred in the drawable's bounds, and pulses each one
 * by animating its scale. start builds three repeating ValueAnimators once, pairs each with a
 * ScaleUpdateListener for one dot index through updateListeners, then attaches those listeners and
 * starts the animators. draw reads the current factors from the PulsingDotsDrawable's scales
 * array. onBoundsChange stores a copy of the bounds that draw sizes the dots from, so nothing
 * visible is drawn until bounds are set, and stop ends the animators and detaches their listeners.
 */
package app.loader;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import app.loader.indicators.PulsingDotsDrawable;
import app.loader.indicators.ScaleUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BouncingDotsDrawable extends Drawable implements Animatable {


        public int alpha = 0xFF;
        /**
         * Starts as the shared empty Rect, so width and height read 0 until onBoundsChange stores
         * a copy of the real bounds.
         */
        public Rect bounds = EMPTY_BOUNDS;
        public Paint paint;

        public static final Rect EMPTY_BOUNDS = new Rect();
        public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners =
            new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
        public ArrayList<ValueAnimator> animators;
        public boolean started;

        public BouncingDotsDrawable() {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }

        public int getBoundsHeight() {
            return bounds.height();
        }

        public int getBoundsWidth() {
            return bounds.width();
        }

        @Override
        public void draw(Canvas canvas) {
            Paint paint = this.paint;
            PulsingDotsDrawable drawable = (PulsingDotsDrawable) this;
            // Three diameters plus two 4px gaps must fit the smaller side, so 6r + 8 = min; 100x60
            // bounds give (60 - 8) / 6 ≈ 8.67.
            float radius = (Math.min(drawable.getBoundsWidth(), drawable.getBoundsHeight()) - 8.0F) / 6.0F;
            float centerX = drawable.getBoundsWidth() / 2;
            float diameter = 2.0F * radius;
            // The first dot's centre is one diameter and one gap left of centreX, which puts the
            // middle dot exactly on centreX.
            float startX = centerX - (diameter + 4.0F);
            float centerY = drawable.getBoundsHeight() / 2;
            // Three dots in a row, 4px apart, each scaled by its animated factor
            for (int i = 0; i < 3; i++) {
                // Saving and restoring around each dot keeps one dot's translate and scale from
                // piling onto the next.
                canvas.save();
                float index = i;
                // Each dot moves one diameter plus 4px; with r ≈ 8.67 and centreX = 50 the dots
                // sit near x = 28.7, 50 and 71.3.
                canvas.translate(index * 4.0F + (diameter * index + startX), centerY);
                float[] scales = drawable.scales;
                canvas.scale(scales[i], scales[i]);
                canvas.drawCircle(0.0F, 0.0F, radius, paint);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            paint.setAlpha(alpha);
        }

        @Override
        public int getAlpha() {
            return alpha;
        }


        @Override
        public void setColorFilter(ColorFilter cf) {
            // No-op
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public boolean isRunning() {
            if (animators == null) {
                return false;
            }
            for (ValueAnimator animator : animators) {
                return animator.isRunning();
            }
            return false;
        }

        @Override
        public void start() {
            if (!started) {
                PulsingDotsDrawable drawable = (PulsingDotsDrawable) this;
                ArrayList<ValueAnimator> created = new ArrayList<>();
                // A 120ms step between the start delays makes the dots pulse one after another,
                // left to right.
                int[] delays = {120, 240, 360};
                for (int i = 0; i < 3; i++) {
                    // Each cycle shrinks a dot to 30% of its size and back over 750ms, and repeats
                    // forever.
                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0F, 0.3F, 1.0F);
                    scaleAnimator.setDuration(750L);
                    scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    scaleAnimator.setStartDelay(delays[i]);
                    // Each listener is tied to one dot index and only stored here; the loop below
                    // attaches it when the animators start.
                    ScaleUpdateListener listener = new ScaleUpdateListener(drawable, i);
                    drawable.updateListeners.put(scaleAnimator, listener);
                    created.add(scaleAnimator);
                }
                animators = created;
                // The flag keeps later calls from building another set of animators and listeners.
                started = true;
            }

            if (animators == null) {
                return;
            }

            // Only the first animator is checked; all are started together
            if (!animators.isEmpty() && animators.get(0).isStarted()) {
                return;
            }


            for (int i = 0; i < animators.size(); i++) {
                ValueAnimator animator = animators.get(i);
                ValueAnimator.AnimatorUpdateListener listenerSet = updateListeners.get(animator);
                if (listenerSet != null) {
                    animator.addUpdateListener(listenerSet);
                }
                animator.start();
            }


            // Requests a redraw so the dots show before the first animation update.
            invalidateSelf();
        }

        @Override
        public void stop() {
            if (animators != null) {
                for (ValueAnimator animator : animators) {
                    if (animator != null && animator.isStarted()) {
                        // Listeners are removed before end, so ending no longer writes into the
                        // dot scales; start attaches them again from updateListeners.
                        animator.removeAllUpdateListeners();
                        animator.end();
                    }
                }
            }
        }


        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }
