/*
 * Interface for over-flip effects that turn drag deltas into a total over-flip and draw it on a
 * Canvas.
 */
package com.ixlatia.lznews.wedget.flipview;

import android.graphics.Canvas;

public interface OverFlipper {
    public boolean draw(Canvas c);
    public float calculate(float totalOverFlip,float delta,float changeFactor);
    public void overFlipEnded();
    public float getTotalOverFlip();

}
