/*
 * Checks that PulsingDotsDrawable runs three endless 750 ms scale animators with staggered start
 * delays, writes their values into scales, draws three circles and stops every animator. Frames
 * are stepped by hand on a paused Choreographer, so animation time moves only when the test
 * advances it.
 */
package com.ixratia.marathiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import app.loader.indicators.PulsingDotsDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingDotsTest {
    /**
     * Records only the radius of each drawCircle call; the drawable's other drawing calls go to
     * the normal Canvas.
     */
    static class CountingCanvas extends Canvas {
        final List<Float> radii = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            radii.add(radius);
        }
    }

    // a paused Choreographer runs one frame per idle
    static void frames(long ms) {
        // Each 16 ms step is about one frame at 60 fps; frames(300) runs 19 steps, at t = 0, 16, …
        // 288.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void pulsingDotsAnimateThreeStaggeredScalesDrawThreeCirclesAndStop() {
        // Pausing before start() keeps the animators from moving on their own between the asserts.
        ShadowChoreographer.setPaused(true);
        PulsingDotsDrawable dots = new PulsingDotsDrawable();
        dots.setBounds(0, 0, 100, 40);
        dots.start();
        long[] delays = {120, 240, 360};
        for (int i = 0; i < 3; i++) {
            ValueAnimator animator = dots.animators.get(i);
            assertEquals(delays[i], animator.getStartDelay());
            assertEquals(750, animator.getDuration());
            assertEquals(ValueAnimator.INFINITE, shadowOf(animator).getActualRepeatCount());
        }
        assertEquals(3, dots.animators.size());

        frames(300);
        assertTrue(dots.isRunning());
        // After about 300 ms, dots 0 (delay 120) and 1 (delay 240) have started and scaled down,
        // while dot 2 (delay 360) has not started, so its scale is still exactly 1.
        assertTrue(dots.scales[0] < 1f && dots.scales[0] >= 0.3f);
        assertTrue(dots.scales[1] < 1f);
        assertEquals(1f, dots.scales[2], 0f);
        // The total is now about 500 ms, past dot 2's 360 ms delay, so its scale has moved as
        // well.
        frames(200);
        assertTrue(dots.scales[2] < 1f);

        CountingCanvas canvas = new CountingCanvas();
        dots.draw(canvas);
        // All three radii are equal at 16/3 for these 100 by 40 bounds, even though the three
        // scales differ at this point.
        assertEquals(List.of(16f / 3, 16f / 3, 16f / 3), canvas.radii);

        dots.stop();
        assertFalse(dots.isRunning());
        // stop() must end every animator, not only make isRunning false.
        assertTrue(dots.animators.stream().noneMatch(ValueAnimator::isStarted));
    }
}
