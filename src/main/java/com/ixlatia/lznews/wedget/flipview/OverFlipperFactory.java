/*
 * Maps an OverFlipMode to a new OverFlipper: a rubber band needs no arguments, while a glow is
 * built around the given FlipView.
 */
package com.ixlatia.lznews.wedget.flipview;

public class OverFlipperFactory {

    static OverFlipper create (FlipView flipView, OverFlipMode mode){
        OverFlipper overFlipper = null ;
        switch (mode){

            case RUBBER_BAND:
                overFlipper =new RubberBandOverFlipper();
                break;
            case GLOW:
                overFlipper = new GlowOverFlipper(flipView);
                break;
        }
        return overFlipper;
    }
}
