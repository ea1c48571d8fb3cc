package com.meizu.flyme.gamecenter.util.touch;

/** 热区扩展的方向 */
public enum TouchType {

  // 只扩展头部和尾部
  TOP_BOTTOM,
  // 只扩展左部和右部
  LEFT_RIGHT,
  // 全方向扩展
  FULL,
}
