// Stand-in for Flyme common DateTimeUtils: time stamp formatting.
package com.meizu.common.util;

public class DateTimeUtils {
}
