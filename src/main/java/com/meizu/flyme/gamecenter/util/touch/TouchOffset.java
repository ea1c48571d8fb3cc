/*
 * Sizes a touch area can grow by, each mapped to a dimension resource in TouchDelegateComposite.
 */
package com.meizu.flyme.gamecenter.util.touch;

/**
 * 热区扩展的距离
 */
public enum TouchOffset {
  OFFSET_5_DP,
  OFFSET_10_DP,
  OFFSET_15_DP,
}
