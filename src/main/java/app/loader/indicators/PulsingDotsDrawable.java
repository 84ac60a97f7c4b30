/*
 * Adds three per-dot scale values to the bouncing-dots drawable, all starting unscaled.
 */
package app.loader.indicators;

import app.loader.BouncingDotsDrawable;

/**
 * Three dots whose scales the animators of BouncingDotsDrawable pulse.
 */
public class PulsingDotsDrawable extends BouncingDotsDrawable {
    public float[] scales = {1.0F, 1.0F, 1.0F};
}
