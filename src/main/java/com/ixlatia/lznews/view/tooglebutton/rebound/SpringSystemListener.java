package com.ixlatia.lznews.view.tooglebutton.rebound;

import com.facebook.rebound.BaseSpringSystem;

/**
 * SpringSystemListener是用来监听一个SpringSystem的简单接口。
 * 其在SpringSystem中每一个循环前后都可以被调用。
 * 这个接口在绘制代码的时候十分有用。
 * 当你直接依赖于Spring状态的绘制的时候，这个接口还是很有必要的替代Spring Listener方式的。
 *
 */
public interface SpringSystemListener {

  /**
   * onBeforeIntegrate调用在每一次集成中的调用
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * onAfterIntegrate在每一次集成中的调用
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
