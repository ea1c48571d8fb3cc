// Stand-in for Flyme common TabScroller: scrolls a tab strip with its pager.
package com.meizu.common.util;

public class TabScroller {
}
