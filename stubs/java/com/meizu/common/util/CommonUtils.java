// Stand-in for Flyme common CommonUtils: file and stream helpers.
package com.meizu.common.util;

public class CommonUtils {
}
