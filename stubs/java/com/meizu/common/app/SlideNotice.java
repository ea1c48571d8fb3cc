// Stand-in for Flyme common SlideNotice: a notice bar that slides in under the action bar.
package com.meizu.common.app;

public class SlideNotice {
}
