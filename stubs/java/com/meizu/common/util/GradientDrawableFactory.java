// Stand-in for Flyme common GradientDrawableFactory: colour helpers and pressed-state drawables.
package com.meizu.common.util;

public class GradientDrawableFactory {
}
