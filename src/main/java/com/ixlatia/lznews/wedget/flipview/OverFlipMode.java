package com.ixlatia.lznews.wedget.flipview;

/**
 * OverFlipperFactory.create builds a GlowOverFlipper for GLOW and a RubberBandOverFlipper for
 * RUBBER_BAND.
 */
public enum OverFlipMode {
    /**
     * An Android 4.x style "glow"
     */
    GLOW,

    /**
     * An iOS style "rubber band"
     */
    RUBBER_BAND
}
