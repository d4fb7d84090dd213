package com.ixlatia.lznews.view.tooglebutton.rebound;

import com.facebook.rebound.Spring;

/**
 * 你可以给SpringSystem中的一个spring附加一个监听器（与View的OnClickListener一样）。通过实现监听器中的监听方法可以观察到规律变化。
 *
 */
public interface SpringListener {

  /**
   * Called whenever the spring is at rest.
   * *当弹簧处于稳定状态的时候调用*
   */
  void onSpringAtRest(Spring spring);

  /**
   *弹簧target变化时调用
   */
  void onSpringActivate(Spring spring);

  /**
   * 弹簧当前值变化时调用
   */
  void onSpringUpdate(Spring spring);

  /**
   * 弹簧末尾变化时调用当
   */
  void onSpringEndStateChange(Spring spring);
}
