package com.ixlatia.lznews.view.tooglebutton.rebound;

import com.facebook.rebound.SpringLooper;

/**
 * A looper that lets clients step the simulation by explicit amounts of time.
 *
 */
public class SteppingLooper extends SpringLooper {

  private long mLastTime;
  private boolean mStarted;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  @Override
  public void stop() {
    mStarted = false;
  }

  /**
   * This method should be called by clients in order to update the simulation. Return value
   * indicates whether the SpringSystem is idle.
   */
  public boolean step(long time) {
    // Before start() or with no spring system, nothing runs and false is returned.
    if (mSpringSystem == null || !mStarted) {
      return false;
    }

    // Time accumulates from start(): step(16) then step(16) loops at 16, then 32.
    long newTime = mLastTime + time;
    mSpringSystem.loop(newTime);
    mLastTime = newTime;
    return mSpringSystem.getIsIdle();
  }
}
