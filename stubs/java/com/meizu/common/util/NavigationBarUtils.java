// Stand-in for Flyme common NavigationBarUtils: navigation bar colour and size helpers.
package com.meizu.common.util;

public class NavigationBarUtils {
}
